/*
 * Checks the ad views and AdRequestParcel. The monitoring screen must hold an AdView banner, and
 * showing the interstitial must keep the sales report on screen. AdView2 must measure to its
 * AdSize. A parcel written and read back must match field for field and use exactly its own bytes.
 */
package com.quaroto.internetcafeapp_advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View.MeasureSpec;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.internal.ads.AdRequestParcel;
import com.google.android.gms.ads.view.AdView2;
import com.google.android.gms.internal.ads.ExtrasParcel;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 28 and 30: the banner and interstitial stand-ins, and AdRequestParcel through a Parcel. */
public class AdsTest extends AppDriver {

	@Test
	public void monitoringShowsTheBannerAndTheSalesReportTheInterstitial() throws Exception {
		startAsAdmin();
		// Saving a rate means the rates screen no longer holds the flow, so Back from rates
		// reaches the dashboard.
		saveOpenTimeRate("20", "10");
		back();
		click(R.id._ad_btnMonitoring);
		assertEquals("monitoring", screen());
		assertTrue(app.findViewById(R.id._m_adviewBanner) instanceof AdView);
		back();
		click(R.id._ad_btnSalesReport);
		assertEquals("sales_report", screen());
		// the report shows the interstitial on about half of the visits; run that step for certain
		Method show = MainActivity.class.getDeclaredMethod("showInterstitialAd");
		show.setAccessible(true);
		show.invoke(app);
		assertEquals("sales_report", screen());
	}

	@Test
	public void adView2MeasuresTheAdSizeItIsGiven() throws Exception {
		// The Context constructor is found and opened by reflection, so the test works whether or
		// not it is public.
		Constructor<AdView2> make = AdView2.class.getDeclaredConstructor(Context.class);
		make.setAccessible(true);
		AdView2 view = make.newInstance(RuntimeEnvironment.getApplication());
		AdSize size = new AdSize(320, 50);
		view.setAdSize(size);
		// UNSPECIFIED leaves the size to the view. The 320 by 50 must therefore come from the
		// AdSize, converted to pixels for the context's density.
		view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		assertEquals(size.getWidthInPixels(view.getContext()), view.getMeasuredWidth());
		assertEquals(size.getHeightInPixels(view.getContext()), view.getMeasuredHeight());
	}

	private static AdRequestParcel roundTrip(AdRequestParcel sent) {
		Parcel parcel = Parcel.obtain();
		sent.writeToParcel(parcel, 0);
		// This marker follows the object: if createFromParcel reads too few or too many bytes, the
		// next readInt does not return 77.
		parcel.writeInt(77);
		// Rewinds so that reading begins where writing did.
		parcel.setDataPosition(0);
		AdRequestParcel read = AdRequestParcel.CREATOR.createFromParcel(parcel);
		// the reader stops exactly where the object ends
		assertEquals(77, parcel.readInt());
		parcel.recycle();
		// The scalar fields are compared here; each caller checks extras itself.
		assertEquals(sent.versionCode, read.versionCode);
		assertEquals(sent.isTestRequest, read.isTestRequest);
		assertEquals(sent.requestType, read.requestType);
		assertEquals(sent.hasLocation, read.hasLocation);
		assertEquals(sent.adSlotCount, read.adSlotCount);
		assertEquals(sent.isCorrelatorEnabled, read.isCorrelatorEnabled);
		assertEquals(sent.maxContentRating, read.maxContentRating);
		return read;
	}

	@Test
	public void adRequestParcelReadsBackItsFields() {
		Bundle extras = new Bundle();
		extras.putString("npa", "1");
		extras.putInt("slots", 3);
		// Two extras of different types must both survive and be the only entries.
		AdRequestParcel read = roundTrip(new AdRequestParcel(4, true, 2, true, 3, new ExtrasParcel(extras), true, 17));
		assertEquals("1", read.extras.extras.getString("npa"));
		assertEquals(3, read.extras.extras.getInt("slots"));
		assertEquals(2, read.extras.extras.size());
		// Null extras come back null, not as an empty bundle.
		assertNull(roundTrip(new AdRequestParcel(7, false, 0, false, 0, null, false, -5)).extras);
	}
}

/*
 * A view group that lays out only its first child and passes the ad listener, size and unit id to
 * and from a delegate it owns. Measuring uses the child's size when that child exists and is not
 * GONE. Otherwise it falls back to the delegate's ad size converted to pixels. Layout then centres
 * that same child within this view's bounds.
 */
package com.google.android.gms.ads.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.ads.AdLogger;
import com.google.android.gms.internal.ads.AdViewDelegate;

public final class AdView2 extends ViewGroup
{
  /**
   * Holds all ad settings; the getters and setters here only pass through to it.
   */
  private AdViewDelegate delegate = new AdViewDelegate();

  public final com.google.android.gms.ads.AdListener getAdListener()
  {
    return this.delegate.getAdListener();
  }

  public final AdSize getAdSize()
  {
    return this.delegate.getAdSize();
  }

  public final String getAdUnitId()
  {
    return this.delegate.getAdUnitId();
  }

  @Override
  protected final void onLayout(boolean changed, int left, int top, int right, int bottom) { 
	  View child = getChildAt(0);

	    // center the child inside this view
	    if ((child != null) && (child.getVisibility() != View.GONE))
	    {
	      int width = child.getMeasuredWidth();
	      int height = child.getMeasuredHeight();
	      // Example: a view 400 wide with a child 320 wide gives childLeft (400 - 320) / 2 = 40,
	      // so the child spans 40 to 360.
	      int childLeft = (right - left - width) / 2;
	      int childTop = (bottom - top - height) / 2;
	      child.layout(childLeft, childTop, width + childLeft, height + childTop);
	    }  }

  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
	  View child = getChildAt(0);

	    int width = 0;
	    int height = 0;
	    if ((child != null) && (child.getVisibility() != View.GONE))
	    {
	      measureChild(child, widthMeasureSpec, heightMeasureSpec);
	      width = child.getMeasuredWidth();
	      height = child.getMeasuredHeight();
	    }
	    else
	    {
	      AdSize adSize = null;
	      try
	      {
	        // With no ad size set the delegate gives null and the size stays zero.
	        adSize = getAdSize();
	      }
	      catch (NullPointerException ex)
	      {
	        AdLogger.logError("Unable to retrieve ad size.", ex);
	      }

	      if (adSize != null)
	      {
	        Context context = getContext();
	        width = adSize.getWidthInPixels(context);
	        height = adSize.getHeightInPixels(context);
	      }
	    }

	    // The size never drops below the suggested minimum. resolveSize then fits it to the
	    // parent's spec; for example, an AT_MOST limit of 300 turns 320 into 300.
	    int measuredWidth = Math.max(width, getSuggestedMinimumWidth());
	    int measuredHeight = Math.max(height, getSuggestedMinimumHeight());
	    setMeasuredDimension(View.resolveSize(measuredWidth, widthMeasureSpec), View.resolveSize(measuredHeight, heightMeasureSpec));  }

  public final void setAdListener(com.google.android.gms.ads.AdListener listener)
  {
    this.delegate.setAdListener(listener);
  }

  public final void setAdSize(AdSize adSize)
  {
    // Wraps the one size in a one-element array, since the delegate takes a list of sizes.
    this.delegate.setAdSizes(new AdSize[] { adSize });
  }

  public final void setAdUnitId(String adUnitId)
  {
    this.delegate.setAdUnitId(adUnitId);
  }

  protected AdView2(Context context)
  {
    super(context);
  }
}

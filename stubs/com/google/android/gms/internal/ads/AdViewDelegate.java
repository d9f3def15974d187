// Stand-in for the ad SDK: holds the listener, sizes and ad unit id of an ad view.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public final class AdViewDelegate
{
  private AdListener adListener;
  private AdSize[] adSizes;
  private String adUnitId;

  public AdListener getAdListener()
  {
    return this.adListener;
  }

  public void setAdListener(AdListener adListener)
  {
    this.adListener = adListener;
  }

  /**
   * The first of the sizes, or null when none is set.
   */
  public AdSize getAdSize()
  {
    return this.adSizes != null && this.adSizes.length > 0 ? this.adSizes[0] : null;
  }

  public void setAdSizes(AdSize[] adSizes)
  {
    this.adSizes = adSizes;
  }

  public String getAdUnitId()
  {
    return this.adUnitId;
  }

  public void setAdUnitId(String adUnitId)
  {
    this.adUnitId = adUnitId;
  }
}

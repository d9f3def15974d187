// Stand-in for the ad SDK: an interstitial that fetches nothing and is never loaded.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd
{
  private String adUnitId;
  private AdListener listener;

  public InterstitialAd(Context context)
  {
  }

  public void setAdUnitId(String adUnitId)
  {
    this.adUnitId = adUnitId;
  }

  public void setAdListener(AdListener listener)
  {
    this.listener = listener;
  }

  public void loadAd(AdRequest request)
  {
  }

  public boolean isLoaded()
  {
    return false;
  }

  public void show()
  {
  }
}

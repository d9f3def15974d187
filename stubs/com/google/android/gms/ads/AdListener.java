// Stand-in for the ad SDK: callers subclass it and override onAdClosed.
package com.google.android.gms.ads;

public class AdListener
{
  public void onAdClosed()
  {
  }
}

/*
 * Declares the callbacks for a rewarded ad: it loads or fails with an error code, opens, closes,
 * leaves the application, starts and ends its video, and earns a reward.
 */
package com.google.android.gms.ads.reward;

public abstract interface RewardedAdListener
{
  public abstract void onAdClosed();

  public abstract void onAdFailedToLoad(int errorCode);

  public abstract void onAdLeftApplication();

  public abstract void onAdLoaded();

  public abstract void onAdOpened();

  public abstract void onUserEarnedReward(RewardItem reward);

  public abstract void onVideoEnded();

  public abstract void onVideoStarted();
}

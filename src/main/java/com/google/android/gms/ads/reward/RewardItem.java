/*
 * Declares a reward as an integer amount paired with a type string.
 */
package com.google.android.gms.ads.reward;

public abstract interface RewardItem
{
  public abstract int getAmount();

  public abstract String getType();
}

// Stand-in for the ad SDK: the options an AdRequestParcel is built from.
package com.google.android.gms.ads.options;

import android.os.Bundle;

public final class AdOptions
{
  private final boolean testRequest;
  private final int requestType;
  private final boolean location;
  private final int adSlotCount;
  private final Bundle extras;
  private final boolean correlatorEnabled;
  private final int maxContentRating;

  public AdOptions(boolean testRequest, int requestType, boolean location, int adSlotCount, Bundle extras, boolean correlatorEnabled, int maxContentRating)
  {
    this.testRequest = testRequest;
    this.requestType = requestType;
    this.location = location;
    this.adSlotCount = adSlotCount;
    this.extras = extras;
    this.correlatorEnabled = correlatorEnabled;
    this.maxContentRating = maxContentRating;
  }

  public boolean isTestRequest()
  {
    return this.testRequest;
  }

  public int getRequestType()
  {
    return this.requestType;
  }

  public boolean hasLocation()
  {
    return this.location;
  }

  public int getAdSlotCount()
  {
    return this.adSlotCount;
  }

  public Bundle getExtras()
  {
    return this.extras;
  }

  public boolean isCorrelatorEnabled()
  {
    return this.correlatorEnabled;
  }

  public int getMaxContentRating()
  {
    return this.maxContentRating;
  }
}

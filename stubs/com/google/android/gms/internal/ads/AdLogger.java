// Stand-in for the ad SDK: logs to android.util.Log.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class AdLogger
{
  public static void logError(String message, Throwable error)
  {
    Log.e("Ads", message, error);
  }
}

// Stand-in for the ad SDK: an ad size in dp, given in pixels for a context's display.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.TypedValue;

public final class AdSize
{
  private final int width;
  private final int height;

  public AdSize(int width, int height)
  {
    this.width = width;
    this.height = height;
  }

  public int getWidthInPixels(Context context)
  {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.width, context.getResources().getDisplayMetrics());
  }

  public int getHeightInPixels(Context context)
  {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.height, context.getResources().getDisplayMetrics());
  }
}

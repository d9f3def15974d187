// Stand-in for the ad SDK: the extras Bundle of an AdRequestParcel as a Parcelable.
package com.google.android.gms.internal.ads;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ExtrasParcel implements Parcelable
{
  public static final Parcelable.Creator<ExtrasParcel> CREATOR = new Parcelable.Creator<ExtrasParcel>()
  {
    @Override
    public ExtrasParcel createFromParcel(Parcel parcel)
    {
      return new ExtrasParcel(parcel.readBundle(ExtrasParcel.class.getClassLoader()));
    }

    @Override
    public ExtrasParcel[] newArray(int size)
    {
      return new ExtrasParcel[size];
    }
  };
  public final Bundle extras;

  public ExtrasParcel(Bundle extras)
  {
    this.extras = extras;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeBundle(this.extras);
  }
}

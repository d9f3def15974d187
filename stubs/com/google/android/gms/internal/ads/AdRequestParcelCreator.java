// Stand-in for the ad SDK: reads back the fields AdRequestParcel.writeToParcel writes, by id.
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AdRequestParcelCreator implements Parcelable.Creator<AdRequestParcel>
{
  @Override
  public AdRequestParcel createFromParcel(Parcel parcel)
  {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    int versionCode = 0;
    boolean isTestRequest = false;
    int requestType = 0;
    boolean hasLocation = false;
    int adSlotCount = 0;
    ExtrasParcel extras = null;
    boolean isCorrelatorEnabled = false;
    int maxContentRating = 0;
    while (parcel.dataPosition() < end)
    {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header))
      {
      case 1:
        versionCode = SafeParcelReader.readInt(parcel, header);
        break;
      case 2:
        isTestRequest = SafeParcelReader.readBoolean(parcel, header);
        break;
      case 3:
        requestType = SafeParcelReader.readInt(parcel, header);
        break;
      case 4:
        hasLocation = SafeParcelReader.readBoolean(parcel, header);
        break;
      case 5:
        adSlotCount = SafeParcelReader.readInt(parcel, header);
        break;
      case 6:
        extras = SafeParcelReader.createParcelable(parcel, header, ExtrasParcel.CREATOR);
        break;
      case 7:
        isCorrelatorEnabled = SafeParcelReader.readBoolean(parcel, header);
        break;
      case 8:
        maxContentRating = SafeParcelReader.readInt(parcel, header);
        break;
      default:
        SafeParcelReader.skipUnknownField(parcel, header);
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new AdRequestParcel(versionCode, isTestRequest, requestType, hasLocation, adSlotCount, extras, isCorrelatorEnabled, maxContentRating);
  }

  @Override
  public AdRequestParcel[] newArray(int size)
  {
    return new AdRequestParcel[size];
  }
}

/*
 * Carries ad request settings as an immutable parcelable: eight final fields are set once in the
 * constructor and written to a Parcel in the field-numbered safe-parcel format. A second
 * constructor builds one from an AdOptions object, with the version fixed at 4 and extras wrapped
 * only when present. Rebuilding from a Parcel is left to the CREATOR instance.
 */
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

public final class AdRequestParcel extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable
{
  /**
   * Parcelable requires a static field with exactly this name; the framework uses it to rebuild
   * instances from a Parcel.
   */
  public static final Parcelable.Creator<AdRequestParcel> CREATOR = new AdRequestParcelCreator();
  public final int adSlotCount;
  public final ExtrasParcel extras;
  public final boolean hasLocation;
  public final boolean isCorrelatorEnabled;
  public final boolean isTestRequest;
  public final int maxContentRating;
  public final int requestType;
  public final int versionCode;

  public AdRequestParcel(int versionCode, boolean isTestRequest, int requestType, boolean hasLocation, int adSlotCount, ExtrasParcel extras, boolean isCorrelatorEnabled, int maxContentRating)
  {
    this.versionCode = versionCode;
    this.isTestRequest = isTestRequest;
    this.requestType = requestType;
    this.hasLocation = hasLocation;
    this.adSlotCount = adSlotCount;
    this.extras = extras;
    this.isCorrelatorEnabled = isCorrelatorEnabled;
    this.maxContentRating = maxContentRating;
  }

  public AdRequestParcel(com.google.android.gms.ads.options.AdOptions options)
  {
    // Version code is always 4 on this path; extras stays null when the options have none.
    this(4, options.isTestRequest(), options.getRequestType(), options.hasLocation(), options.getAdSlotCount(), options.getExtras() != null ? new ExtrasParcel(options.getExtras()) : null, options.isCorrelatorEnabled(), options.getMaxContentRating());
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags)
  {
    // beginObjectHeader reserves a header and returns its position. finishObjectHeader must get
    // that position after the last field so the object's total length can be filled in.
    int start = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(parcel);
    // Field ids 1 to 8 are the keys a reader matches fields by, so they must stay stable and
    // unique.
    com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
    com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeBoolean(parcel, 2, this.isTestRequest);
    com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 3, this.requestType);
    com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeBoolean(parcel, 4, this.hasLocation);
    com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 5, this.adSlotCount);
    // The final false means a null extras is left out of the parcel rather than written as a null
    // entry.
    com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeParcelable(parcel, 6, this.extras, flags, false);
    com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeBoolean(parcel, 7, this.isCorrelatorEnabled);
    com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 8, this.maxContentRating);
    com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(parcel, start);
  }
}

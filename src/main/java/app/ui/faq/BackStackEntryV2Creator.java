/*
 * Rebuilds FaqFragment.BackStackEntryV2 from a Parcel by reading its one boolean with
 * ParcelCompat.readBoolean, and makes typed arrays of it for Parcelable.
 */
package app.ui.faq;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelCompat;

public final class BackStackEntryV2Creator implements Parcelable.Creator<FaqFragment.BackStackEntryV2> {
    @Override
    public FaqFragment.BackStackEntryV2 createFromParcel(Parcel parcel) {
        return new FaqFragment.BackStackEntryV2(ParcelCompat.readBoolean(parcel));
    }

    @Override
    public FaqFragment.BackStackEntryV2[] newArray(int size) {
        return new FaqFragment.BackStackEntryV2[size];
    }
}

/*
 * Rebuilds FaqFragment.BackStackEntryV1 from a Parcel by reading one byte, where any non-zero
 * value means true, and makes typed arrays of it.
 */
package app.ui.faq;

import android.os.Parcel;
import android.os.Parcelable;

public final class BackStackEntryV1Creator implements Parcelable.Creator<FaqFragment.BackStackEntryV1> {
    @Override
    public FaqFragment.BackStackEntryV1 createFromParcel(Parcel parcel) {
        return new FaqFragment.BackStackEntryV1(parcel.readByte() != 0);
    }

    @Override
    public FaqFragment.BackStackEntryV1[] newArray(int size) {
        return new FaqFragment.BackStackEntryV1[size];
    }
}

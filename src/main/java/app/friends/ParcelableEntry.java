package app.friends;

import android.os.Parcelable;

/**
 * Marker for back stack entries that are parcelled.
 */
public interface ParcelableEntry extends Parcelable {
}

/*
 * Declares a parcelable page entry that makes the navigation stack show the friends fragment; the
 * entry holds no fields, so its creator builds a fresh one without reading the parcel.
 */
package app.navigation.friends

import android.os.Parcel
import android.os.Parcelable
import app.navigation.BaseFragment2
import app.navigation.PageEntry
import app.profile.friends.FriendsFragment

/** Holder of the friends list entry. */
class FriendsList {
    class Entry : PageEntry() {
        override fun getFragmentClass(): Class<out BaseFragment2> = FriendsFragment::class.java

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Entry> {
                override fun createFromParcel(source: Parcel) = Entry()
                override fun newArray(size: Int) = arrayOfNulls<Entry>(size)
            }
        }
    }
}

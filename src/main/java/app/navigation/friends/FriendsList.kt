package app.navigation.friends

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import app.dpToPx
import app.navigation.BaseFragment2
import app.navigation.DefaultTopAreaFragment
import app.navigation.FragmentStack
import app.profile.friends.FriendsFragment

/** Holder of the friends list entry. */
class FriendsList {

    class Entry : FragmentStack.Entry() {
        override fun getFragmentClass(): Class<out BaseFragment2> = FriendsFragment::class.java

        override fun getTopAreaClass(resources: Resources): Class<out BaseFragment2> = DefaultTopAreaFragment::class.java

        override fun hasBottomArea(resources: Resources) = true

        override fun measureNavArea(resources: Resources, containerWidth: Int, containerHeight: Int, topHeight: Int) =
            containerHeight + Math.round(dpToPx(150))

        override fun isSlidingIn() = true

        override fun writeToParcel(dest: Parcel, flags: Int) {}

        override fun describeContents() = 0

        override fun equals(other: Any?) = other is Entry

        override fun hashCode() = 4

        override fun toString() = "FriendsList.Entry()"

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Entry> {
                override fun createFromParcel(source: Parcel) = Entry()
                override fun newArray(size: Int) = arrayOfNulls<Entry>(size)
            }
        }
    }
}

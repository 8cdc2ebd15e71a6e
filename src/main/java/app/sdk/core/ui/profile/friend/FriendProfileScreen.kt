/*
 * Describes the navigation page for another player's public profile, and can be saved in a Parcel.
 * instantiateFragment lets the base class create the fragment and then copies every field into its
 * arguments under PublicProfileFragment's keys, so the screen can show the name, avatar and tag
 * before its own load finishes. writeToParcel and CREATOR must use the same field order, which is
 * six strings and then the flag as one byte; a change on one side shifts every field read back on
 * the other.
 */
package app.sdk.core.ui.profile.friend

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.navigation.BaseFragment2
import app.navigation.PageEntry
import app.ui.profile2.PublicProfileFragment

/**
 * Entry of a public profile, opened by profile code (profileId) or by scid. The other fields are
 * shown until the profile is loaded.
 */
data class FriendProfileScreen(
        val profileId: String?,
        val scid: String?,
        val name: String?,
        val avatar: String?,
        val tag: String?,
        val tagName: String?,
        val flag: Boolean = false,
) : PageEntry() {

    override fun getFragmentClass(): Class<out BaseFragment2> = PublicProfileFragment::class.java

    override fun instantiateFragment(context: Context): BaseFragment2 {
        val fragment = super.instantiateFragment(context)
        fragment.arguments = Bundle().apply {
            putString(PublicProfileFragment.ARG_PROFILE_ID, profileId)
            putString(PublicProfileFragment.ARG_SCID, scid)
            putString(PublicProfileFragment.ARG_NAME, name)
            putString(PublicProfileFragment.ARG_AVATAR, avatar)
            putString(PublicProfileFragment.ARG_TAG, tag)
            putString(PublicProfileFragment.ARG_TAG_NAME, tagName)
            // The flag is false unless the entry was built with it set, because the constructor
            // defaults it to false.
            putBoolean(PublicProfileFragment.ARG_FLAG, flag)
        }
        return fragment
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(profileId)
        out.writeString(scid)
        out.writeString(name)
        out.writeString(avatar)
        out.writeString(tag)
        out.writeString(tagName)
        // Written as 1 for true and 0 for false; createFromParcel reads any non-zero byte as true.
        out.writeByte(if (flag) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FriendProfileScreen> {
            // The constructor arguments are read in the same order that writeToParcel wrote them.
            override fun createFromParcel(parcel: Parcel) = FriendProfileScreen(
                    parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readByte().toInt() != 0)

            override fun newArray(size: Int): Array<FriendProfileScreen?> = arrayOfNulls(size)
        }
    }
}

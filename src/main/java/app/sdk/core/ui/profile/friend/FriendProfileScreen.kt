package app.sdk.core.ui.profile.friend

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.navigation.BaseFragment2
import app.navigation.DefaultTopAreaFragment
import app.navigation.FragmentStack
import app.dpToPx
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
) : FragmentStack.Entry() {

    override fun getFragmentClass(): Class<out BaseFragment2> = PublicProfileFragment::class.java

    override fun getTopAreaClass(resources: Resources): Class<out BaseFragment2> = DefaultTopAreaFragment::class.java

    override fun isSlidingIn(): Boolean = true

    override fun hasBottomArea(resources: Resources): Boolean = true

    override fun measureNavArea(resources: Resources, containerWidth: Int, containerHeight: Int, topHeight: Int): Int =
            containerHeight + Math.round(dpToPx(150))

    override fun instantiateFragment(context: Context): BaseFragment2 {
        val fragment = super.instantiateFragment(context)
        fragment.arguments = Bundle().apply {
            putString(PublicProfileFragment.ARG_PROFILE_ID, profileId)
            putString(PublicProfileFragment.ARG_SCID, scid)
            putString(PublicProfileFragment.ARG_NAME, name)
            putString(PublicProfileFragment.ARG_AVATAR, avatar)
            putString(PublicProfileFragment.ARG_TAG, tag)
            putString(PublicProfileFragment.ARG_TAG_NAME, tagName)
            putBoolean(PublicProfileFragment.ARG_FLAG, flag)
        }
        return fragment
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(profileId)
        out.writeString(scid)
        out.writeString(name)
        out.writeString(avatar)
        out.writeString(tag)
        out.writeString(tagName)
        out.writeByte(if (flag) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FriendProfileScreen> {
            override fun createFromParcel(parcel: Parcel) = FriendProfileScreen(
                    parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readByte().toInt() != 0)

            override fun newArray(size: Int): Array<FriendProfileScreen?> = arrayOfNulls(size)
        }
    }
}

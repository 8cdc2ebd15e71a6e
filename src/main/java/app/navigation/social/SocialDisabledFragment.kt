package app.navigation.social

import android.content.res.Resources
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dpToPx
import app.navigation.BaseFragment2
import app.navigation.DefaultTopAreaFragment
import app.navigation.FragmentStack
import app.ui.util.Localizer
import com.sellerex.id.R

/** Tells the user that the game has the social features turned off. */
class SocialDisabledFragment : BaseFragment2() {

    class SocialDisabledEntry : FragmentStack.Entry() {
        override fun getFragmentClass(): Class<out BaseFragment2> = SocialDisabledFragment::class.java

        override fun getTopAreaClass(resources: Resources): Class<out BaseFragment2> = DefaultTopAreaFragment::class.java

        override fun hasBottomArea(resources: Resources) = true

        override fun measureNavArea(resources: Resources, containerWidth: Int, containerHeight: Int, topHeight: Int) =
            containerHeight + Math.round(dpToPx(150))

        override fun isSlidingIn() = true

        override fun writeToParcel(dest: Parcel, flags: Int) {}

        override fun describeContents() = 0

        override fun equals(other: Any?) = other is SocialDisabledEntry

        override fun hashCode() = 2

        override fun toString() = "SocialDisabledEntry()"

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SocialDisabledEntry> {
                override fun createFromParcel(source: Parcel) = SocialDisabledEntry()
                override fun newArray(size: Int) = arrayOfNulls<SocialDisabledEntry>(size)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_social_disabled, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Localizer.localize(view.findViewById<TextView>(R.id.socialDisabledTitle), "social_disabled_heading", null, 2)
        Localizer.localize(view.findViewById<TextView>(R.id.socialDisabledText), "social_disabled_text", null, 2)
    }
}

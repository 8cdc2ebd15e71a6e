/*
 * Shows a fixed page: it inflates its layout and, each time the view is created, fills the title
 * and body with localized strings under fixed keys. SocialDisabledEntry is the stack entry that
 * maps to this fragment. It carries no fields, so its CREATOR builds a new entry without reading
 * the parcel.
 */
package app.navigation.social

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.navigation.BaseFragment2
import app.navigation.PageEntry
import app.ui.util.Localizer
import com.sellerex.id.R

/** Tells the user that the game has the social features turned off. */
class SocialDisabledFragment : BaseFragment2() {
    class SocialDisabledEntry : PageEntry() {
        override fun getFragmentClass(): Class<out BaseFragment2> = SocialDisabledFragment::class.java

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
        // The texts are filled in onViewCreated rather than in the layout, so they go through
        // Localizer each time the view is rebuilt.
        Localizer.localize(view.findViewById<TextView>(R.id.socialDisabledTitle), "social_disabled_heading")
        Localizer.localize(view.findViewById<TextView>(R.id.socialDisabledText), "social_disabled_text")
    }
}

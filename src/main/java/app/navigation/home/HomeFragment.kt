/*
 * Builds the logged-out landing page. The fragment inflates its layout, localizes the title and
 * four controls by string key, and wires the login, register and help buttons to hand a navigation
 * entry to the main activity's removeEntry, while the self-help link opens the portal. The nested
 * entry carries no state, so its parcel creator just constructs a new one.
 */
package app.navigation.home

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.navigation.BaseFragment2
import app.navigation.PageEntry
import app.navigation.register.RegisterPages
import app.ui.faq.FaqFragment
import app.ui.navigation.NavigationEvents.NavigationRequest
import app.ui.util.Localizer
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.MainActivity

/** Landing page while logged out: log in, register, help and the self-help portal. */
class HomeFragment : BaseFragment2() {
    class HomeEntry : PageEntry() {
        override fun getFragmentClass(): Class<out BaseFragment2> = HomeFragment::class.java

        /**
         * availableHeight subtracts both insets from the height, for example 1920 - 72 - 48 =
         * 1800; the result is not clamped, so insets larger than the height give a negative value.
         */
        companion object {
            /**
             * JvmField exposes CREATOR as a static field on the entry class, where the Android
             * parcel machinery looks it up.
             */
            @JvmField
            val CREATOR = object : Parcelable.Creator<HomeEntry> {
                override fun createFromParcel(source: Parcel) = HomeEntry()
                override fun newArray(size: Int) = arrayOfNulls<HomeEntry>(size)
            }

            /** Height left for the page between the system insets. */
            fun availableHeight(height: Int, topInset: Int, bottomInset: Int): Int = height - topInset - bottomInset
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val login = view.findViewById<TextView>(R.id.homeLoginButton)
        val register = view.findViewById<TextView>(R.id.homeRegisterButton)
        val help = view.findViewById<TextView>(R.id.homeHelpButton)
        val selfHelp = view.findViewById<TextView>(R.id.homeSelfHelpLink)
        Localizer.localize(view.findViewById<TextView>(R.id.homeTitle), "home_heading")
        Localizer.localize(login, "home_btn_log_in")
        Localizer.localize(register, "home_btn_register")
        Localizer.localize(help, "home_btn_help")
        Localizer.localize(selfHelp, "home_self_help_link")

        // Each click casts the host with as?, so a click while the fragment is not in a
        // MainActivity does nothing.
        login.setOnClickListener { (activity as? MainActivity)?.removeEntry(NavigationRequest(null, null, null)) }
        register.setOnClickListener { (activity as? MainActivity)?.removeEntry(RegisterPages.Entry(null)) }
        help.setOnClickListener { (activity as? MainActivity)?.removeEntry(FaqFragment.BackStackEntryV1(false)) }
        // GONE rather than INVISIBLE means an unavailable portal link takes no space; its click
        // listener is set either way.
        selfHelp.visibility = if (SupercellId.isSelfHelpPortalAvailable) View.VISIBLE else View.GONE
        selfHelp.setOnClickListener { SupercellId.openSelfHelpPortal() }
    }
}

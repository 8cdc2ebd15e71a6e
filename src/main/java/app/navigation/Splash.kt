/*
 * Maintenance page fragment plus its back-stack entry. The entry takes PageEntry's top area and
 * sizing but hides the nav area and does not slide in. The fragment only localizes its heading and
 * text.
 */
package app.navigation

import android.content.res.Resources
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.util.Localizer
import com.sellerex.id.R

/** Maintenance page, shown while the service is down. */
class Splash : BaseFragment2() {
    class Entry : PageEntry() {
        override fun getFragmentClass(): Class<out BaseFragment2> = Splash::class.java

        override fun hasNavArea(resources: Resources) = false

        override fun isSlidingIn() = false

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Entry> {
                // Nothing is written to the parcel, and all Splash entries are equal by class, so
                // restoring just builds a new Entry.
                override fun createFromParcel(source: Parcel) = Entry()
                override fun newArray(size: Int) = arrayOfNulls<Entry>(size)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_splash, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Localizer.localize(view.findViewById<TextView>(R.id.splashTitle), "maintenance_heading")
        Localizer.localize(view.findViewById<TextView>(R.id.splashText), "maintenance_text")
    }
}

/*
 * Builds the page where the user enters a profile code. On a button press, the typed text is
 * trimmed, the value of a "p" query parameter is taken if the text holds one, and otherwise the
 * whole text is used. A non-empty result is wrapped in a FriendProfileScreen and handed to the
 * main activity's removeEntry. ScanCodeScreen is the page entry for this fragment and carries no
 * state.
 */
package app.navigation.scancode

import android.net.UrlQuerySanitizer
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import app.ActivityUtils
import app.navigation.BaseFragment2
import app.navigation.PageEntry
import app.sdk.core.ui.profile.friend.FriendProfileScreen
import app.ui.util.Localizer
import com.sellerex.id.R

/**
 * Scan-code page: a typed profile code (or a profile link holding it) opens that player's
 * public profile.
 */
class ScanCodeFragment : BaseFragment2() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_scan_code, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Localizer.localize(view.findViewById(R.id.scanCodeHeading), "scan_code_heading")
        val codeField = view.findViewById<EditText>(R.id.scanCodeField)
        val openButton = view.findViewById<Button>(R.id.scanCodeOpenButton)
        Localizer.localize(openButton, "scan_code_open")
        openButton.setOnClickListener {
            val text = codeField.text.toString().trim()
            // A code may come as a profile link; its "p" parameter is the code.
            val code = UrlQuerySanitizer().apply {
                setAllowUnregisteredParamaters(true)
                // substringAfter returns the whole text when there is no '?', so a bare code is
                // parsed as a query too. For example, "…?p=AB12" yields "AB12". A bare "AB12" has
                // no "p" parameter, so getValue returns null and the text itself is used. Allowing
                // unregistered parameters is needed because no parameter is registered on this
                // sanitizer, and without it "p" would not be kept.
                parseQuery(text.substringAfter('?'))
            }.getValue("p") ?: text
            // Input that is empty or only whitespace does nothing.
            if (code.isNotEmpty()) {
                // If getMainActivity returns null, the press does nothing.
                ActivityUtils.getMainActivity(this)?.removeEntry(FriendProfileScreen(code, null, null, null, null, null, false))
            }
        }
    }

    class ScanCodeScreen : PageEntry() {
        override fun getFragmentClass(): Class<out BaseFragment2> = ScanCodeFragment::class.java

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ScanCodeScreen> {
                // The entry has no fields, so nothing is read from the parcel.
                override fun createFromParcel(parcel: Parcel) = ScanCodeScreen()

                override fun newArray(size: Int): Array<ScanCodeScreen?> = arrayOfNulls(size)
            }
        }
    }
}

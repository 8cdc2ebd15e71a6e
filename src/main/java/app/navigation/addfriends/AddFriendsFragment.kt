/*
 * Add-friends page: it shows the own profile id, loads in-game friend profiles from the friends
 * API, and lists those with no profile flags, each with a send button. Results arrive on the UI
 * thread through successUi and failUi. Any error hides the progress bar and goes to MainActivity's
 * error dialog. AddFriendsEntry is the back-stack entry that opens this fragment.
 */
package app.navigation.addfriends

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.ActivityUtils
import app.account.sdk.model.IngameFriendProfile
import app.friends.Result
import app.navigation.BaseFragment2
import app.navigation.PageEntry
import app.navigation.scancode.ScanCodeFragment.ScanCodeScreen
import app.sdk.core.model.ProfileFlags
import app.ui.util.Localizer
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

/**
 * Add-friends page: the own code, a button to scan another player's code, and the players met in
 * the game who are not friends yet as suggestions, each with a button that sends them a friend
 * request.
 */
class AddFriendsFragment : BaseFragment2() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_add_friends, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Localizer.localize(view.findViewById(R.id.addFriendsHeading), "add_friends_heading")
        // With no own profile loaded, the code view gets null text.
        view.findViewById<TextView>(R.id.addFriendsOwnCode).text = SupercellId.sharedServices.profile.ownProfile?.profileId
        val scanButton = view.findViewById<Button>(R.id.addFriendsScanButton)
        Localizer.localize(scanButton, "add_friends_scan")
        scanButton.setOnClickListener { ActivityUtils.getMainActivity(this)?.removeEntry(ScanCodeScreen()) }
        SupercellId.sharedServices.friendsApi.getIngameFriendProfiles()
                .successUi { showSuggestions(it) }
                .failUi { showError(it) }
    }

    private fun showSuggestions(suggestions: List<IngameFriendProfile>) {
        // The request can finish after the view is destroyed, and then the list is skipped.
        val root = view ?: return
        root.findViewById<View>(R.id.progressBar).visibility = View.GONE
        val list = root.findViewById<LinearLayout>(R.id.addFriendsList)
        // Clearing first keeps a repeated load from doubling the rows.
        list.removeAllViews()
        // Players who are friends already or have a pending request are no suggestions.
        for (suggestion in suggestions.filter { it.profile.flags == ProfileFlags.NONE }) {
            val row = layoutInflater.inflate(R.layout.fragment_add_friends_item, list, false)
            // Rows show the profile name and fall back to the in-game username when the name is
            // null.
            row.findViewById<TextView>(R.id.suggestionNameLabel).text = suggestion.profile.name ?: suggestion.username
            val button = row.findViewById<Button>(R.id.suggestionAddButton)
            Localizer.localize(button, "add_friends_send")
            button.setOnClickListener { sendRequest(suggestion.profile.scid, button) }
            list.addView(row)
        }
    }

    private fun sendRequest(scid: String, button: Button) {
        // The button stays disabled while the request runs, so one tap sends one request.
        button.isEnabled = false
        SupercellId.sharedServices.friendsApi.createRequests(listOf(scid))
                .successUi { results ->
                    val result = results[scid]
                    // Results are keyed by scid. Anything other than a Failure, including no entry
                    // at all, shows the sent label and leaves the button disabled.
                    if (result is Result.Failure<*, *>) {
                        button.isEnabled = true
                        showError(result.exception as Exception)
                    } else {
                        Localizer.localize(button, "add_friends_sent")
                    }
                }
                .failUi {
                    button.isEnabled = true
                    showError(it)
                }
    }

    private fun showError(error: Exception) {
        // The view may already be gone, so both lookups allow for null.
        view?.findViewById<View>(R.id.progressBar)?.visibility = View.GONE
        ActivityUtils.getMainActivity(this)?.showErrorDialog(error)
    }

    class AddFriendsEntry : PageEntry() {
        override fun getFragmentClass(): Class<out BaseFragment2> = AddFriendsFragment::class.java

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<AddFriendsEntry> {
                // Entries carry no data, so unparcelling builds a fresh one.
                override fun createFromParcel(parcel: Parcel) = AddFriendsEntry()

                override fun newArray(size: Int): Array<AddFriendsEntry?> = arrayOfNulls(size)
            }
        }
    }
}

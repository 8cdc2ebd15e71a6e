/*
 * Lets the player pick in-game friends and invite them to play. On view creation the invite button
 * starts disabled, the selection is cleared and the friend profiles are fetched; showPlayers then
 * builds one check box per player whose toggles update the shared chosen set and enable the button
 * only while that set is non-empty. invite sends the chosen ids, dismissing the window on success
 * and restoring the button on failure, and every failure goes through showError.
 */
package app.navigation.invite

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import app.ActivityUtils
import app.account.sdk.model.IngameFriendProfile
import app.navigation.BaseFragment2
import app.navigation.PageEntry
import app.ui.util.Localizer
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

/**
 * Invite-players page: the players met in the game, each with a check box; the invite button
 * invites the chosen ones to play and closes the window.
 */
class InvitePlayersFragment : BaseFragment2() {
    /**
     * Ids of the checked players; a set ignores a repeated add, and LinkedHashSet keeps the order
     * in which players were checked.
     */
    private val chosen = LinkedHashSet<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_invite_players, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Localizer.localize(view.findViewById(R.id.invitePlayersHeading), "invite_players_heading")
        val inviteButton = view.findViewById<Button>(R.id.invitePlayersButton)
        Localizer.localize(inviteButton, "invite_players_invite")
        inviteButton.isEnabled = false
        inviteButton.setOnClickListener { invite(inviteButton) }
        chosen.clear()
        SupercellId.sharedServices.friendsApi.getIngameFriendProfiles()
                .successUi { showPlayers(it) }
                .failUi { showError(it) }
    }

    private fun showPlayers(players: List<IngameFriendProfile>) {
        // The fetch can finish after the view is gone, so a null view ends the method before any
        // layout is touched.
        val root = view ?: return
        root.findViewById<View>(R.id.progressBar).visibility = View.GONE
        val inviteButton = root.findViewById<Button>(R.id.invitePlayersButton)
        val list = root.findViewById<LinearLayout>(R.id.invitePlayersList)
        list.removeAllViews()
        for (player in players) {
            val row = layoutInflater.inflate(R.layout.fragment_invite_players_item, list, false) as CheckBox
            // Falls back to the username when the profile name is null.
            row.text = player.profile.name ?: player.username
            row.setOnCheckedChangeListener { _, checked ->
                if (checked) chosen.add(player.profile.scid) else chosen.remove(player.profile.scid)
                inviteButton.isEnabled = chosen.isNotEmpty()
            }
            list.addView(row)
        }
    }

    private fun invite(button: Button) {
        // Disabling first keeps a second tap from sending another invite while this one is
        // pending.
        button.isEnabled = false
        // ArrayList(chosen) copies the ids at send time, so later toggles don't change this
        // request.
        SupercellId.sharedServices.friendsApi.inviteToPlay(ArrayList(chosen))
                .successUi { ActivityUtils.getMainActivity(this)?.animateDismiss() }
                .failUi {
                    // On failure the button is enabled again only if something is still chosen,
                    // the same rule the check box listener applies.
                    button.isEnabled = chosen.isNotEmpty()
                    showError(it)
                }
    }

    private fun showError(error: Exception) {
        view?.findViewById<View>(R.id.progressBar)?.visibility = View.GONE
        ActivityUtils.getMainActivity(this)?.showErrorDialog(error)
    }

    class InvitePlayersEntry : PageEntry() {
        override fun getFragmentClass(): Class<out BaseFragment2> = InvitePlayersFragment::class.java

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<InvitePlayersEntry> {
                override fun createFromParcel(parcel: Parcel) = InvitePlayersEntry()

                override fun newArray(size: Int): Array<InvitePlayersEntry?> = arrayOfNulls(size)
            }
        }
    }
}

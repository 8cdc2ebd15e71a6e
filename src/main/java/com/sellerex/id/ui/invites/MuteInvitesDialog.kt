package com.sellerex.id.ui.invites

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.ActivityUtils
import app.ui.util.Localizer
import com.sellerex.id.SupercellId

/**
 * Lets the player mute in-game invites for a while. The choice is kept in the client state of the
 * signed-in account.
 */
class MuteInvitesDialog(activity: Activity) : Dialog(activity) {

    private val periods = linkedMapOf(
            "mute_invites_1_hour" to 60 * 60 * 1000L,
            "mute_invites_8_hours" to 8 * 60 * 60 * 1000L,
            "mute_invites_24_hours" to 24 * 60 * 60 * 1000L)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = ActivityUtils.dpToPx(16).toInt()
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        layout.addView(TextView(context).apply { Localizer.localize(this, "mute_invites_heading") })
        for ((key, period) in periods) {
            layout.addView(Button(context).apply {
                Localizer.localize(this, key)
                setOnClickListener { mute(period) }
            })
        }
        layout.addView(Button(context).apply {
            Localizer.localize(this, "btn_cancel")
            setOnClickListener { dismiss() }
        })
        setContentView(layout)
    }

    private fun mute(period: Long) {
        val services = SupercellId.sharedServices
        services.clientState.invitesMutedUntil = System.currentTimeMillis() + period
        val scid = services.currentAccount?.supercellId
        if (scid != null && services.storage != null) {
            services.clientState.save(services.storage, scid)
        }
        dismiss()
    }
}

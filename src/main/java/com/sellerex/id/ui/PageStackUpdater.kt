package com.sellerex.id.ui

import app.navigation.Splash
import com.sellerex.id.SupercellId

/**
 * Maintenance turned on shows the maintenance page; turned off, the normal pages come back.
 */
class PageStackUpdater(private val activity: MainActivity, private val enabled: Boolean) : Runnable {
    override fun run() {
        if (activity.isFinishing) {
            return
        }
        val top = activity.backStackEntries.lastOrNull()
        if (enabled && top !is Splash.Entry) {
            activity.setEntries(Splash.Entry())
        } else if (!enabled && top is Splash.Entry) {
            SupercellId.enterProfileState(activity)
        }
    }
}

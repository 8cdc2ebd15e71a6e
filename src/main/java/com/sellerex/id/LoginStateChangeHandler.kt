package com.sellerex.id

import com.sellerex.id.ui.MainActivity

/**
 * When the signed-in account changes while the window is open, the window is rebuilt for it.
 */
object LoginStateChangeHandler : (IdAccount?) -> Unit {
    override fun invoke(account: IdAccount?) {
        val activity = MainActivity.instance?.get() ?: return
        activity.runOnUiThread {
            if (!activity.isFinishing) {
                SupercellId.enterProfileState(activity)
            }
        }
    }
}

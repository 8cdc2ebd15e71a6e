package com.sellerex.id.ui

import android.view.View

/**
 * A tap outside the window closes it.
 */
class DimmerClickListener(private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.animateDismiss()
    }
}

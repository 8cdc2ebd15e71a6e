package com.sellerex.id.ui

import android.view.View
import android.view.ViewGroup
import app.ActivityUtils
import com.sellerex.id.R

/**
 * After a page change: resizes the top area and the content, and shows the nav strip and bottom
 * area the new top page asks for.
 */
open class AnimatePageChangeRefA(protected val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        MainActivity.updateTopAreaSize(activity)
        MainActivity.updateContentMargins(activity)
        val top = activity.backStackEntries.lastOrNull() ?: return
        // A page without a bottom area (the FAQ on phones) sits in the top area, which then fills
        // the content.
        if (!top.hasBottomArea(activity.resources) && !ActivityUtils.isLandscape(activity.resources)) {
            activity.findViewById<View>(R.id.top_area).layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        activity.getTopAreaBackground2().setNavAreaVisible(top.hasNavArea(activity.resources), true)
        activity.getTopAreaBackground2().setBottomAreaVisible(top.hasBottomArea(activity.resources))
    }
}

/**
 * The callback of a fresh stack; behaves like [AnimatePageChangeRefA].
 */
class AnimatePageChangeRefB(activity: MainActivity) : AnimatePageChangeRefA(activity)

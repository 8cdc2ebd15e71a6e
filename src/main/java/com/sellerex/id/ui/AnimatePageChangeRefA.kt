package com.sellerex.id.ui

/**
 * After a page change: resizes the top area and the content, and shows the nav strip and bottom
 * area the new top page asks for.
 */
open class AnimatePageChangeRefA(protected val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        MainActivity.updateTopAreaSize(activity)
        MainActivity.updateContentMargins(activity)
        val top = activity.backStackEntries.lastOrNull() ?: return
        activity.topAreaBackground.setNavAreaVisible(top.hasNavArea(activity.resources), true)
        activity.topAreaBackground.setBottomAreaVisible(top.hasBottomArea(activity.resources))
    }
}

/**
 * The callback of a fresh stack; behaves like [AnimatePageChangeRefA].
 */
class AnimatePageChangeRefB(activity: MainActivity) : AnimatePageChangeRefA(activity)

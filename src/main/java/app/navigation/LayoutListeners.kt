package app.navigation

import android.view.View
import android.widget.FrameLayout
import com.sellerex.id.R
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.view.RootFrameLayout

/** After the content lays out, its bottom padding follows the root's bottom inset (keyboard). */
class ContentLayoutListener(val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        val root = activity.findViewById<RootFrameLayout>(R.id.root_layout) ?: return
        val content = activity.findViewById<FrameLayout>(R.id.content) ?: return
        content.setPadding(content.paddingLeft, content.paddingTop, content.paddingRight, root.systemWindowInsets.bottom)
    }
}

/** First layout of a new window: sizes the areas, then slides the content up and fades the dimmer in. */
class RootLayoutListener(val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        layoutAreas(activity)
        val root = activity.findViewById<RootFrameLayout>(R.id.root_layout) ?: return
        val content = activity.findViewById<View>(R.id.content)
        val dimmer = activity.findViewById<View>(R.id.dimmer)
        content.translationY = root.height.toFloat()
        content.animate().translationY(0f).setDuration(300).start()
        dimmer.alpha = 0f
        dimmer.animate().alpha(1f).setDuration(300).start()
    }
}

/** First layout of a restored window: sizes the areas without the show animation. */
class RestoreLayoutListener(val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        layoutAreas(activity)
    }
}

private fun layoutAreas(activity: MainActivity) {
    MainActivity.updateTopAreaSize(activity)
    MainActivity.updateContentMargins(activity)
    MainActivity.setupContentInsets(activity)
}

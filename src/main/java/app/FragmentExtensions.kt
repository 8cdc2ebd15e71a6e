package app

import android.support.v4.app.Fragment
import app.navigation.BaseFragment2
import nl.komponents.kovenant.Promise

fun Fragment.animateIn(transition: BaseFragment2.TransitionIn, adding: Boolean) {
    (this as? BaseFragment2)?.setTransitionIn(transition, adding)
}

fun Fragment.animateOut(transition: BaseFragment2.TransitionOut, adding: Boolean): Promise<Boolean, Exception>? {
    return (this as? BaseFragment2)?.animateOut(transition, adding)
}

/**
 * A new list with [element] added; this list stays unchanged.
 */
fun <T> List<T>.appended(element: T): ArrayList<T> {
    val result = ArrayList(this)
    result.add(element)
    return result
}

/**
 * A new list without the last [n] elements; this list stays unchanged.
 */
fun <T> List<T>.droppedLast(n: Int): ArrayList<T> {
    return ArrayList(this.dropLast(n))
}

fun dpToPx(dp: Int): Float = ActivityUtils.dpToPx(dp)

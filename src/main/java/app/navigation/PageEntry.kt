package app.navigation

import android.content.res.Resources
import android.os.Parcel
import app.dpToPx

/**
 * An entry whose page sits below the default top area (top inset + 150dp). Entries without
 * arguments are equal when they are of the same class; data classes compare their arguments.
 */
abstract class PageEntry : FragmentStack.Entry() {
    override fun getTopAreaClass(resources: Resources): Class<out BaseFragment2> = DefaultTopAreaFragment::class.java

    override fun hasBottomArea(resources: Resources) = true

    override fun measureNavArea(resources: Resources, containerWidth: Int, containerHeight: Int, topHeight: Int) =
        containerHeight + Math.round(dpToPx(150))

    override fun isSlidingIn() = true

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    override fun describeContents() = 0

    override fun equals(other: Any?) = other != null && other.javaClass == javaClass

    override fun hashCode() = javaClass.hashCode()

    override fun toString() = javaClass.simpleName + "()"
}

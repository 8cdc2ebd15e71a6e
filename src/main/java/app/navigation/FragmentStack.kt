/*
 * Keeps an ordered list of navigation entries and mirrors its top entry into fragments in three
 * containers: the nav area, the top area, and a content fragment in the bottom or top area. Every
 * change swaps in a new list and calls transition. Transition removes the fragments of entries
 * that left, detaches those still below the top, and attaches or builds the new top's fragments,
 * all in one transaction committed at once. Fragments are tagged by class name, so entries that
 * share a class share one fragment. The old top's fragments are animated out and released by
 * releaseOldEntry only after all their animation promises succeed; the animating flag stays true
 * until those promises settle either way.
 */
package app.navigation

import android.content.Context
import android.content.res.Resources
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import app.animateIn
import app.animateOut
import app.appended
import app.dpToPx
import app.droppedLast
import com.sellerex.id.R
import java.lang.ref.WeakReference
import nl.komponents.kovenant.Kovenant
import nl.komponents.kovenant.all
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi
import kotlin.math.roundToInt

/**
 * Builds the nav-area fragment for newEntry when no fragment with its tag exists yet, and queues
 * the add on the shared transaction.
 */
class BuildPrimary(
    val transaction: FragmentTransaction,
    val stack: FragmentStack,
    val oldStack: List<FragmentStack.Entry>,
    val newStack: List<FragmentStack.Entry>,
    val newEntry: FragmentStack.Entry,
    val oldEntry: FragmentStack.Entry?,
    val pushing: Boolean,
    val sameFragment: Boolean,
    val adding: Boolean,
    val sharedElements: Set<Int>,
    val handleTop: Boolean,
    val slideIn: Boolean,
) : Function0<NavAreaBaseFragment> {
    /**
     * The fragment is added under tagOf(newEntry), the same tag transition and releaseOldEntry
     * later use to find it. sharedElements is set before the transaction is committed.
     */
    override fun invoke(): NavAreaBaseFragment {
        val newFragment = newEntry.createNavAreaFragment(stack.context)
        newFragment.sharedElements = sharedElements
        transaction.add(R.id.nav_area, newFragment, stack.tagOf(newEntry))
        return newFragment
    }
}

/**
 * Builds the top-area fragment for newEntry when none with its top-area tag exists, and queues the
 * add on the shared transaction.
 */
class BuildSecondary(
    val transaction: FragmentTransaction,
    val stack: FragmentStack,
    val oldStack: List<FragmentStack.Entry>,
    val newStack: List<FragmentStack.Entry>,
    val newEntry: FragmentStack.Entry,
    val oldEntry: FragmentStack.Entry?,
    val pushing: Boolean,
    val sameFragment: Boolean,
    val adding: Boolean,
    val sharedElements: Set<Int>,
    val handleTop: Boolean,
    val slideIn: Boolean,
) : Function0<BaseFragment2> {
    override fun invoke(): BaseFragment2 {
        val newFragment = newEntry.createTopFragment(stack.context)
        // The tag is the top-area class name, so any later entry with the same top-area class
        // finds and reuses this fragment.
        transaction.add(R.id.top_area, newFragment, newEntry.getTopAreaClassName(stack.context.resources))
        return newFragment
    }
}

/**
 * Builds the content fragment for newEntry, tagged with its fragment class name.
 */
class BuildTertiary(
    val transaction: FragmentTransaction,
    val stack: FragmentStack,
    val oldStack: List<FragmentStack.Entry>,
    val newStack: List<FragmentStack.Entry>,
    val newEntry: FragmentStack.Entry,
    val oldEntry: FragmentStack.Entry?,
    val pushing: Boolean,
    val sameFragment: Boolean,
    val adding: Boolean,
    val sharedElements: Set<Int>,
    val handleTop: Boolean,
    val slideIn: Boolean,
) : Function0<BaseFragment2> {
    override fun invoke(): BaseFragment2 {
        val newFragment = newEntry.instantiateFragment(stack.context)
        // Without a bottom area, the content fragment is added to R.id.top_area, the container
        // that also holds the top fragment.
        val containerId = if (newEntry.hasBottomArea(stack.context.resources)) R.id.bottom_area else R.id.top_area
        transaction.add(containerId, newFragment, newEntry.getFragmentClassName())
        return newFragment
    }
}

/**
 * Success handler for the old entry's outgoing animations, run on the UI thread once every promise
 * passed to all has resolved.
 */
class BuildSuccess(
    val stackRef: WeakReference<FragmentStack>,
    val oldEntry: FragmentStack.Entry,
    val stack: FragmentStack,
    val sameFragment: Boolean,
    val adding: Boolean,
    val sharedElements: Set<Int>,
    val handleTop: Boolean,
    val slideIn: Boolean,
    val newStack: List<FragmentStack.Entry>,
) : Function1<List<Boolean>, Unit> {
    override fun invoke(results: List<Boolean>) {
        stackRef.get()?.let { _stack ->
            _stack.releaseOldEntry(newStack, oldEntry, sameFragment, handleTop)
            _stack.animating = false
        }
    }
}

class BuildFailure(
    val stackRef: WeakReference<FragmentStack>,
    val oldEntry: FragmentStack.Entry,
    val stack: FragmentStack,
    val sameFragment: Boolean,
    val adding: Boolean,
    val sharedElements: Set<Int>,
    val handleTop: Boolean,
    val slideIn: Boolean,
    val newStack: List<FragmentStack.Entry>,
) : Function1<Exception, Unit> {
    override fun invoke(error: Exception) {
        // On failure, only the flag is cleared. The old entry's fragments are neither detached nor
        // removed here.
        stackRef.get()?.animating = false
    }
}

/**
 * Owns the entry list and drives every fragment change through transition. Callers change the
 * stack only through setStack, push and replaceTop.
 */
class FragmentStack(
    val context: Context,
    val supportFragmentManager: FragmentManager,
    val animateChangeCallback: () -> Unit,
    vararg entries: Entry,
) {
    /**
     * Set to true when a pushing transition with an old top commits, and back to false when its
     * outgoing animations settle, whether they succeed or fail.
     */
    var animating = false
    /**
     * Ordered bottom first; the last element is the visible top.
     */
    var entries = arrayListOf(*entries)

    init {
        // Runs before the first transition, so fragments already in the three areas but tagged for
        // none of the initial entries are removed. The transition from an empty list with pushing
        // false then shows the top without animation. At least one entry is required, because
        // transition reads newStack.last().
        removeUnlisted(this.entries)
        transition(emptyList(), this.entries, true, false)
    }

    /**
     * Null when the stack is empty.
     */
    val top get() = entries.lastOrNull()

    /**
     * All three tags an entry's fragments are stored under. As a set, equal class names collapse
     * into one tag.
     */
    fun tagsOf(entry: Entry) = setOf(
        entry.getNavAreaClassName(context.resources),
        entry.getTopAreaClassName(context.resources),
        entry.getFragmentClassName(),
    )

    fun tagOf(entry: Entry) = entry.getNavAreaClassName(context.resources)

    // Detaches the old entry's fragments if it is still in the stack, otherwise removes them.
    fun releaseOldEntry(newStack: List<Entry>, oldEntry: Entry, sameFragment: Boolean, handleTop: Boolean) {
        // Nav-area and top fragments are touched only when their class, and so their tag, differs
        // from the new top's. Otherwise the tag now names the fragment the new top is showing.
        // commitNowAllowingStateLoss is used because this runs from an animation callback, which
        // may fire after the state has been saved.
        supportFragmentManager.beginTransaction().apply {
            disallowAddToBackStack()

            // An entry still in the stack keeps detached fragments that can be reattached when it
            // returns to the top.
            if (newStack.contains(oldEntry)) {
                if (sameFragment) {
                    supportFragmentManager.findFragmentByTag(oldEntry.getNavAreaClassName(context.resources))?.let {
                        if (!it.isDetached) {
                            detach(it)
                        }
                    }
                }

                if (handleTop) {
                    supportFragmentManager.findFragmentByTag(oldEntry.getTopAreaClassName(context.resources))?.let {
                        if (!it.isDetached) {
                            detach(it)
                        }
                    }
                }

                supportFragmentManager.findFragmentByTag(oldEntry.getFragmentClassName())?.let {
                    if (!it.isDetached) {
                        detach(it)
                    }
                }
            } else {
                if (sameFragment) {
                    supportFragmentManager.findFragmentByTag(oldEntry.getNavAreaClassName(context.resources))?.let {
                        remove(it)
                    }
                }

                if (handleTop) {
                    supportFragmentManager.findFragmentByTag(oldEntry.getTopAreaClassName(context.resources))?.let {
                        remove(it)
                    }
                }

                supportFragmentManager.findFragmentByTag(oldEntry.getFragmentClassName())?.let {
                    remove(it)
                }
            }
        }.commitNowAllowingStateLoss()
    }

    fun removeUnlisted(list: ArrayList<Entry>) {
        // Fragment.id is the container id for fragments added to a container, so only fragments in
        // these three areas are considered.
        val areaIds = setOf(R.id.nav_area, R.id.top_area, R.id.bottom_area)
        val targetedTags = list.flatMap {
            setOf(tagOf(it), it.getTopAreaClassName(context.resources), it.getFragmentClassName())
        }.toSet()

        val toDetach = supportFragmentManager.fragments.filter {
            it.id in areaIds && it.tag !in targetedTags
        }

        if (toDetach.isNotEmpty()) {
            supportFragmentManager.beginTransaction().apply {
                disallowAddToBackStack()

                toDetach.forEach { remove(it) }
            }.commitNow()
        }
    }

    /**
     * newStack must not be empty. adding decides which entry sets slideIn and is passed to every
     * animation. pushing enables the animations and keeps the old entry.
     */
    fun transition(oldStack: List<Entry>, newStack: List<Entry>, adding: Boolean, pushing: Boolean) {
        var oldEntry: Entry? = oldStack.lastOrNull()
        val newEntry = newStack.last()
        val sameEntry = newEntry == oldEntry

        // When the top entries are equal, nothing changes, including the fragments below. For
        // example, pushing an entry equal to the top still grows entries but returns here.
        if (sameEntry) {
            return
        }

        // Without pushing, there is no old entry: every comparison below sees null, sharedElements
        // is empty and nothing is animated out.
        if (!pushing) {
            oldEntry = null
        }

        // Example: setStack from [A, B] to [A], where B slides in, gives slideIn true, so B's
        // content slides out. With a one-entry old stack, slideIn is false.
        val slideIn = if (adding) {
            newEntry.isSlidingIn()
        } else {
            (oldEntry?.isSlidingIn() ?: false) && oldStack.size > 1
        }

        // Holds true when the nav-area tags differ, including when there is no old entry. True
        // means the old nav fragment fades out and is released. False means the single shared
        // fragment stays and is shown with PAGE_CHANGED.
        val sameFragment = tagOf(newEntry) != oldEntry?.let { tagOf(it) }

        // Close buttons present on both the old and new entries.
        val sharedElements = newEntry.closeButtonIds.intersect(oldEntry?.closeButtonIds ?: emptySet())

        // Like the flag above, this is true when the top-area class changes or there is no old
        // entry.
        val handleTop = newEntry.getTopAreaClassName(context.resources) != oldEntry?.getTopAreaClassName(context.resources)

        val transaction = supportFragmentManager.beginTransaction().disallowAddToBackStack()

        // Remove the fragments of entries that left the stack, except those of the new and old top entries:
        (oldStack subtract newStack).flatMap {
            // The old top is excluded because its fragments must outlive this commit to animate
            // out. The new top is excluded because it may share a class name, and so a fragment,
            // with a leaving entry.
            tagsOf(it)
        }.subtract(tagsOf(newEntry)).subtract(oldEntry?.let { tagsOf(it) } ?: emptySet()).forEach { tag ->
            supportFragmentManager.findFragmentByTag(tag)?.let {
                transaction.remove(it)
            }
        }

        // and detach the fragments of the remaining entries below the top:
        newStack.flatMap {
            // Every remaining lower entry loses its views but keeps its fragment for a later
            // return to the top.
            tagsOf(it)
        }.subtract(tagsOf(newEntry)).subtract(oldEntry?.let { tagsOf(it) } ?: emptySet()).forEach { tag ->
            supportFragmentManager.findFragmentByTag(tag)?.let {
                if (!it.isDetached) {
                    transaction.detach(it)
                }
            }
        }

        // then show the new entry, reusing its fragments where they already exist:
        val primary = supportFragmentManager.findFragmentByTag(newEntry.getNavAreaClassName(context.resources))?.also {
            if (it.isDetached) {
                transaction.attach(it)
            }
        } ?: BuildPrimary(transaction, this@FragmentStack, oldStack, newStack, newEntry, oldEntry, pushing, sameFragment, adding, sharedElements, handleTop, slideIn).invoke()

        val secondary = supportFragmentManager.findFragmentByTag(newEntry.getTopAreaClassName(context.resources))?.also {
            if (it.isDetached) {
                transaction.attach(it)
            }
        } ?: BuildSecondary(transaction, this@FragmentStack, oldStack, newStack, newEntry, oldEntry, pushing, sameFragment, adding, sharedElements, handleTop, slideIn).invoke()

        val tertiary = supportFragmentManager.findFragmentByTag(newEntry.getFragmentClassName())?.also {
            if (it.isDetached) {
                transaction.attach(it)
            }
        } ?: BuildTertiary(transaction, this@FragmentStack, oldStack, newStack, newEntry, oldEntry, pushing, sameFragment, adding, sharedElements, handleTop, slideIn).invoke()

        if (pushing) {
            val primaryTransitionIn = if (sameFragment) BaseFragment2.TransitionIn.FADE_IN else BaseFragment2.TransitionIn.PAGE_CHANGED
            (primary as? NavAreaBaseFragment)?.let {
                it.sharedElements = sharedElements
                it.animateIn(primaryTransitionIn, adding)
            }

            // The top area fades in only when its class changed; otherwise the reused fragment
            // gets PAGE_CHANGED.
            secondary.animateIn(if (handleTop) BaseFragment2.TransitionIn.FADE_IN else BaseFragment2.TransitionIn.PAGE_CHANGED, adding)
            tertiary.animateIn(if (slideIn) BaseFragment2.TransitionIn.SLIDE_IN else BaseFragment2.TransitionIn.FADE_IN, adding)
        }

        // commitNow applies all queued adds, attaches, removals and detaches synchronously, before
        // the old top is animated out.
        transaction.commitNow()

        if (oldEntry != null) {
            animating = true

            val stackRef = WeakReference(this)
            // Each slot is the promise from animateOut, or null when that area is kept, its
            // fragment is missing, or the nav fragment is not a NavAreaBaseFragment. Null slots
            // are dropped.
            val deferredDestroys = listOfNotNull(
                (if (sameFragment) supportFragmentManager.findFragmentByTag(oldEntry.getNavAreaClassName(context.resources)) else null)?.let {
                    (it as? NavAreaBaseFragment)?.let { navArea ->
                        navArea.sharedElements = sharedElements
                        navArea.animateOut(BaseFragment2.TransitionOut.FADE_OUT, adding)
                    }
                },
                (if (handleTop) supportFragmentManager.findFragmentByTag(oldEntry.getTopAreaClassName(context.resources)) else null)?.let {
                    // The top fragment is animated out only when its class changed.
                    it.animateOut(BaseFragment2.TransitionOut.FADE_OUT, adding)
                },
                supportFragmentManager.findFragmentByTag(oldEntry.getFragmentClassName())?.let {
                    it.animateOut(if (slideIn) BaseFragment2.TransitionOut.SLIDE_OUT else BaseFragment2.TransitionOut.FADE_OUT, adding)
                },
            )

            // Once every outgoing animation has finished, the old entry's fragments are released.
            all(deferredDestroys, Kovenant.context, true)
                .successUi(BuildSuccess(stackRef, oldEntry, this@FragmentStack, sameFragment, adding, sharedElements, handleTop, slideIn, newStack))
                .failUi(BuildFailure(stackRef, oldEntry, this@FragmentStack, sameFragment, adding, sharedElements, handleTop, slideIn, newStack))
        }

        if (pushing) {
            // Called synchronously for every pushing change, without waiting for the animations.
            animateChangeCallback()
        }
    }

    /**
     * Replaces the whole stack with at least one entry. Because adding is false, slideIn follows
     * the old top.
     */
    fun setStack(vararg stack: Entry) {
        // Changes after the state has been saved are dropped.
        if (supportFragmentManager.isStateSaved) {
            FragmentStack::class.java.canonicalName
            return
        }

        // entries is reassigned to a new ArrayList on the next line, so oldStack still holds the
        // previous list.
        val oldStack = entries

        entries = ArrayList(stack.toList())

        transition(oldStack, entries, false, true)
    }

    fun push(entry: Entry) {
        // Changes after the state has been saved are dropped.
        if (supportFragmentManager.isStateSaved) {
            FragmentStack::class.java.canonicalName
            return
        }

        val oldStack = entries

        // adding is true, so the new entry's isSlidingIn decides how its content enters.
        entries = oldStack.appended(entry)

        transition(oldStack, entries, true, true)
    }

    /**
     * Example: [A, B] becomes [A, C]. B is no longer in the stack, so its fragments are removed
     * once they have animated out.
     */
    fun replaceTop(entry: Entry): Boolean {
        // On an empty stack, or once the state has been saved, nothing changes and false is
        // returned.
        if (entries.isNotEmpty() && !supportFragmentManager.isStateSaved) {
            val oldStack = entries
            entries = entries.droppedLast(1).appended(entry)
            transition(oldStack, entries, true, true)
            return true
        }
        return false
    }

    /**
     * One level of the stack. The class names it returns serve as fragment tags, so entries with
     * equal classes share one fragment.
     */
    abstract class Entry : Parcelable {
        open fun instantiateFragment(context: Context): BaseFragment2 {
            // Instantiates the content class by name; the cast fails if the class is not a
            // BaseFragment2.
            return Fragment.instantiate(context, getFragmentClass().name) as BaseFragment2
        }

        /**
         * Intersected with the other entry's ids in transition to get the shared elements.
         */
        open val closeButtonIds: Set<Int> = setOf(R.id.nav_area_close_button)

        abstract fun getFragmentClass(): Class<out BaseFragment2>

        /**
         * Overriding this changes both the nav fragment's class and its tag.
         */
        open fun getNavAreaClass(resources: Resources): Class<out NavAreaBaseFragment> = DefaultNavAreaFragment::class.java

        fun createNavAreaFragment(context: Context): NavAreaBaseFragment {
            return Fragment.instantiate(context, getNavAreaClass(context.resources).name) as NavAreaBaseFragment
        }

        open fun getFragmentClassName(): String = getFragmentClass().name

        fun getNavAreaClassName(resources: Resources): String = getNavAreaClass(resources).name

        open fun createTopFragment(context: Context): BaseFragment2 {
            return Fragment.instantiate(context, getTopAreaClass(context.resources).name) as BaseFragment2
        }

        open fun hasNavArea(resources: Resources): Boolean = true

        open fun hasBottomArea(resources: Resources): Boolean = false

        abstract fun getTopAreaClass(resources: Resources): Class<out BaseFragment2>

        open fun getTopAreaClassName(resources: Resources): String = getTopAreaClass(resources).name

        /**
         * The default measurements and offsets are all 0.
         */
        open fun measureNavArea(resources: Resources, containerWidth: Int, containerHeight: Int, topHeight: Int): Int {
            return 0
        }

        open fun measureContent(resources: Resources, containerWidth: Int, containerHeight: Int, topHeight: Int): Int = 0

        open fun topOffset(containerWidth: Int, containerHeight: Int, topHeight: Int): Int {
            return 0
        }

        open fun layoutTop(resources: Resources, containerWidth: Int, containerHeight: Int, topHeight: Int): Int {
            // Passes its three int arguments, in order, to defaultLayoutTop.
            return defaultLayoutTop(containerWidth, containerHeight, topHeight)
        }

        var wasShown: Boolean = false

        /**
         * Defaults to the stored wasShown flag; subclasses may override it.
         */
        open val isShown: Boolean
            get() = wasShown

        abstract fun isSlidingIn(): Boolean

        var keepAlive = false

        /**
         * Defaults to the stored keepAlive flag; subclasses may override it.
         */
        open val isKeepAlive: Boolean
            get() = keepAlive

        companion object {
            // 45% of the available height, kept between 180dp and the available height minus 300dp.
            fun defaultLayoutTop(height: Int, topInset: Int, bottomInset: Int): Int {
                // Example, if dpToPx gives 180 and 300: height 1000 with no insets gives preferred
                // 450 and maximum 700, so the result is 450. At height 500, preferred is 225 and
                // maximum is 200, so maximum wins. Because the minimum is checked first, the
                // maximum can fall below the minimum.
                val available = (height - topInset - bottomInset).toFloat()
                val preferred = 0.45f * available
                val minimum = dpToPx(180)
                val maximum = available - dpToPx(300)
                val top = when {
                    preferred < minimum -> minimum
                    preferred <= maximum -> preferred
                    else -> maximum
                }
                // The chosen size is counted from below topInset.
                return topInset + top.roundToInt()
            }
        }
    }

    override fun toString(): String {
        // Lists the entries bottom first, using each entry's toString.
        return entries.joinToString(", ")
    }
}

/*
 * Shows PAGE_COUNT intro pages in a single view by swapping the title, text and button label
 * according to a 0-based page index. Each press of the next button advances the index. The press
 * on the last page marks the tutorial complete and replaces the activity's entries with a
 * HomeEntry. The index is saved in onSaveInstanceState and restored in onViewCreated, so a
 * rotation keeps the page. TutorialEntry is the stack entry for this fragment; it holds a single
 * boolean, parcelled as one byte and used for equality.
 */
package app.navigation.tutorial

import android.content.res.Resources
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dpToPx
import app.navigation.BaseFragment2
import app.navigation.DefaultTopAreaFragment
import app.navigation.FragmentStack
import app.navigation.home.HomeFragment.HomeEntry
import app.ui.util.Localizer
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.MainActivity

/** Intro pages shown until the tutorial is complete; the last page leads to the landing page. */
class TutorialFragment : BaseFragment2() {

    class TutorialEntry(val first: Boolean) : FragmentStack.Entry() {
        override fun getFragmentClass(): Class<out BaseFragment2> = TutorialFragment::class.java

        override fun getTopAreaClass(resources: Resources): Class<out BaseFragment2> = DefaultTopAreaFragment::class.java

        override fun hasBottomArea(resources: Resources) = true

        override fun measureNavArea(resources: Resources, containerWidth: Int, containerHeight: Int, topHeight: Int) =
            containerHeight + Math.round(dpToPx(150))

        override fun isSlidingIn() = true

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // first is written as 1 or 0. createFromParcel reads it back in the same order and
            // treats any non-zero byte as true.
            dest.writeByte(if (first) 1 else 0)
        }

        override fun describeContents() = 0

        override fun equals(other: Any?) = other is TutorialEntry && other.first == first

        /**
         * The hash agrees with equals, which compares only first.
         */
        override fun hashCode() = if (first) 1 else 0

        override fun toString() = "TutorialEntry(first=$first)"

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<TutorialEntry> {
                override fun createFromParcel(source: Parcel) = TutorialEntry(source.readByte() != 0.toByte())
                override fun newArray(size: Int) = arrayOfNulls<TutorialEntry>(size)
            }
        }
    }

    /**
     * 0-based and kept within 0 to PAGE_COUNT - 1, that is 0 to 3.
     */
    private var page = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_tutorial, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without saved state, the field keeps its current value. A view rebuilt for the same
        // fragment instance therefore stays on its page instead of going back to 0.
        page = savedInstanceState?.getInt("page") ?: page
        showPage(view)
        view.findViewById<View>(R.id.tutorialNextButton).setOnClickListener {
            // With PAGE_COUNT 4, presses on pages 0, 1 and 2 advance. A press on page 3 finishes
            // the tutorial.
            if (page < PAGE_COUNT - 1) {
                page++
                showPage(view)
            } else {
                // Completion is recorded before navigating, and the navigation happens only when
                // the activity is a MainActivity.
                SupercellId.setTutorialComplete()
                (activity as? MainActivity)?.setEntries(HomeEntry())
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("page", page)
    }

    private fun showPage(view: View) {
        val number = page
        // Keys are built from the 0-based index; for example, page 2 uses
        // "tutorial_page_2_heading" and "tutorial_page_2_text". The string tables therefore need
        // keys for pages 0 to 3.
        Localizer.localize(view.findViewById<TextView>(R.id.tutorialTitle), "tutorial_page_${number}_heading")
        Localizer.localize(view.findViewById<TextView>(R.id.tutorialText), "tutorial_page_${number}_text")
        // Only the last page, page 3, gets the done label; the others get next.
        Localizer.localize(view.findViewById<TextView>(R.id.tutorialNextButton),
            if (page < PAGE_COUNT - 1) "tutorial_btn_next" else "tutorial_btn_done")
    }

    private companion object {
        const val PAGE_COUNT = 4
    }
}

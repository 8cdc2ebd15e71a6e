/*
 * Shows a list of expandable FAQ rows built from localized string keys and declares the two
 * back-stack entries that open this screen. Each entry decides the screen's navigation, top and
 * bottom areas from the tablet, small-screen and showProfile flags. Each entry also passes a key
 * prefix to the fragment through its arguments. When the view is created, the fragment scans the
 * string table for heading keys under that prefix and pairs each with its description key. It
 * sorts the pairs and inflates one row per item, wiring up click, link and expand listeners. Views
 * are looked up through a per-view cache that is cleared when the view is destroyed.
 */
package app.ui.faq;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ActivityUtils;
import app.friends.ConfigKey;
import app.friends.LinkClickHandler;
import app.friends.ParcelableEntry;
import app.navigation.BaseFragment2;
import app.navigation.DefaultNavAreaFragment;
import app.navigation.DefaultTopAreaFragment;
import app.navigation.NavAreaBaseFragment;
import app.navigation.ProfileNavAreaFragment;
import app.navigation.ProfileTopAreaFragment;
import app.navigation.SmallProfileTopAreaFragment;
import app.navigation.TabletProfileTopAreaFragment;
import app.navigation.FragmentStack.Entry;
import app.navigation.main.MainFragment;

import app.ui.util.Localizer;
import app.navigation.text.StringTable;

import com.sellerex.id.R;
import com.sellerex.id.SupercellId;
import com.sellerex.id.view.ExpandableFrameLayout;
import com.sellerex.id.view.SubPageTabLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.text.StringsKt;

public final class FaqFragment extends BaseFragment2 {
    /**
     * Maps view ids to found views; created lazily by findCachedView and emptied in
     * clearViewCache.
     */
    public HashMap viewCache;
    /**
     * Toolbar height, 20 dp converted to pixels once when the fragment is constructed.
     */
    public final float toolbarHeight = ActivityUtils.dpToPx(20);

    /**
     * The first variant of the back-stack entry: it uses the plain back and close button ids and
     * the "faq_topics" key prefix.
     */
    public static final class BackStackEntryV1 extends Entry implements ParcelableEntry {
        public static final Parcelable.Creator<BackStackEntryV1> CREATOR = new BackStackEntryV1Creator();
        /**
         * Ids of the views that act as close buttons for this entry, returned by
         * getCloseButtonIds.
         */
        public final Set<Integer> backButtonIds = SetsKt.setOf(new Integer[]{Integer.valueOf(R.id.back_button), Integer.valueOf(R.id.close_button)});
        public final Class<? extends BaseFragment2> fragmentClass = FaqFragment.class;
        public final boolean showProfile;
        public final boolean singleTop = true;

        @Override
        public final int describeContents() {
            return 0;
        }

        public BackStackEntryV1(boolean showProfile) {
            this.showProfile = showProfile;
        }

        @Override
        public final Set<Integer> getCloseButtonIds() {
            return this.backButtonIds;
        }

        @Override
        public final Class<? extends BaseFragment2> getFragmentClass() {
            return this.fragmentClass;
        }

        /**
         * Reports the singleTop field, which is always true.
         */
        @Override
        public final boolean isSlidingIn() {
            return this.singleTop;
        }

        /**
         * Tablets use the base entry's nav area; every other device uses DefaultNavAreaFragment,
         * whatever the value of showProfile.
         */
        @Override
        public final Class<? extends NavAreaBaseFragment> getNavAreaClass(Resources resources) {
            Intrinsics.checkParameterIsNotNull(resources, "resources");
            if (ActivityUtils.isTablet(resources)) {
                return super.getNavAreaClass(resources);
            }
            return DefaultNavAreaFragment.class;
        }

        /**
         * Phones always get DefaultTopAreaFragment; tablets get the profile top area when
         * showProfile is set and the main top area otherwise.
         */
        @Override
        public final Class<? extends BaseFragment2> getTopAreaClass(Resources resources) {
            Intrinsics.checkParameterIsNotNull(resources, "resources");
            if (!ActivityUtils.isTablet(resources)) {
                return DefaultTopAreaFragment.class;
            }
            if (this.showProfile) {
                return TabletProfileTopAreaFragment.class;
            }
            return MainFragment.TopAreaFragment.class;
        }

        @Override
        public final int measureNavArea(Resources resources, int containerWidth, int containerHeight, int topHeight) {
            Intrinsics.checkParameterIsNotNull(resources, "resources");
            // The result is containerHeight plus the rounded value of dp(150). The other arguments are
            // not used.
            return containerHeight + MathKt.roundToInt(ActivityUtils.dpToPx(150));
        }

        /**
         * With showProfile set, the top position comes from TabletProfileTopAreaFragment;
         * otherwise the entry's default layout is used.
         */
        @Override
        public final int layoutTop(Resources resources, int containerWidth, int containerHeight, int topHeight) {
            Intrinsics.checkParameterIsNotNull(resources, "resources");
            if (this.showProfile) {
                return TabletProfileTopAreaFragment.Companion.layoutTop(containerWidth, containerHeight, topHeight);
            }
            return Entry.Companion.defaultLayoutTop(containerWidth, containerHeight, topHeight);
        }

        /**
         * Without a profile there is no top offset, so 0 is returned.
         */
        @Override
        public final int topOffset(int containerWidth, int containerHeight, int topHeight) {
            return this.showProfile ? TabletProfileTopAreaFragment.Companion.topOffset(containerWidth, containerHeight, topHeight) : 0;
        }

        /**
         * A bottom area is present only on a tablet that is not showing the profile.
         */
        @Override
        public final boolean hasBottomArea(Resources resources) {
            Intrinsics.checkParameterIsNotNull(resources, "resources");
            return ActivityUtils.isTablet(resources) && !this.showProfile;
        }

        /**
         * Builds the fragment through the base entry, then stores "faq_topics" under
         * "faqItemPrefix"; onViewCreated reads that argument to choose which string keys become
         * rows.
         */
        @Override
        public final BaseFragment2 instantiateFragment(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            return ActivityUtils.putStringArgument(super.instantiateFragment(context), "faqItemPrefix", "faq_topics");
        }

        /**
         * Writes only showProfile, as a single byte: 1 for true and 0 for false.
         */
        @Override
        public final void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkParameterIsNotNull(parcel, "dest");
            parcel.writeByte(this.showProfile ? (byte) 1 : (byte) 0);
        }

        @Override
        public final String toString() {
            return "BackStackEntryV1(showProfile=" + this.showProfile + ")";
        }

        /**
         * Returns 1 when showProfile is true and 0 otherwise, so entries that are equal have equal
         * hashes.
         */
        @Override
        public final int hashCode() {
            int i = this.showProfile ? 1 : 0;
            if (i != 0) {
                return 1;
            }
            return i;
        }

        /**
         * Two entries are equal when they are the same object, or when both are BackStackEntryV1
         * with the same showProfile.
         */
        @Override
        public final boolean equals(Object obj) {
            if (this != obj) {
                if (!(obj instanceof BackStackEntryV1) || this.showProfile != ((BackStackEntryV1) obj).showProfile) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * The second variant of the back-stack entry: it uses the nav-area back and close button ids
     * and the "faq_topics_v2" prefix, and it also takes the small-screen flag into account.
     */
    public static final class BackStackEntryV2 extends Entry implements ParcelableEntry {
        public static final Parcelable.Creator<BackStackEntryV2> CREATOR = new BackStackEntryV2Creator();
        public final Set<Integer> backButtonIds = SetsKt.setOf(new Integer[]{Integer.valueOf(R.id.nav_area_back_button), Integer.valueOf(R.id.nav_area_close_button)});
        public final Class<? extends BaseFragment2> fragmentClass = FaqFragment.class;
        public final boolean showProfile;
        public final boolean singleTop = true;

        @Override
        public final int describeContents() {
            return 0;
        }

        public BackStackEntryV2(boolean showProfile) {
            this.showProfile = showProfile;
        }

        @Override
        public final Set<Integer> getCloseButtonIds() {
            return this.backButtonIds;
        }

        @Override
        public final Class<? extends BaseFragment2> getFragmentClass() {
            return this.fragmentClass;
        }

        @Override
        public final boolean isSlidingIn() {
            return this.singleTop;
        }

        @Override
        public final boolean hasBottomArea(Resources resources) {
            Intrinsics.checkParameterIsNotNull(resources, "resources");
            return ActivityUtils.isTablet(resources) && !this.showProfile;
        }

        /**
         * The nav area is omitted only on a tablet that shows the profile; every other combination
         * has one.
         */
        @Override
        public final boolean hasNavArea(Resources resources) {
            Intrinsics.checkParameterIsNotNull(resources, "resources");
            return !ActivityUtils.isTablet(resources) || !this.showProfile;
        }

        /**
         * Phones use DefaultNavAreaFragment, tablets with a profile use ProfileNavAreaFragment,
         * and tablets without a profile fall back to the base entry's choice.
         */
        @Override
        public final Class<? extends NavAreaBaseFragment> getNavAreaClass(Resources resources) {
            Intrinsics.checkParameterIsNotNull(resources, "resources");
            if (!ActivityUtils.isTablet(resources)) {
                return DefaultNavAreaFragment.class;
            }
            if (this.showProfile) {
                return ProfileNavAreaFragment.class;
            }
            return super.getNavAreaClass(resources);
        }

        @Override
        public final int measureNavArea(Resources resources, int containerWidth, int containerHeight, int topHeight) {
            Intrinsics.checkParameterIsNotNull(resources, "resources");
            // Small screens add the rounded dp(64) to containerHeight; other screens add the rounded
            // dp(150).
            return containerHeight + MathKt.roundToInt(resources.getBoolean(R.bool.isSmallScreen) ? ActivityUtils.dpToPx(64) : ActivityUtils.dpToPx(150));
        }

        @Override
        public final int layoutTop(Resources resources, int containerWidth, int containerHeight, int topHeight) {
            Intrinsics.checkParameterIsNotNull(resources, "resources");
            if (this.showProfile) {
                return TabletProfileTopAreaFragment.Companion.layoutTop(containerWidth, containerHeight, topHeight);
            }
            return Entry.Companion.defaultLayoutTop(containerWidth, containerHeight, topHeight);
        }

        @Override
        public final int topOffset(int containerWidth, int containerHeight, int topHeight) {
            return this.showProfile ? TabletProfileTopAreaFragment.Companion.topOffset(containerWidth, containerHeight, topHeight) : 0;
        }

        /**
         * The checks run in order, and the first match wins. Tablets choose between the profile
         * and main top areas. Phones with a profile choose the small or full profile top area by
         * the isSmallScreen resource. A phone without a profile reaches DefaultTopAreaFragment.
         */
        @Override
        public final Class<? extends BaseFragment2> getTopAreaClass(Resources resources) {
            Intrinsics.checkParameterIsNotNull(resources, "resources");
            if (ActivityUtils.isTablet(resources) && this.showProfile) {
                return TabletProfileTopAreaFragment.class;
            }
            if (ActivityUtils.isTablet(resources) && !this.showProfile) {
                return MainFragment.TopAreaFragment.class;
            }
            if (resources.getBoolean(R.bool.isSmallScreen) && this.showProfile) {
                return SmallProfileTopAreaFragment.class;
            }
            if (!resources.getBoolean(R.bool.isSmallScreen) && this.showProfile) {
                return ProfileTopAreaFragment.class;
            }
            return DefaultTopAreaFragment.class;
        }

        /**
         * Stores "faq_topics_v2" as the item prefix, so this entry reads a different set of FAQ
         * keys than BackStackEntryV1.
         */
        @Override
        public final BaseFragment2 instantiateFragment(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            return ActivityUtils.putStringArgument(super.instantiateFragment(context), "faqItemPrefix", "faq_topics_v2");
        }

        /**
         * Writes only showProfile, through ParcelCompat.writeBoolean.
         */
        @Override
        public final void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkParameterIsNotNull(parcel, "dest");
            ParcelCompat.writeBoolean(parcel, this.showProfile);
        }

        @Override
        public final String toString() {
            return "BackStackEntry(showProfile=" + this.showProfile + ")";
        }

        @Override
        public final int hashCode() {
            int i = this.showProfile ? 1 : 0;
            if (i != 0) {
                return 1;
            }
            return i;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this != obj) {
                if (!(obj instanceof BackStackEntryV2) || this.showProfile != ((BackStackEntryV2) obj).showProfile) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Returns the view with this id from the cache or, on a miss, from the fragment's root view,
     * storing the result for later calls.
     */
    public final View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        // Before onCreateView or after onDestroyView there is no root view, so null is returned
        // and nothing is cached.
        View root = getView();
        if (root == null) {
            return null;
        }
        view = root.findViewById(id);
        // A missing id is stored as a null value, but HashMap.get cannot tell that apart from an
        // absent key, so such ids are searched again on each call.
        this.viewCache.put(Integer.valueOf(id), view);
        return view;
    }

    /**
     * Empties the cache so views from a destroyed hierarchy are not handed out after the view is
     * recreated.
     */
    @Override
    public final void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public final View getBackButton() {
        return (ImageButton) findCachedView(R.id.back_button);
    }

    @Override
    public final float getToolbarHeight() {
        return this.toolbarHeight;
    }

    /**
     * Both views come through the cache; either can be null if the view hierarchy is absent.
     */
    @Override
    public final List<View> getToolbarViews() {
        return CollectionsKt.listOf(new View[]{findCachedView(R.id.toolbarBackground), findCachedView(R.id.toolbarShadow)});
    }

    /**
     * The layout is inflated without attaching it to the container, because the fragment framework
     * adds the returned view itself.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.fragment_faq, viewGroup, false);
    }

    /**
     * The cache is cleared after the base teardown, so views of the old hierarchy cannot leak into
     * the next onCreateView.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public final NestedScrollView getScrollView() {
        return (NestedScrollView) findCachedView(R.id.faqScrollView);
    }

    /**
     * This screen exposes no close button view; closing goes through the ids listed in the
     * back-stack entries.
     */
    @Override
    public final View getCloseButton() {
        return null;
    }

    @Override
    public final View getToolbar() {
        return (RelativeLayout) findCachedView(R.id.faqToolbar);
    }

    /**
     * Reports the "FAQ" screen to analytics on every resume, not only the first.
     */
    @Override
    public final void onResume() {
        super.onResume();
        SupercellId.INSTANCE.getSharedServices$supercellId_release().analytics.trackScreen("FAQ");
    }

    /**
     * Builds one row per FAQ item. Because rows are added to faq_content without clearing it, each
     * call appends a full set of rows to whatever the container already holds.
     */
    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        ActivityUtils.setLocalizedText((SubPageTabLayout) findCachedView(R.id.tabBarView), "faq_topics_heading", new Pair[0]);
        Bundle arguments = getArguments();
        String string = arguments != null ? arguments.getString("faqItemPrefix") : null;
        // Without the argument the prefix is empty, and only keys beginning with "_item_heading_"
        // would match.
        String prefix = string != null ? string : "";
        StringTable table = SupercellId.INSTANCE.getSharedServices$supercellId_release().localization.stringTable;
        // Keys come from the main string table when it holds any strings, otherwise from the
        // fallback table; the description and phone checks below test this same set.
        Set keys = (table.strings.size() > 0 ? table.strings : table.fallbackStrings).keySet();
        Collection arrayList = new ArrayList();
        for (Object next : keys) {
            String key = (String) next;
            Triple triple = null;
            if (StringsKt.startsWith(key, prefix + "_item_heading_", false)) {
                // the item number is the part of the key after the heading prefix
                String delimiter = prefix + "_item_heading_";
                // The key starts with the delimiter, so it is found at 0. For prefix "faq_topics"
                // and key "faq_topics_item_heading_3", the number is "3", the description key is
                // "faq_topics_item_description_3" and the phone key is
                // "faq_topics_item_description_3_phone".
                int index = StringsKt.indexOf(key, delimiter, 0, false);
                String number;
                if (index == -1) {
                    number = key;
                } else {
                    number = key.substring(index + delimiter.length(), key.length());
                }
                // Every matching heading key must end in a decimal integer, since parseInt throws
                // NumberFormatException for anything else.
                int itemNumber = Integer.parseInt(number);
                String descriptionKey = prefix + "_item_description_" + itemNumber;
                // A heading without a matching description key yields no triple and so produces no
                // row.
                if (keys.contains(descriptionKey)) {
                    String phoneKey = prefix + "_item_description_" + itemNumber + "_phone";
                    // the phone variant is used only when it exists and SMS is enabled
                    String description = (!keys.contains(phoneKey) || !SupercellId.INSTANCE.getRemoteConfiguration$supercellId_release().isEnabled(ConfigKey.SMS_ENABLED)) ? descriptionKey : phoneKey;
                    // Each triple holds the item number, the heading key and the chosen
                    // description key, in that order.
                    triple = new Triple(Integer.valueOf(itemNumber), next, description);
                }
            }
            if (triple != null) {
                arrayList.add(triple);
            }
        }
        // Rows are inflated in the order FaqItemComparator gives the triples.
        Iterator it = CollectionsKt.sortedWith(arrayList, new FaqItemComparator()).iterator();
        int i = 0;
        while (it.hasNext()) {
            Object next = it.next();
            int nextIndex = i + 1;
            // The index is checked for int overflow before use; a negative value means the count
            // wrapped around.
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            Triple triple = (Triple) next;
            final int intValue = ((Number) triple.getFirst()).intValue();
            final String heading = (String) triple.getSecond();
            final String description = (String) triple.getThird();
            // A null result means the item has no link, and then no FaqLinkAction is created.
            String link = SupercellId.INSTANCE.getSharedServices$supercellId_release().localization.getString(prefix + "_item_link_" + intValue);
            FaqLinkAction faqLinkAction = link != null ? new FaqLinkAction(link, this, prefix) : null;
            // Only the first row in sorted order counts as first.
            int isFirst = i == 0 ? 1 : 0;
            // The row is inflated against faq_content so it gets that parent's layout params, and
            // it is added on the next line rather than by the inflater.
            View itemRow = LayoutInflater.from(getContext()).inflate(R.layout.fragment_faq_item, (LinearLayout) findCachedView(R.id.faq_content), false);
            ((LinearLayout) findCachedView(R.id.faq_content)).addView(itemRow);
            Intrinsics.checkExpressionValueIsNotNull(itemRow, "itemRow");
            View separator = itemRow.findViewById(R.id.rowSeparator);
            Intrinsics.checkExpressionValueIsNotNull(separator, "itemRow.rowSeparator");
            // The first row hides its top separator (GONE, 8), and every later row shows it
            // (VISIBLE, 0).
            separator.setVisibility(isFirst != 0 ? 8 : 0);
            TextView textView = (TextView) itemRow.findViewById(R.id.titleTextView);
            Intrinsics.checkExpressionValueIsNotNull(textView, "itemRow.titleTextView");
            Localizer.setText(textView, heading, null);
            // Rows with a link need LinkMovementMethod so taps on link spans in the description
            // reach their handlers; the LinkClickHandler wraps the FaqLinkAction for that row.
            if (faqLinkAction != null) {
                TextView descriptionView = (TextView) itemRow.findViewById(R.id.descriptionTextView);
                Intrinsics.checkExpressionValueIsNotNull(descriptionView, "itemRow.descriptionTextView");
                descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
                descriptionView = (TextView) itemRow.findViewById(R.id.descriptionTextView);
                Intrinsics.checkExpressionValueIsNotNull(descriptionView, "itemRow.descriptionTextView");
                descriptionView.setLinksClickable(true);
                TextView linkedView = (TextView) itemRow.findViewById(R.id.descriptionTextView);
                Intrinsics.checkExpressionValueIsNotNull(linkedView, "itemRow.descriptionTextView");
                Localizer.setText(linkedView, description, new LinkClickHandler(faqLinkAction));
            } else {
                TextView plainView = (TextView) itemRow.findViewById(R.id.descriptionTextView);
                Intrinsics.checkExpressionValueIsNotNull(plainView, "itemRow.descriptionTextView");
                Localizer.setText(plainView, description, null);
            }
            // The analytics text for the heading key is used when one exists, else the key itself.
            // This label goes to the title row's click listener. The description container gets an
            // ExpandStateListener for this row.
            String label = SupercellId.INSTANCE.getSharedServices$supercellId_release().localization.getAnalyticsText(heading);
            if (label == null) {
                label = heading;
            }
            ((LinearLayout) itemRow.findViewById(R.id.titleRow)).setOnClickListener(new FaqItemClickListener(itemRow, label));
            ((ExpandableFrameLayout) itemRow.findViewById(R.id.descriptionContainer)).setOnStateChangeListener(new ExpandStateListener(this, itemRow));
            i = nextIndex;
        }
    }
}

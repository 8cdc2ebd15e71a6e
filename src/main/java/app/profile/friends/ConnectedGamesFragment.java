/*
 * Shows the list of games, each marked connected or not, with its nickname, levels and an install
 * or launch action. onAttach registers stateListener with the shared games state provider and
 * onDetach removes it; onViewCreated shows the progress bar and feeds the provider's current value
 * to that listener. Each state reaches refreshRows on the main thread, which sorts the games,
 * reuses or inflates tagged rows and dividers inside connectedGamesView and hands each row to
 * bindRow. Looked-up views are cached in viewCache until the view is destroyed.
 */
package app.profile.friends;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ActivityUtils;
import app.id.sdk.model.GameEntry;
import app.id.sdk.model.GameEntry2;
import app.friends.GamesState;
import app.navigation.BaseFragment;
import app.ui.util.Localizer;

import com.sellerex.id.R;
import com.sellerex.id.SupercellId;
import com.sellerex.id.view.ProgressBar;
import com.sellerex.id.view.WidthAdjustingMultilineButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class ConnectedGamesFragment extends BaseFragment {

    /**
     * Built once in the constructor, so the same instance goes to addListener in onAttach and to
     * removeListener in onDetach.
     */
    public final Function1<GamesState, Unit> stateListener;

    /**
     * Static entry point that ConnectedGamesStateAction uses to reach refreshRows.
     */
    public static final void refreshRowsOf(ConnectedGamesFragment connectedGamesFragment, List list, List list2) {
        connectedGamesFragment.refreshRows(list, list2);
    }

    /**
     * Looks the id up once under the fragment's root and then serves it from viewCache. With no
     * root view it returns null and caches nothing. A null lookup is stored, but a null get cannot
     * be told apart from a missing key, so it is looked up again next time. Entries point into the
     * current hierarchy, so clearViewCache must run when that hierarchy is destroyed.
     */
    public final View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Fills one game row. A non-null gameEntry means the game is connected. background is the
     * drawable resource chosen from the row's position.
     */
    public final View bindRow(View view, GameEntry2 gameEntry2, GameEntry gameEntry, int background) {
        TextView textView = (TextView) view.findViewById(R.id.systemNameLabel);
        Intrinsics.checkExpressionValueIsNotNull(textView, "systemNameLabel");
        Localizer.localize(textView, "game_name_" + gameEntry2.systemId);
        // Connected branch: the checkmark replaces the install button, and the nickname and levels
        // come from the entry.
        if (gameEntry != null) {
            TextView textView2 = (TextView) view.findViewById(R.id.systemNicknameLabel);
            Intrinsics.checkExpressionValueIsNotNull(textView2, "systemNicknameLabel");
            textView2.setText(gameEntry.nickname);
            TextView textView3 = (TextView) view.findViewById(R.id.systemNicknameLabel);
            Intrinsics.checkExpressionValueIsNotNull(textView3, "systemNicknameLabel");
            String nickname = gameEntry.nickname;
            // A null or blank nickname hides the label.
            textView3.setVisibility(nickname == null || StringsKt.isBlank(nickname) ? View.GONE : View.VISIBLE);
            // Levels become named arguments numbered from 1 for the per-game string: levels ["12",
            // "3400"] give {"1"="12", "2"="3400"}, localized with key player_level_info_ plus the
            // systemId.
            List<String> list = gameEntry.levels;
            if (list != null) {
                List arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                int index = 0;
                for (String level : list) {
                    int position = index + 1;
                    // Guards against the counter wrapping past Integer.MAX_VALUE.
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }
                    arrayList.add(TuplesKt.to(String.valueOf(position), level));
                    index = position;
                }
                Map levelArgs = MapsKt.toMap(arrayList);
                TextView textView4 = (TextView) view.findViewById(R.id.systemLevelLabel);
                Intrinsics.checkExpressionValueIsNotNull(textView4, "systemLevelLabel");
                Localizer.setLocalizedText(textView4, "player_level_info_" + gameEntry2.systemId, levelArgs);
                TextView textView5 = (TextView) view.findViewById(R.id.systemLevelLabel);
                Intrinsics.checkExpressionValueIsNotNull(textView5, "systemLevelLabel");
                textView5.setVisibility(View.VISIBLE);
            } else {
                // With no levels the text is cleared as well as hidden, so a reused row keeps
                // nothing from the game it showed before.
                TextView textView6 = (TextView) view.findViewById(R.id.systemLevelLabel);
                Intrinsics.checkExpressionValueIsNotNull(textView6, "systemLevelLabel");
                textView6.setText(null);
                TextView textView7 = (TextView) view.findViewById(R.id.systemLevelLabel);
                Intrinsics.checkExpressionValueIsNotNull(textView7, "systemLevelLabel");
                textView7.setVisibility(View.GONE);
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.checkmark);
            Intrinsics.checkExpressionValueIsNotNull(imageView, "checkmark");
            imageView.setVisibility(View.VISIBLE);
            WidthAdjustingMultilineButton widthAdjustingMultilineButton = (WidthAdjustingMultilineButton) view.findViewById(R.id.installButton);
            Intrinsics.checkExpressionValueIsNotNull(widthAdjustingMultilineButton, "installButton");
            widthAdjustingMultilineButton.setVisibility(View.GONE);
        } else {
            // Not connected: the nickname label shows the localized not-connected text upper-cased
            // through UpperCaseMapper, and the install button takes the checkmark's place.
            TextView textView8 = (TextView) view.findViewById(R.id.systemNicknameLabel);
            Intrinsics.checkExpressionValueIsNotNull(textView8, "systemNicknameLabel");
            Localizer.setLocalizedText(textView8, "account_games_info_not_connected", UpperCaseMapper.INSTANCE);
            TextView textView9 = (TextView) view.findViewById(R.id.systemNicknameLabel);
            Intrinsics.checkExpressionValueIsNotNull(textView9, "systemNicknameLabel");
            textView9.setVisibility(View.VISIBLE);
            TextView textView10 = (TextView) view.findViewById(R.id.systemLevelLabel);
            Intrinsics.checkExpressionValueIsNotNull(textView10, "systemLevelLabel");
            textView10.setVisibility(View.GONE);
            ImageView imageView2 = (ImageView) view.findViewById(R.id.checkmark);
            Intrinsics.checkExpressionValueIsNotNull(imageView2, "checkmark");
            imageView2.setVisibility(View.GONE);
            WidthAdjustingMultilineButton widthAdjustingMultilineButton2 = (WidthAdjustingMultilineButton) view.findViewById(R.id.installButton);
            Intrinsics.checkExpressionValueIsNotNull(widthAdjustingMultilineButton2, "installButton");
            widthAdjustingMultilineButton2.setVisibility(View.VISIBLE);
            String installUrl = gameEntry2.installUrl;
            // The install listener is only set when the game has an install URL; a reused row's
            // listener is cleared otherwise.
            if (installUrl != null) {
                ((WidthAdjustingMultilineButton) view.findViewById(R.id.installButton)).setOnClickListener(new InstallClickListener(installUrl, view, this, gameEntry2, gameEntry, background));
            } else {
                ((WidthAdjustingMultilineButton) view.findViewById(R.id.installButton)).setOnClickListener(null);
            }
        }
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.systemRowView);
        Intrinsics.checkExpressionValueIsNotNull(linearLayout, "systemRowView");
        boolean enabled = true;
        // A disconnected game, or one with no launch URL, gets a disabled row.
        if (gameEntry == null || gameEntry2.launchUrl == null) {
            enabled = false;
        }
        linearLayout.setEnabled(enabled);
        // The background drawable is the position-based one chosen by refreshRows.
        ViewCompat.setBackground((LinearLayout) view.findViewById(R.id.systemRowView), ContextCompat.getDrawable(view.getContext(), background));
        // Set or cleared on every bind because rows are reused for different games.
        if (gameEntry2.launchUrl != null) {
            ((LinearLayout) view.findViewById(R.id.systemRowView)).setOnClickListener(new RowClickListener(this, gameEntry2, gameEntry, background));
        } else {
            ((LinearLayout) view.findViewById(R.id.systemRowView)).setOnClickListener(null);
        }
        LinearLayout linearLayout2 = (LinearLayout) view.findViewById(R.id.systemRowView);
        Intrinsics.checkExpressionValueIsNotNull(linearLayout2, "systemRowView");
        linearLayout2.setSoundEffectsEnabled(false);
        // Loads the icon AppIcon_ plus systemId plus .png through the shared asset service. The
        // callback holds the row only through a WeakReference, so a pending load does not keep a
        // discarded row alive.
        SupercellId.INSTANCE.getSharedServices$supercellId_release().assets.getDrawable("AppIcon_" + gameEntry2.systemId + ".png", new ImageLoadCallback(new WeakReference(view)));
        return view;
    }

    /**
     * viewCache may still be null if no lookup has happened yet.
     */
    @Override
    public final void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    // Reuses existing rows and dividers, adds missing ones and removes the surplus.
    public final void refreshRows(List<GameEntry> connectedGames, List<GameEntry2> availableGames) {
        // Holds first the map capacity, then the divider index and finally the background resource
        // for each row.
        int i;
        // Returns without changes when there is no view hierarchy, since every lookup below
        // expects connectedGamesView to exist.
        if (getView() != null) {
            // Both lists are taken once, before any child is added, so rows and dividers created
            // in this pass are not counted again.
            List<View> dividerViews = getDividerViews();
            List<View> rowViews = getRowViews();
            // Connected games are indexed by systemId, and if two share an id the later one wins.
            // The map decides the sort order and which GameEntry each row is bound to.
            i = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(connectedGames, 10)), 16);
            Map linkedHashMap = new LinkedHashMap(i);
            for (Object next : connectedGames) {
                linkedHashMap.put(((GameEntry) next).systemId, next);
            }
            // Connected games come first, then games are ordered by sort name ignoring case; see
            // RowComparator.
            List<GameEntry2> sortedGames = CollectionsKt.sortedWith(availableGames, new RowComparator(linkedHashMap));
            int index = 0;
            for (GameEntry2 gameEntry2 : sortedGames) {
                int next = index + 1;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                // Every row after the first needs a divider before it. One is added only when the
                // existing divider-tagged children cannot cover position index - 1.
                if (index > 0 && ((i = index - 1) < 0 || i > CollectionsKt.getLastIndex(dividerViews))) {
                    addDividerRow();
                }
                View view;
                // Existing rows are reused in order. Missing ones are inflated, tagged with rowTag
                // and appended after any divider added just above.
                if (index >= 0 && index <= CollectionsKt.getLastIndex(rowViews)) {
                    view = rowViews.get(index);
                } else {
                    LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.connectedGamesView);
                    View inflate = LayoutInflater.from(linearLayout.getContext()).inflate(R.layout.fragment_profile_list_item_game, (LinearLayout) findCachedView(R.id.connectedGamesView), false);
                    inflate.setTag(rowTag);
                    linearLayout.addView(inflate);
                    Intrinsics.checkExpressionValueIsNotNull(inflate, "newSystemRow()");
                    view = inflate;
                }
                int lastIndex = CollectionsKt.getLastIndex(sortedGames);
                // Chooses the background by position: a single game gets list_button; otherwise
                // the first row gets list_button_top, the last list_button_bottom and the rest
                // list_button_middle. Three games give top, middle, bottom.
                i = index == 0 ? index == lastIndex ? R.drawable.list_button : R.drawable.list_button_top : index == lastIndex ? R.drawable.list_button_bottom : R.drawable.list_button_middle;
                Intrinsics.checkExpressionValueIsNotNull(view, "view");
                bindRow(view, gameEntry2, (GameEntry) linkedHashMap.get(gameEntry2.systemId), i);
                index = next;
            }
            // n games need n - 1 dividers and n rows, so anything left from a longer earlier list
            // is removed: going from five games to three drops two dividers and two rows. For zero
            // games, max keeps the count at zero and every divider goes.
            for (View divider : CollectionsKt.drop(dividerViews, Math.max(0, sortedGames.size() - 1))) {
                ((LinearLayout) findCachedView(R.id.connectedGamesView)).removeView(divider);
            }
            for (View row : CollectionsKt.drop(rowViews, sortedGames.size())) {
                ((LinearLayout) findCachedView(R.id.connectedGamesView)).removeView(row);
            }
        }
    }

    @Override
    public final void trackScreen() {
        // Reports the screen under the name Connected Games to the shared analytics service.
        SupercellId.INSTANCE.getSharedServices$supercellId_release().analytics.trackScreen("Connected Games");
    }

    /**
     * Collects the children of connectedGamesView tagged with dividerTag, in child order. With no
     * view, findCachedView returns null here, so callers check getView first, as refreshRows does.
     */
    public final List<View> getDividerViews() {
        LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.connectedGamesView);
        Iterable indices = RangesKt.until(0, linearLayout.getChildCount());
        ArrayList<View> arrayList = new ArrayList<>();
        Iterator iterator = indices.iterator();
        while (iterator.hasNext()) {
            View childAt = linearLayout.getChildAt(((IntIterator) iterator).nextInt());
            Intrinsics.checkExpressionValueIsNotNull(childAt, "it");
            if (!Intrinsics.areEqual(childAt.getTag(), dividerTag)) {
                childAt = null;
            }
            if (childAt != null) {
                arrayList.add(childAt);
            }
        }
        return arrayList;
    }

    /**
     * Same scan as getDividerViews but matching rowTag, so rowViews.get(k) is the k-th game row in
     * the layout.
     */
    public final List<View> getRowViews() {
        LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.connectedGamesView);
        Iterable indices = RangesKt.until(0, linearLayout.getChildCount());
        ArrayList<View> arrayList = new ArrayList<>();
        Iterator iterator = indices.iterator();
        while (iterator.hasNext()) {
            View childAt = linearLayout.getChildAt(((IntIterator) iterator).nextInt());
            Intrinsics.checkExpressionValueIsNotNull(childAt, "it");
            if (!Intrinsics.areEqual(childAt.getTag(), rowTag)) {
                childAt = null;
            }
            if (childAt != null) {
                arrayList.add(childAt);
            }
        }
        return arrayList;
    }

    /**
     * Appends at the end of connectedGamesView. refreshRows calls it just before appending the
     * next row, which keeps rows and dividers alternating.
     */
    public final void addDividerRow() {
        LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.connectedGamesView);
        View view = new View(getContext());
        view.setTag(dividerTag);
        view.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.gray95));
        // Full width, 1dp tall, rounded to whole pixels.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MathKt.roundToInt(ActivityUtils.dpToPx(1))));
        linearLayout.addView(view);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The listener lives from attach to detach, so updates can arrive while no view exists;
        // the state action guards its lookups and refreshRows returns early in that case.
        SupercellId.INSTANCE.getSharedServices$supercellId_release().gamesStateProvider().addListener(this.stateListener);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.fragment_profile_connected_games, viewGroup, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing here keeps a recreated view from being served views of the destroyed hierarchy.
        clearViewCache();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        SupercellId.INSTANCE.getSharedServices$supercellId_release().gamesStateProvider().removeListener(this.stateListener);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.connectedGamesView);
        Intrinsics.checkExpressionValueIsNotNull(linearLayout, "connectedGamesView");
        // The list stays hidden behind the progress bar until a non-null state arrives.
        linearLayout.setVisibility(View.INVISIBLE);
        LinearLayoutCompat linearLayoutCompat = (ProgressBar) findCachedView(R.id.progressBar);
        Intrinsics.checkExpressionValueIsNotNull(linearLayoutCompat, "progressBar");
        linearLayoutCompat.setVisibility(View.VISIBLE);
        // Runs the provider's current value through the same listener, so a state that already
        // exists is shown without waiting for a change; a null value leaves the progress bar up.
        this.stateListener.invoke(SupercellId.INSTANCE.getSharedServices$supercellId_release().gamesStateProvider().value);
    }

    /**
     * Lazily created id-to-view map behind findCachedView.
     */
    public HashMap viewCache;
    /**
     * Identity markers used as view tags to tell dividers from game rows among the children of
     * connectedGamesView.
     */
    public static final Object dividerTag = new Object();
    public static final Object rowTag = new Object();

    public ConnectedGamesFragment() {
        this.stateListener = new StateListener(this);
    }
}

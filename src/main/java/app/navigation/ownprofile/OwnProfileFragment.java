/*
 * Shows the signed-in player's own profile in two steps. An OwnProfileEntry puts the profile
 * header above the page it was opened over, which PageFragment hosts as a child; openSettings then
 * hands the activity a SettingsEntry whose fragment holds the avatar editor, name field, connected
 * games, account details, marketing and consent switches, FAQ and log out. Both entries parcel the
 * profile and the hideOnClose flag, and NavArea's close button reads that flag on the top entry to
 * choose between popping back and dismissing the window. Saving, loading and switch requests run
 * as promises whose UI callbacks reach the fragment through a WeakReference.
 */
package app.navigation.ownprofile;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.ActivityUtils;
import app.account.api.AccountApi;
import app.account.model.AccountInfo;
import app.account.model.IdSubscriptions;
import app.account.sdk.model.OwnProfile;
import app.account.sdk.model.ProfileSetResult;
import app.friends.AvatarItem;
import app.friends.ConfigKey;
import app.navigation.BaseFragment2;
import app.navigation.DefaultNavAreaFragment;
import app.navigation.FragmentStack;
import app.navigation.NavAreaBaseFragment;
import app.navigation.PageEntry;
import app.navigation.ProfileNavAreaFragment;
import app.navigation.ProfileTopAreaFragment;
import app.navigation.SmallProfileTopAreaFragment;
import app.navigation.TabletProfileTopAreaFragment;
import app.profile.friends.ConnectedGamesFragment;
import app.ui.faq.FaqFragment;
import app.ui.selector.AvatarSelectors;
import app.ui.util.Localizer;

import com.sellerex.id.R;
import com.sellerex.id.SupercellId;
import com.sellerex.id.ui.MainActivity;
import com.sellerex.id.view.AvatarView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.ui.KovenantUiApi;

/**
 * The signed-in player's own profile parts, opened from the profile header: avatar and name editor,
 * connected games, account settings, FAQ and log out.
 */
public class OwnProfileFragment extends BaseFragment2 {
    /**
     * ARG_PROFILE carries the profile into OwnProfileFragment, and ARG_PAGE carries the underlying
     * page entry into PageFragment.
     */
    private static final String ARG_PROFILE = "profile";
    private static final String ARG_PAGE = "page";

    /**
     * Avatar items grouped by category in the order each category first appears in the asset list;
     * the insertion order makes the first label match the first group shown.
     */
    private final Map<String, List<AvatarItem>> avatarsByCategory = new LinkedHashMap<>();
    /**
     * The list the avatar adapter was built over; it is refilled in place when a label is picked,
     * so the adapter keeps the same list object.
     */
    private final List<AvatarItem> shownAvatars = new ArrayList<>();
    /**
     * Id of the last avatar tapped in this view, null until a tap; save returns early when both
     * this and the name change are null.
     */
    private String chosenAvatar;

    /**
     * Entry of the own profile: the profile header above the last of the entries it replaced
     * (PageFragment). Entries showing the same page are equal, whatever pages lie below it.
     */
    public static final class OwnProfileEntry extends FragmentStack.Entry {
        /**
         * Reads the fields in the order writeToParcel writes them (profile, the previous list,
         * then hideOnClose as one byte); a change on one side must be made on the other.
         */
        public static final Parcelable.Creator<OwnProfileEntry> CREATOR = new Parcelable.Creator<OwnProfileEntry>() {
            @Override
            public OwnProfileEntry createFromParcel(Parcel parcel) {
                OwnProfile profile = parcel.readParcelable(OwnProfile.class.getClassLoader());
                List<FragmentStack.Entry> previous = new ArrayList<>();
                // readList appends into the given empty list, resolving the written entry classes
                // through the Entry class loader.
                parcel.readList(previous, FragmentStack.Entry.class.getClassLoader());
                return new OwnProfileEntry(profile, previous, parcel.readByte() != 0);
            }

            @Override
            public OwnProfileEntry[] newArray(int size) {
                return new OwnProfileEntry[size];
            }
        };

        public final OwnProfile profile;
        public final List<FragmentStack.Entry> previous;
        public final boolean hideOnClose;

        public OwnProfileEntry(OwnProfile profile, List<FragmentStack.Entry> previous, boolean hideOnClose) {
            this.profile = profile;
            // Copies the caller's list, so later changes to it don't alter this entry's page,
            // equality or hash.
            this.previous = new ArrayList<>(previous);
            this.hideOnClose = hideOnClose;
        }

        @Override
        public Class<? extends BaseFragment2> getFragmentClass() {
            return PageFragment.class;
        }

        @Override
        public Class<? extends BaseFragment2> getTopAreaClass(Resources resources) {
            // The tablet check comes first, so a tablet that is also flagged small still gets the
            // tablet header.
            if (ActivityUtils.isTablet(resources)) {
                return TabletProfileTopAreaFragment.class;
            }
            if (resources.getBoolean(R.bool.isSmallScreen)) {
                return SmallProfileTopAreaFragment.class;
            }
            return ProfileTopAreaFragment.class;
        }

        @Override
        public Class<? extends NavAreaBaseFragment> getNavAreaClass(Resources resources) {
            return ActivityUtils.isTablet(resources) ? ProfileNavAreaFragment.class : DefaultNavAreaFragment.class;
        }

        @Override
        public boolean hasBottomArea(Resources resources) {
            return true;
        }

        @Override
        public boolean hasNavArea(Resources resources) {
            return !ActivityUtils.isTablet(resources);
        }

        @Override
        public int measureNavArea(Resources resources, int containerWidth, int containerHeight, int topHeight) {
            // The nav area is the container height plus dpToPx(64) on small screens or dpToPx(150)
            // otherwise, rounded; for example, if dpToPx(150) returns 300, a 1000 px container
            // gives 1300.
            return containerHeight + Math.round(resources.getBoolean(R.bool.isSmallScreen) ? ActivityUtils.dpToPx(64) : ActivityUtils.dpToPx(150));
        }

        // Same layout as the FAQ opened from the profile (FaqFragment.BackStackEntryV2(true)),
        // which shares this top area.
        @Override
        public int layoutTop(Resources resources, int containerWidth, int containerHeight, int topHeight) {
            return TabletProfileTopAreaFragment.Companion.layoutTop(containerWidth, containerHeight, topHeight);
        }

        @Override
        public int topOffset(int containerWidth, int containerHeight, int topHeight) {
            return TabletProfileTopAreaFragment.Companion.topOffset(containerWidth, containerHeight, topHeight);
        }

        @Override
        public boolean isSlidingIn() {
            return true;
        }

        @Override
        public BaseFragment2 instantiateFragment(Context context) {
            // PageFragment receives the newest entry in previous under ARG_PAGE; previous must be
            // non-empty, or get(size - 1) throws IndexOutOfBoundsException.
            BaseFragment2 fragment = super.instantiateFragment(context);
            Bundle args = new Bundle();
            args.putParcelable(ARG_PAGE, previous.get(previous.size() - 1));
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // hideOnClose is written as 1 or 0, and the read side treats any non-zero byte as
            // true.
            parcel.writeParcelable(profile, flags);
            parcel.writeList(previous);
            parcel.writeByte((byte) (hideOnClose ? 1 : 0));
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof OwnProfileEntry)) {
                return false;
            }
            OwnProfileEntry entry = (OwnProfileEntry) other;
            // Objects.equals accepts a null profile on either side, but page() requires both
            // previous lists to be non-empty.
            return Objects.equals(profile, entry.profile) && page().equals(entry.page()) && hideOnClose == entry.hideOnClose;
        }

        @Override
        public int hashCode() {
            // Built from the same three values equals compares, so equal entries hash alike.
            return Objects.hash(profile, page(), hideOnClose);
        }

        private FragmentStack.Entry page() {
            return previous.get(previous.size() - 1);
        }

        @Override
        public String toString() {
            return "OwnProfileEntry(profile=" + profile + ", previous=" + previous + ", hideOnClose=" + hideOnClose + ")";
        }
    }

    /**
     * Entry of the own profile's parts. Its nav area's close returns to the page underneath, or
     * hides the window when the profile came with a login or registration.
     */
    public static final class SettingsEntry extends PageEntry {
        public static final Parcelable.Creator<SettingsEntry> CREATOR = new Parcelable.Creator<SettingsEntry>() {
            @Override
            public SettingsEntry createFromParcel(Parcel parcel) {
                // Reads the profile and then the hideOnClose byte, matching writeToParcel.
                return new SettingsEntry(parcel.readParcelable(OwnProfile.class.getClassLoader()), parcel.readByte() != 0);
            }

            @Override
            public SettingsEntry[] newArray(int size) {
                return new SettingsEntry[size];
            }
        };

        public final OwnProfile profile;
        public final boolean hideOnClose;

        public SettingsEntry(OwnProfile profile, boolean hideOnClose) {
            this.profile = profile;
            this.hideOnClose = hideOnClose;
        }

        @Override
        public Class<? extends BaseFragment2> getFragmentClass() {
            // The fragment is this class itself, while the nav area is NavArea below, whose close
            // button reads hideOnClose.
            return OwnProfileFragment.class;
        }

        @Override
        public Class<? extends NavAreaBaseFragment> getNavAreaClass(Resources resources) {
            return NavArea.class;
        }

        @Override
        public BaseFragment2 instantiateFragment(Context context) {
            BaseFragment2 fragment = super.instantiateFragment(context);
            Bundle args = new Bundle();
            // Passing the profile as an argument lets a recreated fragment read it again in
            // onViewCreated.
            args.putParcelable(ARG_PROFILE, profile);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeParcelable(profile, flags);
            parcel.writeByte((byte) (hideOnClose ? 1 : 0));
        }

        @Override
        public boolean equals(Object other) {
            // Compares the two parcelled fields, with the profile compared null-safely.
            return other instanceof SettingsEntry && Objects.equals(profile, ((SettingsEntry) other).profile) && hideOnClose == ((SettingsEntry) other).hideOnClose;
        }

        @Override
        public int hashCode() {
            return Objects.hash(profile, hideOnClose);
        }

        @Override
        public String toString() {
            return "SettingsEntry(profile=" + profile + ", hideOnClose=" + hideOnClose + ")";
        }
    }

    /** The own profile's page: the page it was opened over, hosted below the profile header. */
    public static class PageFragment extends BaseFragment2 {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A bare FrameLayout with a fixed id is the container for the hosted page, and the id
            // lets the child manager find the page again.
            FrameLayout page = new FrameLayout(inflater.getContext());
            page.setId(R.id.ownProfilePage);
            return page;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The child fragment manager restores its own fragments after recreation, so the page
            // is created only when none is attached; commitNow adds it before this method returns.
            if (getChildFragmentManager().findFragmentById(R.id.ownProfilePage) == null) {
                // ARG_PAGE is set by OwnProfileEntry.instantiateFragment; without it page would be
                // null here.
                FragmentStack.Entry page = getArguments().getParcelable(ARG_PAGE);
                getChildFragmentManager().beginTransaction().replace(R.id.ownProfilePage, page.instantiateFragment(requireContext())).commitNow();
            }
        }
    }

    /** Nav area of the own profile's parts: see SettingsEntry. */
    public static class NavArea extends DefaultNavAreaFragment {
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            getCloseButton().setOnClickListener(v -> {
                MainActivity activity = ActivityUtils.getMainActivity(this);
                // With no activity or an empty back stack the click does nothing.
                List<FragmentStack.Entry> entries = activity != null ? activity.getBackStackEntries() : null;
                if (entries == null || entries.isEmpty()) {
                    return;
                }
                FragmentStack.Entry top = entries.get(entries.size() - 1);
                // A SettingsEntry with hideOnClose false pops back to the page underneath; any
                // other top entry, or hideOnClose true, dismisses the window.
                if (top instanceof SettingsEntry && !((SettingsEntry) top).hideOnClose) {
                    activity.popBackStack();
                } else {
                    activity.animateDismiss();
                }
            });
        }
    }

    /**
     * The profile header's tap: opens the parts over the own profile's page, with the newest own
     * profile.
     */
    public static void openSettings(MainActivity activity) {
        // A null activity or empty stack leaves top null, and instanceof is false for null, so
        // nothing opens unless an OwnProfileEntry is on top.
        List<FragmentStack.Entry> entries = activity != null ? activity.getBackStackEntries() : null;
        FragmentStack.Entry top = entries == null || entries.isEmpty() ? null : entries.get(entries.size() - 1);
        if (top instanceof OwnProfileEntry) {
            // Prefers the shared services' current own profile, which a successful save replaces,
            // and falls back to the profile stored in the entry; hideOnClose carries over
            // unchanged.
            OwnProfile profile = SupercellId.INSTANCE.getSharedServices$supercellId_release().profile.ownProfile;
            activity.removeEntry(new SettingsEntry(profile != null ? profile : ((OwnProfileEntry) top).profile, ((OwnProfileEntry) top).hideOnClose));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_own_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // SettingsEntry.instantiateFragment puts this argument in place; without it the profile
        // reads below would fail.
        OwnProfile profile = getArguments().getParcelable(ARG_PROFILE);
        AvatarView avatarView = (AvatarView) view.findViewById(R.id.ownProfileAvatar);
        avatarView.show(profile.avatar, AvatarView.TransitionDirection.NONE);
        ((TextView) view.findViewById(R.id.ownProfileName)).setText(profile.name);

        // As in PageFragment, connected games is added only when the container is empty, so a
        // restored child is kept.
        if (getChildFragmentManager().findFragmentById(R.id.connectedGamesContainer) == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.connectedGamesContainer, new ConnectedGamesFragment()).commitNow();
        }

        setUpAvatarEditor(view, avatarView);
        loadAccountSection();

        localize(view, R.id.saveAvatarButton, "account_avatar_save");
        localize(view, R.id.faqButton, "faq_topics_heading");
        localize(view, R.id.logoutButton, "account_log_out");
        localize(view, R.id.marketingSwitch, "account_marketing");
        // The listener captures the root view so save can read the edited name from it.
        view.findViewById(R.id.saveAvatarButton).setOnClickListener(v -> save(view));
        view.findViewById(R.id.faqButton).setOnClickListener(v -> {
            MainActivity activity = ActivityUtils.getMainActivity(this);
            if (activity != null) {
                activity.removeEntry(new FaqFragment.BackStackEntryV2(true));
            }
        });
        // Logout runs first and happens even when no MainActivity is found; only the dismiss
        // depends on the activity.
        view.findViewById(R.id.logoutButton).setOnClickListener(v -> {
            SupercellId.INSTANCE.logout$supercellId_release();
            MainActivity activity = ActivityUtils.getMainActivity(this);
            if (activity != null) {
                activity.animateDismiss();
            }
        });
    }

    private static void localize(View root, int id, String key) {
        Localizer.localize((TextView) root.findViewById(id), key);
    }

    /**
     * Avatars are the bundled images under sdk/avatars, grouped by the part of their name before
     * the first underscore; the labels pick the group.
     */
    private void setUpAvatarEditor(View view, AvatarView avatarView) {
        // Both collections live on the fragment, which outlives its view, so clearing them keeps a
        // recreated view from listing every avatar twice.
        avatarsByCategory.clear();
        shownAvatars.clear();
        try {
            // A failing listing is swallowed and a null result is treated as no files; either way
            // the editor is left empty.
            String[] files = requireContext().getAssets().list("sdk/avatars");
            for (String file : files != null ? files : new String[0]) {
                // For example, hat_red.png gives id hat_red and category hat; a name with no
                // underscore, or one starting with it such as _x.png, forms its own category
                // because underscore > 0 is required.
                String id = file.endsWith(".png") ? file.substring(0, file.length() - 4) : file;
                int underscore = id.indexOf('_');
                String category = underscore > 0 ? id.substring(0, underscore) : id;
                List<AvatarItem> items = avatarsByCategory.get(category);
                if (items == null) {
                    items = new ArrayList<>();
                    avatarsByCategory.put(category, items);
                }
                items.add(new AvatarItem(id, id));
            }
        } catch (IOException ignored) {
        }

        // A tap records the id for save and shows that avatar on the large view, using the
        // direction the adapter reports.
        AvatarSelectors.SelectorAdapter avatarAdapter = new AvatarSelectors.SelectorAdapter(shownAvatars, (item, direction) -> {
            chosenAvatar = item.id;
            avatarView.show(item.id, direction);
            return Unit.INSTANCE;
        });
        // Picking a label swaps shownAvatars to that category and clears the avatar highlight with
        // -1; chosenAvatar is kept, so a pending choice survives the label change.
        AvatarSelectors.LoginSelectorAdapter labelAdapter = new AvatarSelectors.LoginSelectorAdapter(new ArrayList<>(avatarsByCategory.keySet()), (label, direction) -> {
            shownAvatars.clear();
            shownAvatars.addAll(avatarsByCategory.get(label));
            avatarAdapter.selected = -1;
            avatarAdapter.notifyDataSetChanged();
            return Unit.INSTANCE;
        });
        // With at least one category the first group is shown and the first label selected before
        // the lists get their adapters; with none, both lists stay empty.
        if (!avatarsByCategory.isEmpty()) {
            shownAvatars.addAll(avatarsByCategory.values().iterator().next());
            labelAdapter.selected = 0;
        }

        RecyclerView avatarList = (RecyclerView) view.findViewById(R.id.avatarList);
        avatarList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        avatarList.setAdapter(avatarAdapter);
        RecyclerView labelList = (RecyclerView) view.findViewById(R.id.labelList);
        labelList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        labelList.setAdapter(labelAdapter);
    }

    /**
     * Sends the chosen avatar and the name when it changed. A name outside the configured length
     * limits ([shortest, longest]) is refused before any call.
     */
    private void save(View view) {
        // The baseline name comes from the shared current profile when one is loaded, else from
        // the argument, so after a successful save the saved name is the one compared.
        OwnProfile current = SupercellId.INSTANCE.getSharedServices$supercellId_release().profile.ownProfile;
        String oldName = (current != null ? current : (OwnProfile) getArguments().getParcelable(ARG_PROFILE)).name;
        String name = ((TextView) view.findViewById(R.id.ownProfileName)).getText().toString().trim();
        // A trimmed name equal to the old one (a null old name counts as empty) becomes null,
        // meaning no name change; for example, old name Alex with typed " Alex " gives null.
        if (name.equals(oldName != null ? oldName : "")) {
            name = null;
        }
        // limits is a JSON array [min, max]; optInt gives 0 for a missing min and
        // Integer.MAX_VALUE for a missing max, and with no array no check runs. With [3, 15], "Al"
        // (2) is refused and "Alex" (4) passes.
        JSONArray limits = SupercellId.INSTANCE.getRemoteConfiguration$supercellId_release().json.optJSONArray(ConfigKey.NAME_LENGTH_LIMITS.key);
        MainActivity activity = ActivityUtils.getMainActivity(this);
        // The check applies only to a changed name, so an unchanged name outside the limits still
        // lets an avatar change through.
        if (name != null && limits != null && (name.length() < limits.optInt(0) || name.length() > limits.optInt(1, Integer.MAX_VALUE))) {
            if (activity != null) {
                activity.showErrorDialog("invalid_name", null);
            }
            return;
        }
        // Nothing changed, so no request is sent.
        if (name == null && chosenAvatar == null) {
            return;
        }
        WeakReference<OwnProfileFragment> ref = new WeakReference<>(this);
        Promise<ProfileSetResult, Exception> saved = SupercellId.INSTANCE.getSharedServices$supercellId_release().friendsApi.setProfile(name, chosenAvatar, null);
        // On success the returned profile replaces the shared own profile, which openSettings and
        // the next save read.
        KovenantUiApi.successUi(saved, (ProfileSetResult result) -> {
            SupercellId.INSTANCE.getSharedServices$supercellId_release().profile.ownProfile = result.profile;
            return Unit.INSTANCE;
        });
        KovenantUiApi.failUi(saved, errorHandler(ref));
    }

    /**
     * The callback looks the fragment up only when it runs; if the fragment is gone or not in a
     * MainActivity, the error is dropped without a dialog.
     */
    private static Function1<Exception, Unit> errorHandler(WeakReference<OwnProfileFragment> ref) {
        return e -> {
            OwnProfileFragment fragment = ref.get();
            MainActivity activity = fragment != null ? ActivityUtils.getMainActivity(fragment) : null;
            if (activity != null) {
                activity.showErrorDialog(e, null);
            }
            return Unit.INSTANCE;
        };
    }

    /**
     * Account info, the marketing preference and one switch per consent scope.
     */
    private void loadAccountSection() {
        // Starts two independent requests, account info and subscription settings; each succeeds
        // or fails on its own and writes into the view only if the fragment and its view still
        // exist.
        AccountApi api = SupercellId.INSTANCE.getSharedServices$supercellId_release().accountApi;
        WeakReference<OwnProfileFragment> ref = new WeakReference<>(this);
        Promise<AccountInfo, Exception> info = api.getAccountInfo();
        KovenantUiApi.successUi(info, (AccountInfo accountInfo) -> {
            OwnProfileFragment fragment = ref.get();
            // Shows the email, or the phone when the email is null.
            if (fragment != null && fragment.getView() != null) {
                ((TextView) fragment.getView().findViewById(R.id.accountInfoText)).setText(accountInfo.email != null ? accountInfo.email : accountInfo.phone);
            }
            return Unit.INSTANCE;
        });
        KovenantUiApi.failUi(info, errorHandler(ref));

        Promise<IdSubscriptions, Exception> settings = api.getSettings();
        KovenantUiApi.successUi(settings, (IdSubscriptions subscriptions) -> {
            OwnProfileFragment fragment = ref.get();
            if (fragment != null && fragment.getView() != null) {
                fragment.showSettings(fragment.getView(), subscriptions);
            }
            return Unit.INSTANCE;
        });
        KovenantUiApi.failUi(settings, errorHandler(ref));
    }

    private void showSettings(View view, IdSubscriptions subscriptions) {
        AccountApi api = SupercellId.INSTANCE.getSharedServices$supercellId_release().accountApi;
        WeakReference<OwnProfileFragment> ref = new WeakReference<>(this);
        CompoundButton marketing = (CompoundButton) view.findViewById(R.id.marketingSwitch);
        // Removing the listener before setChecked keeps the loaded value from being sent back as a
        // change; the listener is attached again afterwards.
        marketing.setOnCheckedChangeListener(null);
        marketing.setChecked(subscriptions.acceptMarketing);
        // Each toggle sends the new value, and only a failure is acted on, through errorHandler.
        marketing.setOnCheckedChangeListener((button, on) -> KovenantUiApi.failUi(api.setMarketingPreference(on), errorHandler(ref)));

        LinearLayout consents = (LinearLayout) view.findViewById(R.id.consentContainer);
        // Clearing first keeps a repeated load from stacking duplicate switches.
        consents.removeAllViews();
        for (IdSubscriptions.Scope scope : subscriptions.scopes) {
            Switch consent = new Switch(getContext());
            // The label key is account_consent_ followed by the scope id; for example, scope news
            // gives account_consent_news.
            Localizer.localize(consent, "account_consent_" + scope.id);
            // setChecked runs before the listener is attached, so the initial state sends nothing.
            consent.setChecked(scope.consent);
            // The lambda captures this iteration's scope, so each switch reports its own scope id.
            consent.setOnCheckedChangeListener((button, on) -> KovenantUiApi.failUi(api.setMarketingConsent(scope.id, on), errorHandler(ref)));
            consents.addView(consent);
        }
    }
}

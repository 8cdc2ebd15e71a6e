/*
 * Builds the saved-accounts screen: a tab header, one expandable row per account known to the
 * shared singleton, and a button for logging in with another ID. onViewCreated inflates each row
 * into the profile list, attaches SavedLoginClickListener to the row content and
 * ForgetSavedClickListener to its delete button, and both capture that row's account.
 * ProfileSelectorPage is the navigation-stack entry that names this fragment and its top-area
 * fragment and sizes the nav area. Both fragments cache views by id and clear the cache when their
 * view is destroyed.
 */
package app.ui.profile;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.friends.TabTouchListener;
import app.navigation.BaseFragment2;
import app.navigation.FragmentStack;
import app.ui.util.Localizer;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.sellerex.id.IdAccount;
import com.sellerex.id.R;
import com.sellerex.id.SupercellId;
import com.sellerex.id.view.EdgeAntialiasingImageView;
import com.sellerex.id.view.ExpandableFrameLayout;
import com.sellerex.id.view.WidthAdjustingMultilineButton;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ProfileSelectorFragment extends BaseFragment2 {

    /**
     * Maps a view id to its View for the current hierarchy. It is created lazily and emptied in
     * onDestroyView.
     */
    public HashMap viewCache;

    /**
     * Navigation-stack entry for this screen. It holds no parcelled data, so writeToParcel writes
     * nothing and the creator rebuilds a fresh page.
     */
    public static final class ProfileSelectorPage extends FragmentStack.Entry {
        public static final ProfileSelectorPageCreator CREATOR = new ProfileSelectorPageCreator(null);
        public final Class<? extends BaseFragment2> fragmentClass = ProfileSelectorFragment.class;
        /**
         * Returned by isSlidingIn. It is not parcelled, so a page rebuilt by the creator starts
         * with false.
         */
        public boolean selected;

        public static final class ProfileSelectorPageCreator implements Parcelable.Creator {
            public ProfileSelectorPageCreator(DefaultConstructorMarker marker) {
            }

            @Override
            public final Object createFromParcel(Parcel parcel) {
                return new ProfileSelectorPage();
            }

            @Override
            public final Object[] newArray(int size) {
                return new ProfileSelectorPage[size];
            }
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final Class<? extends BaseFragment2> getFragmentClass() {
            return this.fragmentClass;
        }

        @Override
        public final boolean hasBottomArea(Resources resources) {
            return true;
        }

        @Override
        public final int measureNavArea(Resources resources, int containerWidth, int containerHeight, int topHeight) {
            // The nav area takes a third of the container width, rounded down by integer division;
            // a width of 1080 gives 360. Both heights are ignored.
            return (containerWidth * 1) / 3;
        }

        @Override
        public final Class<? extends BaseFragment2> getTopAreaClass(Resources resources) {
            return ProfileSelectorTopFragment.class;
        }

        @Override
        public final boolean isSlidingIn() {
            return this.selected;
        }

        @Override
        public final void writeToParcel(Parcel parcel, int flags) {
        }
    }

    /**
     * Fragment named by getTopAreaClass. It inflates the top-area layout without attaching it to
     * the parent and clears its cache on destroy, as the outer fragment does.
     */
    public static final class ProfileSelectorTopFragment extends BaseFragment2 {

        public HashMap viewCache;

        @Override
        public final void clearViewCache() {
            if (this.viewCache != null) {
                this.viewCache.clear();
            }
        }

        @Override
        public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            return layoutInflater.inflate(R.layout.fragment_profile_selector_top_area, viewGroup, false);
        }

        @Override
        public final void onDestroyView() {
            super.onDestroyView();
            clearViewCache();
        }
    }

    /**
     * Uses the same lookup-and-cache scheme as ConfirmDialogFragment. It returns null before the
     * view exists, and failed lookups are retried on each call.
     */
    public final View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public final void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_profile_selector, viewGroup, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The screen is recorded on every resume, so each return to this screen counts again.
        SupercellId.INSTANCE.getSharedServices$supercellId_release().analytics.trackScreen("Saved Credentials");
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // When the layout has no tab header, the tab setup is skipped.
        View tabView = findCachedView(R.id.saved_logins);
        if (tabView != null) {
            tabView.setBackgroundResource(R.drawable.tab_button_single);
            ((RelativeLayout) tabView.findViewById(R.id.tab_icon)).setBackgroundResource(R.drawable.tab_icon_shadows);
            EdgeAntialiasingImageView leftIcon = (EdgeAntialiasingImageView) tabView.findViewById(R.id.tab_icon_left);
            Localizer.loadImage(leftIcon, "tab_icon_id.png", true);
            EdgeAntialiasingImageView rightIcon = (EdgeAntialiasingImageView) tabView.findViewById(R.id.tab_icon_right);
            Localizer.loadImage(rightIcon, "tab_icon_gear.png", true);
            TextView tabTitle = (TextView) tabView.findViewById(R.id.tab_title);
            Localizer.localize(tabTitle, "switch_heading");
            tabView.setOnTouchListener(new TabTouchListener(tabView));
        }
        // Rows follow the order of getAccounts. With no accounts the list stays empty, and only
        // the other-ID button is wired.
        for (IdAccount account : SupercellId.INSTANCE.getAccounts()) {
            // The list is passed for layout params only; with false the row is not attached, so it
            // is added explicitly below.
            View inflated = LayoutInflater.from(getContext()).inflate(R.layout.fragment_profile_selector_account_row_view, (LinearLayout) findCachedView(R.id.profileList), false);
            // If the layout's root is not an ExpandableFrameLayout, rowView is null and that
            // account gets no row.
            if (!(inflated instanceof ExpandableFrameLayout)) {
                inflated = null;
            }
            ExpandableFrameLayout rowView = (ExpandableFrameLayout) inflated;
            if (rowView != null) {
                TextView emailView = (TextView) rowView.findCachedView(R.id.accountEmailView);
                String email = account.getEmail();
                // The email is shown when present; otherwise the phone number is used.
                if (email == null) {
                    email = account.getPhone();
                    if (email != null) {
                        try {
                            // Region ZZ is libphonenumber's unknown region, so only numbers
                            // written with a leading plus and country code parse. On
                            // NumberParseException the raw phone string is shown unchanged.
                            Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(email, "ZZ");
                            // Left-to-right embedding keeps the number readable in RTL layouts
                            email = '\u202a' + PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL) + '\u202c';
                        } catch (NumberParseException ignored) {
                        }
                    }
                }
                // If both email and phone are null, the text is set to null and the view stays
                // empty.
                emailView.setText(email);
                TextView playerIdView = (TextView) rowView.findCachedView(R.id.accountPlayerIdView);
                CharSequence playerId = account.getPlayerId();
                // playerIdEmpty is 1 for a null or empty id and 0 otherwise. XOR with 1 flips it,
                // so hasPlayerId is 1 only for a non-empty id.
                int playerIdEmpty = playerId == null || playerId.length() == 0 ? 1 : 0;
                int hasPlayerId = playerIdEmpty ^ 1;
                String playerIdText = account.getPlayerId();
                // An empty id is turned into null text.
                if (playerIdText == null || playerIdEmpty != 0) {
                    playerIdText = null;
                }
                playerIdView.setText(playerIdText);
                // 0 and 8 are View.VISIBLE and View.GONE, so a row without a player id takes no
                // space for that line.
                playerIdView.setVisibility(hasPlayerId != 0 ? 0 : 8);
                // Rows are put in the expanded state before they are added to the list.
                rowView.setExpanded(true, false);
                ((LinearLayout) findCachedView(R.id.profileList)).addView(rowView);
                ((FrameLayout) rowView.findCachedView(R.id.profileAccountView)).setOnClickListener(new SavedLoginClickListener(account, this));
                // The account is stored as a tag under the profileAccountView id, so code holding
                // only the row view can get its account back.
                rowView.setTag(R.id.profileAccountView, account);
                ((ImageView) rowView.findCachedView(R.id.deleteAccountButton)).setOnClickListener(new ForgetSavedClickListener(account, this));
            }
        }
        ((WidthAdjustingMultilineButton) findCachedView(R.id.loginWithAnotherIdButton)).setOnClickListener(new LoginOtherIdClickListener(this));
    }
}

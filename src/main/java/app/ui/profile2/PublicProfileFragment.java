/*
 * Shows another player's public profile and runs friendship actions on it. onCreate starts load,
 * which passes a mapped profile to stateLoader; ProfileStateApplier then stores it in state and
 * calls render, and PublicProfileDialogHandler shows any failure. render draws from state, or from
 * the arguments until a Details state exists, and chooses the visible buttons from flags, blocked
 * and self. Each action goes through runOperation, which first publishes an in-progress copy of
 * state with the requested flags and then attaches the success and failure handlers. Block and
 * unblock also reload the profile by scid once they succeed.
 */
package app.ui.profile2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ActivityUtils;
import app.account.api.ApiException;
import app.account.api.FriendApi;
import app.friends.DeferredLoader;
import app.friends.FriendCache;
import app.friends.ResetRefreshTime;
import app.friends.Result;
import app.id.sdk.model.GameEntry;
import app.navigation.BaseDialogFragment;
import app.navigation.BaseFragment2;
import app.navigation.MessageDialogFragment;
import app.profile.FriendEntry;
import app.profile.Profile;
import app.sdk.core.model.ProfileFlags;
import app.ui.util.Localizer;

import com.sellerex.id.R;
import com.sellerex.id.SupercellId;
import com.sellerex.id.ui.MainActivity;
import com.sellerex.id.view.AvatarView;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import nl.komponents.kovenant.Kovenant;
import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.ui.KovenantUiApi;

/**
 * Public profile of another player: header, games, and the actions its relationship allows.
 */
public class PublicProfileFragment extends BaseFragment2 {
    /**
     * FriendProfileScreen fills these keys. ARG_TAG is also overwritten when a profile loaded by
     * profile code arrives.
     */
    public static final String ARG_PROFILE_ID = "profileId";
    public static final String ARG_SCID = "scid";
    public static final String ARG_NAME = "name";
    public static final String ARG_AVATAR = "avatar";
    public static final String ARG_TAG = "tag";
    public static final String ARG_TAG_NAME = "tagName";
    public static final String ARG_FLAG = "flag";

    /**
     * This loader is built with ProfileStateApplier as its success side and
     * PublicProfileDialogHandler as its failure side, so load, runOperation and reloadAfter all
     * reach the screen through those two sides.
     */
    public final DeferredLoader<ProfileState> stateLoader = new DeferredLoader<>(new ProfileStateApplier(this), new PublicProfileDialogHandler(this));

    /**
     * state stays null until the first result is applied; until then render uses the values from
     * the arguments.
     */
    public ProfileState state;

    /**
     * Set once the friend count has been asked for. runOperation clears it after a change into or
     * out of FRIENDS, so the next render asks again.
     */
    private boolean friendsRequested;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The load starts before the view exists. If it finishes first, render returns early and
        // onViewCreated draws the screen later.
        load();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_public_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.addFriendButton).setOnClickListener(v -> showSendRequestDialog());
        view.findViewById(R.id.acceptButton).setOnClickListener(v -> acceptRequest());
        view.findViewById(R.id.rejectButton).setOnClickListener(v -> rejectRequest());
        view.findViewById(R.id.cancelRequestButton).setOnClickListener(v -> cancelRequest());
        view.findViewById(R.id.removeFriendButton).setOnClickListener(v -> removeFriend());
        view.findViewById(R.id.unfollowButton).setOnClickListener(v -> unfollow());
        view.findViewById(R.id.blockButton).setOnClickListener(v -> block());
        view.findViewById(R.id.unblockButton).setOnClickListener(v -> unblock());
        view.findViewById(R.id.reportButton).setOnClickListener(v -> report());
        localize(view, R.id.addFriendButton, "public_profile_add_friend");
        localize(view, R.id.acceptButton, "public_profile_accept");
        localize(view, R.id.rejectButton, "public_profile_reject");
        localize(view, R.id.cancelRequestButton, "public_profile_cancel_request");
        localize(view, R.id.removeFriendButton, "public_profile_remove_friend");
        localize(view, R.id.unfollowButton, "public_profile_unfollow");
        localize(view, R.id.blockButton, "public_profile_block");
        localize(view, R.id.unblockButton, "public_profile_unblock");
        localize(view, R.id.reportButton, "public_profile_report");
        // Draws right after wiring, using any state that has already arrived or else the
        // placeholder from the arguments.
        render();
    }

    /**
     * First load: by profile code when the entry has one, else by scid.
     */
    private void load() {
        FriendApi api = SupercellId.INSTANCE.getSharedServices$supercellId_release().friendsApi;
        // profileId is null when there are no arguments or no profile code, and the profile is
        // then loaded by scid.
        String profileId = getArguments() != null ? getArguments().getString(ARG_PROFILE_ID) : null;
        if (profileId != null) {
            // The entry has no tag then: the loaded profile's is shown.
            stateLoader.load(KovenantApi.then(api.getProfileById(profileId), (Profile profile) -> {
                // The arguments are known to exist on this path. The tag is stored there because
                // render reads the tag only from the arguments.
                getArguments().putString(ARG_TAG, profile.tag);
                return (ProfileState) ProfileAccountStateMapper.INSTANCE.invoke(profile);
            }));
        } else {
            stateLoader.load(KovenantApi.then(api.getProfile(getArguments().getString(ARG_SCID)), ProfileStateMapper.INSTANCE));
        }
    }

    /**
     * Shows the state; before the first load, the placeholder from the arguments.
     */
    public void render() {
        View view = getView();
        if (view == null) {
            return;
        }
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ProfileState.Details details = state instanceof ProfileState.Details ? (ProfileState.Details) state : null;
        // Once loaded, the profile's name and avatar replace the placeholders from the entry.
        String name = details != null ? details.name : args.getString(ARG_NAME);
        String avatar = details != null ? details.avatar : args.getString(ARG_AVATAR);
        ((TextView) view.findViewById(R.id.publicProfileName)).setText(name);
        ((TextView) view.findViewById(R.id.publicProfileTag)).setText(args.getString(ARG_TAG));
        ((AvatarView) view.findViewById(R.id.publicProfileAvatar)).show(avatar, AvatarView.TransitionDirection.NONE);

        // Loading covers both the time before the first state and any running operation. For
        // example, with inProgress true the progress bar shows and every action button is
        // disabled, although the buttons stay visible.
        boolean loading = details == null || details.inProgress;
        view.findViewById(R.id.progressBar).setVisibility(loading ? View.VISIBLE : View.GONE);
        TextView status = (TextView) view.findViewById(R.id.publicProfileStatus);
        TextView games = (TextView) view.findViewById(R.id.publicProfileGames);
        // Status and games stay blank until a Details state arrives.
        if (details == null) {
            status.setText(null);
            games.setText(null);
        } else {
            Localizer.localize(status, details.online ? "account_friend_status_online" : "account_friend_status_offline");
            games.setText(gamesText(details.games));
            // Every render may ask for the friend count, but requestFriendsOf sends only one
            // request until friendsRequested is cleared.
            requestFriendsOf(details);
        }

        // No actions are offered on one's own profile or before a state exists.
        boolean actions = details != null && !details.self;
        ProfileFlags flags = details != null ? details.flags : null;
        boolean blocked = details != null && details.blocked;
        // The buttons follow the flags: NONE shows add, REQUEST_RECEIVED shows accept and reject,
        // REQUEST_SENT shows cancel, and FRIENDS shows remove and unfollow. A blocked profile
        // shows only unblock and report. For example, FRIENDS without a block shows remove,
        // unfollow, block and report.
        showButton(view, R.id.addFriendButton, actions && !blocked && flags == ProfileFlags.NONE);
        showButton(view, R.id.acceptButton, actions && !blocked && flags == ProfileFlags.REQUEST_RECEIVED);
        showButton(view, R.id.rejectButton, actions && !blocked && flags == ProfileFlags.REQUEST_RECEIVED);
        showButton(view, R.id.cancelRequestButton, actions && !blocked && flags == ProfileFlags.REQUEST_SENT);
        showButton(view, R.id.removeFriendButton, actions && !blocked && flags == ProfileFlags.FRIENDS);
        showButton(view, R.id.unfollowButton, actions && !blocked && flags == ProfileFlags.FRIENDS);
        showButton(view, R.id.blockButton, actions && !blocked);
        showButton(view, R.id.unblockButton, actions && blocked);
        showButton(view, R.id.reportButton, actions);
        // The buttons are disabled while loading, so a second action cannot start while one is
        // running.
        for (int id : new int[]{R.id.addFriendButton, R.id.acceptButton, R.id.rejectButton, R.id.cancelRequestButton, R.id.removeFriendButton, R.id.unfollowButton, R.id.blockButton, R.id.unblockButton, R.id.reportButton}) {
            view.findViewById(id).setEnabled(!loading);
        }
    }

    private static void showButton(View root, int id, boolean shown) {
        root.findViewById(id).setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    private static void localize(View root, int id, String key) {
        Localizer.localize((TextView) root.findViewById(id), key);
    }

    private static String gamesText(List<GameEntry> games) {
        StringBuilder text = new StringBuilder();
        if (games != null) {
            for (GameEntry game : games) {
                // Entries are separated by newlines, with none before the first entry or after the
                // last.
                if (text.length() > 0) {
                    text.append('\n');
                }
                // The game name comes from the localization key "game_name_" plus systemId, with
                // the raw systemId as the fallback; each line reads "name: nickname", or just the
                // name when there is no nickname.
                String gameName = SupercellId.INSTANCE.getSharedServices$supercellId_release().localization.getString("game_name_" + game.systemId);
                text.append(gameName != null ? gameName : game.systemId);
                if (game.nickname != null) {
                    text.append(": ").append(game.nickname);
                }
            }
        }
        return text.toString();
    }

    /**
     * Friend count of the shown profile, asked once, and again after a friendship changes.
     */
    private void requestFriendsOf(ProfileState.Details details) {
        // Nothing is asked for one's own profile or a profile without a scid. The flag is set
        // before the call, so repeated renders do not send duplicate requests.
        if (friendsRequested || details.self || details.scid == null) {
            return;
        }
        friendsRequested = true;
        WeakReference<PublicProfileFragment> ref = new WeakReference<>(this);
        // Only success is handled. After a failure the count keeps its old text, and
        // friendsRequested stays true until a friendship change clears it.
        KovenantUiApi.successUi(SupercellId.INSTANCE.getSharedServices$supercellId_release().friendsApi.getFriendsOf(details.scid), (List<FriendEntry> friends) -> {
            PublicProfileFragment fragment = ref.get();
            View view = fragment != null ? fragment.getView() : null;
            if (view != null) {
                Map<String, String> args = new HashMap<>();
                // The count goes into placeholder "1". Exactly one friend picks the singular key,
                // while 0 or 2 or more use the plural key.
                args.put("1", String.valueOf(friends.size()));
                Localizer.setLocalizedText((TextView) view.findViewById(R.id.publicProfileFriendsCount), friends.size() == 1 ? "public_profile_friends_count_one" : "public_profile_friends_count", args);
            }
            return Unit.INSTANCE;
        });
    }

    private ProfileState.Details details() {
        return state instanceof ProfileState.Details ? (ProfileState.Details) state : null;
    }

    private static FriendCache friendsService() {
        return SupercellId.INSTANCE.getSharedServices$supercellId_release().getFriendsService();
    }

    private static FriendApi friendsApi() {
        return SupercellId.INSTANCE.getSharedServices$supercellId_release().friendsApi;
    }

    /**
     * Marks the state with the requested relationship while the call runs; the handlers then
     * republish it on success or restore the old flags on failure. A success makes the friends
     * list load again when it shows next; one that makes or ends a friendship also asks the
     * friend count again when the state shows next.
     */
    private void runOperation(Promise promise, ProfileFlags request, Function1 onSuccess, Function1 onFailure) {
        // This needs a loaded Details state. The value is true when the operation moves into or
        // out of FRIENDS: FRIENDS to NONE (remove) or REQUEST_RECEIVED to FRIENDS (accept) gives
        // true, and NONE to REQUEST_SENT gives false.
        boolean friendsChange = (details().flags == ProfileFlags.FRIENDS) != (request == ProfileFlags.FRIENDS);
        // The in-progress copy is published as a promise that has already succeeded, so the
        // requested relationship and the disabled buttons show at once.
        stateLoader.load(Promise.Companion.ofSuccess(state.withRequest(request, true), Kovenant.INSTANCE.getContext()));
        KovenantUiApi.successUi(promise, new ResetRefreshTime(friendsService()));
        if (friendsChange) {
            WeakReference<PublicProfileFragment> ref = new WeakReference<>(this);
            KovenantUiApi.successUi(promise, done -> {
                PublicProfileFragment fragment = ref.get();
                if (fragment != null) {
                    fragment.friendsRequested = false;
                }
                return Unit.INSTANCE;
            });
        }
        // The caller supplies both handlers; the failure handlers passed in by the actions receive
        // the flags from before the operation.
        KovenantUiApi.successUi(promise, onSuccess);
        KovenantUiApi.failUi(promise, onFailure);
    }

    private void showSendRequestDialog() {
        MainActivity activity = ActivityUtils.getMainActivity(this);
        // Nothing opens before a state is loaded or without the main activity.
        if (activity == null || details() == null) {
            return;
        }
        BaseDialogFragment dialog = MessageDialogFragment.newInstance("public_profile_send_request_heading", "public_profile_send_request_text", "btn_ok", "btn_cancel");
        // The request is not sent here; the dialog's callback is given this fragment.
        dialog.callback = new SendRequestDialogClickHandler(this);
        activity.showDialogFragment(dialog, "popupDialog");
    }

    /**
     * This method is static and takes the fragment as a parameter; with no loaded state it does
     * nothing.
     */
    public static void sendFriendRequest(PublicProfileFragment f) {
        ProfileState.Details details = f.details();
        if (details == null) {
            return;
        }
        String scid = details.scid;
        WeakReference ref = new WeakReference<>(f);
        // The answer holds one result per scid; a failed one fails the request.
        Promise promise = KovenantApi.then(friendsApi().createRequests(Collections.singletonList(scid)), (Map<String, Result<Boolean, Exception>> results) -> {
            // A missing entry for the scid gives null, which is not a Failure, so it counts as
            // success.
            Result<Boolean, Exception> result = results.get(scid);
            if (result instanceof Result.Failure) {
                Exception e = ((Result.Failure<Boolean, Exception>) result).exception;
                // A RuntimeException is rethrown as it is. Any other exception becomes
                // ApiException("generic"), because the lambda cannot throw checked exceptions.
                throw e instanceof RuntimeException ? (RuntimeException) e : new ApiException("generic");
            }
            return Boolean.TRUE;
        });
        // The flags captured before the operation go to the failure handler, so the old
        // relationship can be shown again.
        f.runOperation(promise, ProfileFlags.REQUEST_SENT, new ProfileRefreshHandler(ref), new ProfileLinkErrorHandler(ref, details.flags));
    }

    private void acceptRequest() {
        ProfileState.Details details = details();
        WeakReference ref = new WeakReference<>(this);
        // Accepting calls getProfile on the friends service and sets FRIENDS as the requested
        // relationship.
        runOperation(friendsService().getProfile(details.scid), ProfileFlags.FRIENDS, new ProfileRefreshHandler(ref), new ProfileAccountErrorHandler(ref, details.flags));
    }

    private void cancelRequest() {
        ProfileState.Details details = details();
        WeakReference ref = new WeakReference<>(this);
        // Cancelling and rejecting both set NONE as the requested relationship and use the same
        // kind of handlers.
        runOperation(friendsApi().cancelRequest(details.scid), ProfileFlags.NONE, new ProfileBoolRefreshHandler(ref), new ProfileRequestErrorHandler(ref, details.flags));
    }

    private void rejectRequest() {
        ProfileState.Details details = details();
        WeakReference ref = new WeakReference<>(this);
        runOperation(friendsApi().rejectRequest(details.scid), ProfileFlags.NONE, new ProfileBoolRefreshHandler(ref), new ProfileRequestErrorHandler(ref, details.flags));
    }

    private void removeFriend() {
        ProfileState.Details details = details();
        WeakReference ref = new WeakReference<>(this);
        // Removing and unfollowing both set NONE; the two differ only in the friends-service call
        // they make.
        runOperation(friendsService().removeFriendChecked(details.scid), ProfileFlags.NONE, new ProfileBoolRefreshHandler(ref), new ProfileUnlinkErrorHandler(ref, details.flags));
    }

    private void unfollow() {
        ProfileState.Details details = details();
        WeakReference ref = new WeakReference<>(this);
        runOperation(friendsService().unfollowFriend(details.scid), ProfileFlags.NONE, new ProfileBoolRefreshHandler(ref), new ProfileUnlinkErrorHandler(ref, details.flags));
    }

    private void block() {
        ProfileState.Details details = details();
        WeakReference ref = new WeakReference<>(this);
        Promise<Boolean, Exception> promise = friendsService().blockFriend(details.scid);
        // While the call runs, block sets the flags to NONE so the friendship buttons disappear;
        // reloadAfter then takes the blocked mark from the server.
        runOperation(promise, ProfileFlags.NONE, new ProfileSettingsRefreshHandler(ref), new PublicProfileErrorHandler(ref, details.flags));
        reloadAfter(promise, details.scid);
    }

    private void unblock() {
        ProfileState.Details details = details();
        WeakReference ref = new WeakReference<>(this);
        Promise<Boolean, Exception> promise = friendsService().removeFriend(details.scid);
        // As with block, the flags go to NONE during the call, and reloadAfter replaces the state
        // once the call succeeds.
        runOperation(promise, ProfileFlags.NONE, new ProfileSettingsRefreshHandler(ref), new PublicProfileErrorHandler(ref, details.flags));
        reloadAfter(promise, details.scid);
    }

    private void report() {
        ProfileState.Details details = details();
        WeakReference ref = new WeakReference<>(this);
        // Reporting passes the current flags as the request, so only the in-progress mark changes
        // and friendsChange is false.
        runOperation(friendsApi().reportProfile(details.scid, details.name), details.flags, new ProfileSupportRefreshHandler(ref), new PublicProfileErrorHandler(ref, details.flags));
    }

    /**
     * After a block change the profile is loaded again by scid, so the blocked mark follows the
     * server.
     */
    private void reloadAfter(Promise<Boolean, Exception> promise, String scid) {
        WeakReference<PublicProfileFragment> ref = new WeakReference<>(this);
        KovenantUiApi.successUi(promise, (Boolean done) -> {
            // When the fragment has been collected, no reload is made.
            PublicProfileFragment fragment = ref.get();
            if (fragment != null) {
                // The reload goes through stateLoader like the first load, so its result is
                // applied by the same success and failure sides.
                fragment.stateLoader.load(KovenantApi.then(friendsApi().getProfile(scid), ProfileStateMapper.INSTANCE));
            }
            return Unit.INSTANCE;
        });
    }
}

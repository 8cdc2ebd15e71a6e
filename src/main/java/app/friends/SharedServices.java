/*
 * The single place for state the SDK's screens share. configure is the entry point. It binds
 * storage, assets and localization once a context is known, and rebuilds both server clients when
 * the address or token changes. When the signed-in id changes, it swaps per-account state. On the
 * first call of a session, it fetches the remote configuration.
 */
package app.friends;

import android.content.Context;
import android.content.SharedPreferences;

import app.account.api.AccountApi;
import app.account.api.FriendApi;
import app.analytics.Analytics2;
import app.id.sdk.ui.util.AssetLoader;
import app.navigation.text.Localization;
import app.sound.SoundEffects;

import com.sellerex.id.IdAccount;
import com.sellerex.id.IdConfiguration;
import com.sellerex.id.SupercellId;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Objects;

import kotlin.Unit;

import nl.komponents.kovenant.KovenantApi;

/**
 * The services the SDK's screens share: configuration, signed-in account, server clients, text,
 * analytics, assets, sound and the per-account stores.
 */
public class SharedServices {
    static final String STORAGE_NAME = "SupercellIdStorage";

    /** Removes the stored values of every account whose key ends with the suffix. */
    static void removeStored(Context context, String suffix) {
        // Same preferences file that configure binds; keys are the account id plus a suffix.
        SharedPreferences storage = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();
        for (String key : storage.getAll().keySet()) {
            if (key.endsWith(suffix)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    public IdConfiguration settings = IdConfiguration.DEFAULT;
    public IdAccount currentAccount;
    public FriendApi friendsApi;
    public AccountApi accountApi;
    public Analytics2 analytics = new Analytics2();
    public Localization localization;
    public SoundEffects soundEffects = new SoundEffects();
    public AssetLoader assets;
    public ProfileStore profile = new ProfileStore();
    public ClientStateStore clientState = new ClientStateStore();
    public SharedPreferences storage;
    public SessionTracker sessionTracker = new SessionTracker();
    public LoginStateEvents loginStateEvents = new LoginStateEvents();

    private final FriendCache friendsService = new FriendCache();
    private final FriendsCallback<GamesState> gamesState = new FriendsCallback<>();
    /**
     * These record what the current clients were built with. Both start null, so the first
     * configure always rebuilds the clients.
     */
    private String apiUrl;
    private String apiToken;

    public SharedServices() {
        friendsApi = new FriendApi(settings.getApiUrl(), null);
        accountApi = new AccountApi(settings.getApiUrl(), null);
    }

    public FriendCache getFriendsService() {
        return friendsService;
    }

    public FriendsCallback<GamesState> gamesStateProvider() {
        return gamesState;
    }

    /**
     * Applies the game's configuration and current account. A new server address or token makes
     * new server clients; another signed-in account restores its stored state and is announced
     * through loginStateEvents. A new session also fetches the remote configuration.
     */
    public void configure(IdConfiguration config, IdAccount account) {
        WeakReference<Context> contextRef = SupercellId.INSTANCE.getWeakContext$supercellId_release();
        Context context = contextRef != null ? contextRef.get() : null;
        // Runs once, on the first configure with a live context. Until then storage stays null and
        // per-account restore is skipped.
        if (storage == null && context != null) {
            storage = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
            assets = new AssetLoader(context);
            localization = new Localization(context);
        }
        settings = config;
        if (localization != null) {
            localization.setLanguage(config.getLanguage());
        }

        // An empty token counts as none, so a signed-out account and an empty token build the same
        // clients.
        String token = account != null && !account.getScidToken().isEmpty() ? account.getScidToken() : null;
        if (!config.getApiUrl().equals(apiUrl) || !Objects.equals(token, apiToken)) {
            apiUrl = config.getApiUrl();
            apiToken = token;
            friendsApi = new FriendApi(apiUrl, token);
            accountApi = new AccountApi(apiUrl, token);
        }

        // Comparing ids covers sign-in, sign-out and a switch of account. The same id with a new
        // token only updates currentAccount.
        String previousScid = currentAccount != null ? currentAccount.getSupercellId() : null;
        String scid = account != null ? account.getSupercellId() : null;
        currentAccount = account;
        if (!Objects.equals(previousScid, scid)) {
            // The previous account's in-memory state is dropped before the new account's stored
            // state is restored, and listeners are told only after that.
            clear();
            if (scid != null && storage != null) {
                profile.restore(storage, scid);
                clientState.restore(storage, scid);
            }
            loginStateEvents.publish(account);
        }

        // start is true only when no session is running, so the configuration is fetched once per
        // session.
        if (sessionTracker.start()) {
            fetchRemoteConfiguration();
        }
    }

    private void fetchRemoteConfiguration() {
        // The client is captured so the response is parsed by the client that sent the request.
        FriendApi api = friendsApi;
        KovenantApi.then(api.get("/api/config.get", Collections.<String, String>emptyMap()),
                json -> ConfigKey.parser.parse(api.handleResponseData(json)))
                .success(config -> {
                    SupercellId.INSTANCE.setRemoteConfiguration$supercellId_release(config);
                    return Unit.INSTANCE;
                });
    }

    /**
     * Drops the in-memory friends list, own profile and games state.
     */
    public void clear() {
        friendsService.value = null;
        friendsService.lastRefresh = 0;
        profile.ownProfile = null;
        // Fields are assigned directly rather than dispatched, so games listeners are not told of
        // the reset.
        gamesState.value = null;
    }
}

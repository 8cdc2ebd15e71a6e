/*
 * Singleton entry point through which the host app opens the account screens and exchanges account
 * state. setupWithDelegate must run first: it stores a weak application context and the host
 * delegate, installs view inflation interceptors and starts Kovenant. Most queries and actions
 * forward to the delegate and fall back to null, false or an empty array when none is set. Remote
 * configuration is cached in memory and in SharedPreferences, and registered maintenance listeners
 * are told when it changes. Account binding returns a promise that the host settles later through
 * accountBound, accountAlreadyBound or accountBindingFailed.
 */
package com.sellerex.id

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.util.TypedValue

import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.invites.MuteInvitesDialog
import com.sellerex.id.ui.view.ViewInterceptor
import app.friends.ClientStateStore
import app.friends.ConfigKey
import com.sellerex.id.util.Fonts
import app.friends.IconUtils
import app.friends.ProfileStore
import app.friends.RemoteConfiguration
import app.friends.SharedServices
import com.sellerex.id.util.TextInterceptor
import com.sellerex.id.util.ThemeInterceptor
import app.ActivityUtils

import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump

import java.lang.ref.WeakReference
import java.util.WeakHashMap

import nl.komponents.kovenant.Deferred
import nl.komponents.kovenant.deferred
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.android.startKovenant

import org.json.JSONException
import org.json.JSONObject

object SupercellId {
    /**
     * Set by present and cleared by enterProfileState. The value "maintenance" forces maintenance
     * mode on whatever the remote configuration says.
     */
    internal var forcedView: String? = null
        private set

    /**
     * Null until setupWithDelegate runs. isInitialized requires it to be set.
     */
    internal var weakContext: WeakReference<Context>? = null

    val versionString = "2991-A" + if ("release" == "debug") { " debug" } else { "" }

    internal var delegate: SupercellIdDelegate? = null
    internal val sharedServices: SharedServices by lazy { SharedServices() }
    /**
     * Holds only the most recent binding request. Each host result callback settles it and then
     * clears it.
     */
    private var pendingBinding: Deferred<String, String>? = null

    private var configuration: RemoteConfiguration? = null

    // Loaded lazily from the stored preferences on first access
    internal val remoteConfiguration: RemoteConfiguration
        get() {
            // Only the first access builds the configuration. Later reads return the cached
            // instance until setRemoteConfiguration replaces it.
            if (configuration == null) {
                val context = weakContext?.get()
                var config: JSONObject? = null

                if (context != null) {
                    val preferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)

                    val configString = preferences.getString("storedConfiguration", null)
                    if (configString != null) {
                        try {
                            // A missing or unparsable stored string leaves config null, so
                            // RemoteConfiguration is built from null.
                            config = JSONObject(configString)
                        } catch (e: JSONException) {
                            // No valid configuration found
                        }
                    }

                    configuration = RemoteConfiguration(config)
                } else {
                    // This empty configuration is also cached, so stored preferences are not read
                    // later even after a context becomes available.
                    configuration = RemoteConfiguration(null)
                }
            }

            // Both branches above assign configuration, so it is non-null here.
            return configuration!!
        }

    val ingameFriends: Array<IdIngameFriend>
        get() {
            return delegate?.getIngameFriends() ?: emptyArray()
        }

    val accounts: Array<IdAccount>
        get() {
            return delegate?.getAccounts() ?: emptyArray()
        }

    internal val isSelfHelpPortalAvailable: Boolean
        get() {
            return delegate?.isSelfHelpPortalAvailable() ?: false
        }

    /**
     * Number of client windows currently started. The first start reloads assets and the last stop
     * clears them.
     */
    private var clientWindowCount = 0

    internal val pendingLogin: IdPendingLogin?
        get() {
            return delegate?.getPendingLogin()
        }

    internal val pendingRegistration: IdPendingRegistration?
        get() {
            return delegate?.getPendingRegistration()
        }

    internal fun addMaintenanceModeListener(listener: MaintenanceModeListener) {
        // WeakHashMap is not synchronized, so every access to the listener map locks on it.
        synchronized(maintenanceListeners) {
            maintenanceListeners.put(listener, 0)
            // A new listener gets the current maintenance state at once instead of waiting for the
            // next configuration change.
            listener.onMaintenanceModeChanged(remoteConfiguration.isEnabled(ConfigKey.MAINTENANCE) || forcedView == "maintenance")
        }
    }

    internal fun bindAccount(token: String, scidToken: String, investigationId: String?, passwordCode: String?, marketingOptIn: Boolean): Promise<String, String> {
        val deferred = deferred<String, String>()
        // The deferred is stored before the delegate is called, so the delegate can settle it even
        // if it calls accountBound from inside this call.
        pendingBinding = deferred
        delegate?.bindAccount(token, scidToken, investigationId, passwordCode, marketingOptIn)
        return deferred.promise
    }

    fun clearAssetsFromDisk() {
        // AsyncTask.execute runs work on AsyncTask's serial executor, so these cache tasks run one
        // at a time in submission order.
        AsyncTask.execute {
            AvatarCache.instance.clearDiskCache()
        }
    }

    fun clearAssetsFromMemoryCache() {
        AsyncTask.execute(ServicesShutdownTask)
    }

    fun clearCaches() {
        // Does nothing before setup or after the context has been collected.
        weakContext?.get()?.let { context ->
            sharedServices.clear()
            ClientStateStore.clear(context)
            ProfileStore.clear(context)
        }
    }

    fun clearImageAssetsFromMemoryCache() {
        AsyncTask.execute(ServicesCleanupTask)
    }

    internal fun clearPendingLogin() = delegate?.clearPendingLogin()

    internal fun clearPendingRegistration() = delegate?.clearPendingRegistration()

    fun dismiss() {
        MainActivity.instance?.get()?.animateDismiss()
    }

    internal fun dismiss(activity: Activity) {
        activity.finish()

        // Saving is skipped when not initialized. Otherwise the current account's profile and
        // client state are saved under its id, the session is finished and the delegate is told
        // the window closed.
        if (isInitialized) {
            val currentAccount = sharedServices.currentAccount
            currentAccount?.supercellId?.let {
                sharedServices.profile.save(sharedServices.storage, it)
                sharedServices.clientState.save(sharedServices.storage, it)
                val message = "saved to persistent storage $it"
            }

            sharedServices.sessionTracker.finish()
            delegate?.windowDidDismiss()
        }
    }

    internal fun enterProfileState(mainActivity: MainActivity) {
        // Services are reconfigured from the delegate's current config and account, using DEFAULT
        // when there is no delegate. forcedView is then cleared so later screens are not forced.
        sharedServices.configure(delegate?.getConfig() ?: IdConfiguration.DEFAULT, delegate?.getCurrentAccount())

        forcedView = null
        mainActivity.setEntries(*mainActivity.createInitialEntries())
        mainActivity.fetchProfile(true)
    }

    internal val isInitialized: Boolean
        get() {
            return weakContext != null && delegate != null
        }

    internal val isTutorialComplete: Boolean
        get() {
            return delegate?.isTutorialComplete() ?: false
        }

    internal fun loadAccount(username: String?, email: String?, scidToken: String, verified: Boolean) =
            delegate?.loadAccount(username, email, scidToken, verified)

    internal fun logout() {
        delegate?.logOut()
    }

    internal fun onWindowClientStart() {
        // The check comes before the increment. Starting two windows goes 0 to 1 (reloads) and 1
        // to 2 (no reload). Stopping them goes 2 to 1 and then 1 to 0, and only the second stop
        // clears assets.
        if (clientWindowCount == 0) {
            reloadAssetsToMemoryCache()
        }
        clientWindowCount++
    }

    internal fun onWindowClientStop() {
        clientWindowCount--
        if (clientWindowCount == 0) {
            clearAssetsFromMemoryCache()
        }
    }

    internal fun openSelfHelpPortal() {
        delegate?.openSelfHelpPortal()
    }

    /**
     * Called by present, showMuteInvites and showNotification before they touch sharedServices. It
     * only works when a context is available.
     */
    fun preload() {
        weakContext?.get()?.let {
            sharedServices.configure(delegate?.getConfig() ?: IdConfiguration.DEFAULT, delegate?.getCurrentAccount())
            sharedServices.loginStateEvents.subscribe(LoginStateChangeHandler)
        }
    }

    fun present(activity: Activity, forcedView: String?, deepLink: String?) {
        preload()
        // Set before the activity starts so that MainActivity sees it.
        this.forcedView = forcedView
        val intent = Intent(activity, MainActivity::class.java)
        // Passes the caller's requested orientation and the deep link to MainActivity as extras.
        intent.putExtra("ORIENTATION", activity.requestedOrientation)
        intent.putExtra("DEEPLINK", deepLink)
        activity.startActivity(intent)
    }

    fun accountAlreadyBound() {
        // Clearing after settling means a later host callback with no new bindAccount does
        // nothing.
        pendingBinding?.reject("accountAlreadyBound")
        pendingBinding = null
    }

    fun accountBindingFailed() {
        pendingBinding?.reject("accountBindingFailed")
        pendingBinding = null
    }

    fun accountBound(token: String) {
        pendingBinding?.resolve(token)
        pendingBinding = null
    }

    fun reloadAssetsToMemoryCache() {
        AsyncTask.execute(ReloadAssetsTask)
    }

    internal fun removeMaintenanceModeListener(listener: MaintenanceModeListener): Int? {
        synchronized(maintenanceListeners) {
            // Returns the stored value 0 if the listener was registered, or null if it was not.
            return maintenanceListeners.remove(listener)
        }
    }

    internal fun forgetAccount(supercellId: String, reason: String? = null) =
            delegate?.forgetAccount(supercellId, reason)

    fun requestFriends() {
        weakContext?.get()?.let {
            sharedServices.configure(delegate?.getConfig() ?: IdConfiguration.DEFAULT, delegate?.getCurrentAccount())

            val scidToken = sharedServices.currentAccount?.scidToken
            // With no signed-in token the delegate is told the request failed, and the non-local
            // return exits requestFriends.
            if (scidToken == null) {
                delegate?.friendsFailed()
                return
            }

            sharedServices.friendsService.observeFriends(LoadFriendsTask(scidToken))
                    .success(FriendsLoadedHandler(scidToken))
                    .fail(FriendsFailedHandler(scidToken))
        }
    }

    fun requestImageDataForAvatarString(avatarString: String?) {
        IconUtils.requestImage(avatarString, AvatarImageCallback(avatarString))
    }

    internal fun setPendingLoginWithEmail(email: String, verified: Boolean) =
            delegate?.setPendingLoginWithEmail(email, verified)

    internal fun setPendingLoginWithPhone(phone: String, verified: Boolean) =
            delegate?.setPendingLoginWithPhone(phone, verified)

    internal fun setPendingRegistrationWithEmail(email: String, isVerified: Boolean) =
            delegate?.setPendingRegistrationWithEmail(email, isVerified)

    internal fun setPendingRegistrationWithPhone(phone: String) =
            delegate?.setPendingRegistrationWithPhone(phone)

    internal fun setRemoteConfiguration(value: RemoteConfiguration) {
        // Stored first so that listeners and any later remoteConfiguration read see the new value.
        configuration = value

        synchronized(maintenanceListeners) {
            for ((handler, _) in maintenanceListeners) {
                handler.onMaintenanceModeChanged(value.isEnabled(ConfigKey.MAINTENANCE) || forcedView == "maintenance")
            }
        }

        // The friends cache lifetime follows the configuration's value.
        sharedServices.friendsService.cacheLifetime = value.getLong(ConfigKey.FRIENDS_CACHE_LIFETIME)

        val preferences = weakContext?.get()?.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        if (preferences != null) {
            val editor = preferences.edit()
            // Persists under the same key the remoteConfiguration getter reads, so the next
            // process start loads this configuration. apply() writes asynchronously.
            editor.putString("storedConfiguration", configuration?.let { it.json.toString() })
            editor.apply()
        }
    }

    internal fun setTutorialComplete() {
        delegate?.setTutorialComplete()
    }

    fun setupWithDelegate(context: Context, delegate: SupercellIdDelegate) {
        // Keeping the application context weakly avoids holding on to the caller's Activity.
        weakContext = WeakReference(context.applicationContext)
        this.delegate = delegate

        // Installs a process-wide ViewPump configuration used by views inflated through
        // ViewPump-wrapped contexts.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(ViewInterceptor())
                .addInterceptor(ThemeInterceptor)
                .addInterceptor(CalligraphyInterceptor(Fonts.calligraphyConfig))
                .addInterceptor(TextInterceptor())
                .build())

        // Stores the number of pixels per dp, for example 3.0 on a 480 dpi screen.
        ActivityUtils.density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, context.applicationContext.resources.displayMetrics)

        // Starts Kovenant's Android support before any promise from this object is used.
        startKovenant()
    }

    fun showMuteInvites(activity: Activity) {
        preload()
        MuteInvitesDialog(activity).show()
    }

    fun showNotification(activity: Activity, scid: String, game: String, expiration: Long) {
        preload()
        // The notification appears only after the profile fetch succeeds. No failure handler is
        // attached.
        sharedServices.friendsApi.getProfile(scid).success(ShowNotificationHandler(activity, expiration, game))
    }

    /**
     * Listeners are weak keys, so a registered listener can still be garbage collected. The value
     * is unused.
     */
    private val maintenanceListeners = WeakHashMap<MaintenanceModeListener, Int>()

    /**
     * Receives true when maintenance is enabled remotely or forcedView is "maintenance".
     */
    interface MaintenanceModeListener {
        fun onMaintenanceModeChanged(active: Boolean)
    }
}

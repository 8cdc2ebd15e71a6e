/*
 * Hosts the whole account and friends UI in one activity whose pages live in a FragmentStack of
 * entries rather than in separate activities. onCreate builds that stack, either from the
 * "backstack" list written in onSaveInstanceState or from createInitialEntries, which picks the
 * first pages from the SupercellId login, account and maintenance state. The inset and size
 * helpers ask the top entry to measure the top, nav and content areas against the root layout's
 * size and system window insets, and then apply the results as layout params. Back presses pop
 * entries until one remains; after that, the exit animation runs. Maintenance changes and the
 * own-profile load update the stack from callbacks that hold the activity only weakly.
 */
package com.sellerex.id.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.ActivityNotFoundException
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.net.UrlQuerySanitizer
import android.os.Build
import android.os.Bundle
import android.provider.Browser
import android.support.v4.view.ViewCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.app.AppCompatDelegate
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import app.ActivityUtils
import app.drawable.TopAreaBackgroundDrawable
import app.friends.ConfigKey
import app.friends.ErrorInfo
import app.friends.ViewPadding
import app.account.sdk.model.OwnProfile
import app.navigation.BackStackListener
import app.navigation.BaseDialogFragment
import app.navigation.BaseFragment2.TransitionIn
import app.navigation.ContentLayoutListener
import app.navigation.ErrorDialogFactory
import app.navigation.FragmentStack
import app.navigation.RestoreLayoutListener
import app.navigation.RootLayoutListener
import app.navigation.Splash
import app.navigation.SystemWindowInsetsListener
import app.navigation.addfriends.AddFriendsFragment.AddFriendsEntry
import app.sdk.core.ui.profile.friend.FriendProfileScreen
import app.navigation.friends.FriendsList
import app.navigation.home.HomeFragment.HomeEntry
import app.navigation.invite.InvitePlayersFragment.InvitePlayersEntry
import app.ui.navigation.NavigationEvents.NavigationRequest
import app.navigation.ownprofile.OwnProfileFragment.OwnProfileEntry
import app.navigation.register.RegisterPages
import app.navigation.scancode.ScanCodeFragment.ScanCodeScreen
import app.ui.profile.ProfileSelectorFragment.ProfileSelectorPage
import app.navigation.social.SocialDisabledFragment.SocialDisabledEntry
import app.navigation.tutorial.TutorialFragment.TutorialEntry

import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.view.RootFrameLayout

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

import java.lang.ref.WeakReference
import java.util.Locale
import java.util.WeakHashMap

class MainActivity : AppCompatActivity(), SupercellId.MaintenanceModeListener {

    companion object {

        /**
         * Weak, so this static field does not keep a destroyed activity alive; onCreate sets it
         * before anything else.
         */
        @JvmField
        var instance: WeakReference<MainActivity>? = null

        @JvmStatic
        fun setupContentInsets(activity: MainActivity) {
            // Hands the content frame to ContentLayoutListener once its layout has run.
            ViewPadding.afterLayout(activity.findViewById<FrameLayout>(R.id.content), ContentLayoutListener(activity))
        }

        @JvmStatic
        fun pushEntryIfAbsent(activity: MainActivity, ownProfile: OwnProfile, hideOnClose: Boolean) {
            with(activity) {
                // Skipped when the activity is finishing, when an own-profile page is already on
                // top or when the profile is invalid. Otherwise the whole stack is replaced by one
                // OwnProfileEntry that carries the current entries.
                if (!isFinishing && backStackEntries.last() !is OwnProfileEntry && ownProfile.isValid()) {
                    setEntries(OwnProfileEntry(ownProfile, backStackEntries, hideOnClose))
                }
            }
        }

        @JvmStatic
        fun updateTopAreaSize(activity: MainActivity) {
            with(activity) {
                if (ActivityUtils.isLandscape(resources)) {
                    // Returns early without a relayout when the stack is empty, because the
                    // compute helpers then give null.
                    val width = computeTopAreaWidth() ?: return
                    findViewById<FrameLayout>(R.id.top_area).layoutParams.width = width
                } else {
                    val height = computeTopAreaHeight() ?: return
                    findViewById<FrameLayout>(R.id.top_area).layoutParams.height = height
                    // A page without a bottom area (the FAQ on phones) sits in the top area, which
                    // then fills the content.
                    if (backStack.top?.hasBottomArea(resources) == false) {
                        // Overrides the measured height set two lines above.
                        findViewById<FrameLayout>(R.id.top_area).layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                }
                findViewById<FrameLayout>(R.id.top_area).requestLayout()
            }
        }

        @JvmStatic
        fun updateContentMargins(activity: MainActivity) {
            with(activity) {
                // Landscape shifts the content right by the left inset. A portrait phone pushes it
                // down by the top inset and moves the top-area drawable to match. A portrait
                // tablet changes nothing and requests no layout.
                if (ActivityUtils.isLandscape(resources)) {
                    val marginParams = ViewPadding.marginLayoutParams(findViewById<FrameLayout>(R.id.content))
                    marginParams?.leftMargin = getLeftInset()
                } else if (!ActivityUtils.isTablet(resources)) {
                    val marginParams = ViewPadding.marginLayoutParams(findViewById<FrameLayout>(R.id.content))
                    marginParams?.topMargin = getTopInset()
                    topAreaBackground.setTopOffset(getTopAreaOffset())
                } else
                    return
                findViewById<FrameLayout>(R.id.content).requestLayout()
            }
        }
    }

    /**
     * Built on first use, so setContentView must already have run. It adds a zero-size helper view
     * to the root layout and gives that view to the drawable.
     */
    val topAreaBackground: TopAreaBackgroundDrawable by lazy {
        val rootLayout = findViewById<RootFrameLayout>(R.id.root_layout)
        val helperView = View(this)
        rootLayout.addView(helperView, FrameLayout.LayoutParams(0, 0))
        TopAreaBackgroundDrawable(this, helperView)
    }

    private val topAreaShadowWidth: Int by lazy {
        resources.getDimensionPixelSize(R.dimen.top_area_shadow_width)
    }

    private val systemWindowInsetsChangedListener: SystemWindowInsetsListener by lazy {
        object : SystemWindowInsetsListener {

            /**
             * Recomputes the top area's width in landscape or its height in portrait whenever the
             * system insets change. When the stack is empty, the compute helpers return null and
             * the layout stays as it is.
             */
            override fun onSystemWindowInsetsChanged(v: View, insets: Rect) {
                if (ActivityUtils.isLandscape(resources)) {
                    val layoutParams = ViewPadding.marginLayoutParams(findViewById(R.id.top_area))
                    if (layoutParams != null) {
                        val width = computeTopAreaWidth()
                        if (width != null) {
                            layoutParams.width = computeTopAreaWidth()!!
                            findViewById<FrameLayout>(R.id.top_area).requestLayout()
                        }
                    }
                } else {
                    val height = computeTopAreaHeight()
                    if (height != null) {
                        findViewById<FrameLayout>(R.id.top_area).layoutParams.height = computeTopAreaHeight()!!
                        findViewById<FrameLayout>(R.id.top_area).requestLayout()
                    }
                }
            }
        }
    }

    private val dismissAnimator: AnimatorSet by lazy {
        // Built once and reused, so each animateDismiss call replays the same AnimatorSet.
        PageExitAnimationFactory(this).invoke()
    }

    /**
     * Used as a weak set: the Int value is a placeholder, and a listener drops out once nothing
     * else references it.
     */
    private val listeners: MutableMap<BackStackListener, Int> = WeakHashMap()
    private lateinit var backStack: FragmentStack
    private var rect: Rect? = null
    private var showAnimator: Animator? = null
    private var hideAnimator: Animator? = null

    private fun getBottomAreaOverdraw(): Int {
        return if (!ActivityUtils.isLandscape(resources))
            // abs makes the sign of the dimension resource irrelevant. Landscape has no overdraw.
            Math.abs(resources.getDimensionPixelSize(R.dimen.bottom_area_overdraw))
        else
            0
    }

    private fun computeTopAreaHeight(): Int? {
        // Gives the top entry the root height minus the top inset, the part of the status-bar
        // inset that the top inset does not already cover (clamped at 0) and the bottom system
        // inset. Example: height 1920, top inset 0 and system top 60 give 1920, 60 and the bottom
        // inset.
        return backStack.top?.let {
            it.measureNavArea(resources, findViewById<RootFrameLayout>(R.id.root_layout).height - getTopInset(),
                    Math.max(0, findViewById<RootFrameLayout>(R.id.root_layout).systemWindowInsets.top - getTopInset()),
                    findViewById<RootFrameLayout>(R.id.root_layout).systemWindowInsets.bottom)
        }
    }

    private fun computeTopAreaWidth(): Int? {
        return backStack.top?.let {
            val leftInset = getLeftInset()
            // The part of the left system inset that the left inset does not already absorb.
            // Example: left inset 300 with a system left of 80 gives max(0, -220) = 0.
            val leftInsetAdjusted = Math.max(0, findViewById<RootFrameLayout>(R.id.root_layout).systemWindowInsets.left - leftInset)
            val rightInset = findViewById<RootFrameLayout>(R.id.root_layout).systemWindowInsets.right
            // In right-to-left layouts the two side insets are swapped before being passed as
            // start and end. Example, left to right: root width 2000, left inset 300 and system
            // insets 80 and 40 call layoutTop with 1700, 0 and 40.
            val topWidth = it.layoutTop(resources, findViewById<RootFrameLayout>(R.id.root_layout).width - leftInset,
                    if (ViewCompat.getLayoutDirection(findViewById<RootFrameLayout>(R.id.root_layout)) == ViewCompat.LAYOUT_DIRECTION_RTL)
                        rightInset
                    else
                        leftInsetAdjusted,
                    if (ViewCompat.getLayoutDirection(findViewById<RootFrameLayout>(R.id.root_layout)) == ViewCompat.LAYOUT_DIRECTION_RTL)
                        leftInsetAdjusted
                    else
                        rightInset
            )
            // The visible shadow width is added so that the top area's far edge also covers its
            // shadow, matching the negative right margin set in onCreate.
            topWidth + getVisibleTopAreaShadowWidth()
        }
    }

    val backStackEntries: List<FragmentStack.Entry>
        get() = backStack.entries

    fun removeEntry(entry: FragmentStack.Entry) {
        backStack.push(entry)
    }

    fun addListener(listener: BackStackListener) {
        // Adding the same listener again just overwrites its entry, so it is never registered
        // twice.
        listeners[listener] = 0
    }

    fun showErrorDialog(error: Exception, callback: ((BaseDialogFragment?) -> Unit)? = null) {
        val message = "Showing error message caused by: ${Log.getStackTraceString(error)}"
        val errorInfo = ErrorInfo.from(error)
        // Both overloads use the "errorDialog" tag, so showDialogFragment drops an open error
        // dialog before showing the new one.
        showDialogFragment(ErrorDialogFactory.newInstance(errorInfo).apply {
            this.callback = callback
        }, "errorDialog")
    }

    fun openUrl(url: String) {
        Intent(Intent.ACTION_VIEW, Uri.parse(url)).run {
            // Passes the package name as the browser application id, so the browser can reuse one
            // window for links from this app.
            putExtra(Browser.EXTRA_APPLICATION_ID, packageName)
            try {
                // When no activity can handle the URI, nothing happens and no error is shown.
                startActivity(this)
            } catch (ignore: ActivityNotFoundException) {
            }
        }
    }

    fun showErrorDialog(error: String, callback: ((BaseDialogFragment?) -> Unit)? = null) {
        val errorInfo = ErrorInfo.from(error)
        showDialogFragment(ErrorDialogFactory.newInstance(errorInfo).apply {
            this.callback = callback
        }, "errorDialog")
    }

    override fun onMaintenanceModeChanged(enabled: Boolean) {
        // runOnUiThread runs PageStackUpdater at once on the main thread, or posts it there from
        // any other thread.
        runOnUiThread(PageStackUpdater(this, enabled))
    }

    fun setEntries(vararg entries: FragmentStack.Entry) {
        // Replaces the entire stack; it does not append.
        backStack.setStack(*entries)
    }

    override fun attachBaseContext(newBase: Context) {
        var newBase = newBase
        // Before SupercellId is initialised, the context is used as is, and onCreate then
        // dismisses the activity.
        if (!SupercellId.isInitialized) {
            super.attachBaseContext(newBase)
        } else {
            val locale: Locale = SupercellId.sharedServices.settings.locale
            val resources = newBase.resources
            val configuration = resources.configuration
            val modifiedConf = Configuration(configuration)
            // From API 17 a new context with the chosen locale is created. On older versions the
            // shared resources' configuration is changed in place.
            if (Build.VERSION.SDK_INT >= 17) {
                modifiedConf.setLocale(locale)
                newBase = newBase.createConfigurationContext(modifiedConf)
            } else {
                modifiedConf.locale = locale
                resources.updateConfiguration(modifiedConf, resources.displayMetrics)
            }
            // Wrapped with ViewPumpContextWrapper so that view inflation goes through ViewPump.
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
        }
    }

    val backStackSize: Int
        get() = backStack.entries.size

    fun removeListener(listener: BackStackListener) {
        if (listeners.containsKey(listener)) {
            listeners.remove(listener)
        }
    }

    fun fetchProfile(hideOnClose: Boolean) {
        val maintenanceOn = SupercellId.forcedView == "maintenance"
        val account = SupercellId.sharedServices.currentAccount
        // The load starts only when maintenance is neither forced nor enabled remotely, login is
        // not forced, a game account token exists, the current account can show a profile and
        // social features are on. These are the same conditions under which createInitialEntries
        // leads to a friends page.
        if (!maintenanceOn && !SupercellId.remoteConfiguration.isEnabled(ConfigKey.MAINTENANCE)
                && SupercellId.forcedView != "login" && SupercellId.sharedServices.settings.hasGameAccountToken && account != null && account.canShowProfile
                && SupercellId.sharedServices.settings.socialFeatureEnabled) {
            SupercellId.sharedServices.profile.loadOwnProfile()
                    .apply {
                        // The callbacks hold the activity weakly, so a pending load does not keep
                        // it alive. successUi and failUi run them on the main thread.
                        val mainActivityRef = WeakReference(this@MainActivity)
                        successUi(PageStateCallback(mainActivityRef, hideOnClose))
                        failUi(ErrorCallback(mainActivityRef))
                    }
        }
    }

    fun isLeftMarginZero(): Boolean {
        // Always true in portrait, because getLeftInset only measures in landscape.
        return getLeftInset() == 0
    }

    fun animateDismiss() {
        // Repeat calls after finish() are ignored, so the exit animation cannot start twice.
        if (isFinishing) {
            return
        }
        ActivityUtils.hideKeyboard(this)
        dismissAnimator.start()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Swallows every touch while a page transition is animating, so no input reaches pages
        // that are moving.
        return if (backStack.animating) {
            true
        } else super.dispatchTouchEvent(ev)

    }

    fun getAvailableHeight(): Int {
        // Delegates to HomeEntry.availableHeight with the root height and the top and bottom
        // system insets.
        return HomeEntry.availableHeight(findViewById<RootFrameLayout>(R.id.root_layout).height, findViewById<RootFrameLayout>(R.id.root_layout).systemWindowInsets.top, findViewById<RootFrameLayout>(R.id.root_layout).systemWindowInsets.bottom)
    }

    override fun finish() {
        super.finish()
        // Zero resources turn off the window exit animation, because the page exit animation has
        // already played.
        overridePendingTransition(0, 0)
    }

    fun getVisibleTopAreaShadowWidth(): Int {
        // The shadow is only shown in landscape, where the top area sits beside the content.
        return if (ActivityUtils.isLandscape(resources)) topAreaShadowWidth else 0
    }

    fun createInitialEntries(): Array<out FragmentStack.Entry> {
        // Decision order: maintenance, forced login, then game token state. Maintenance wins over
        // everything, including a forced view.
        if (SupercellId.forcedView == "maintenance" || SupercellId.remoteConfiguration.isEnabled(ConfigKey.MAINTENANCE)) {
            return arrayOf(Splash.Entry())
        }

        if (SupercellId.forcedView == "login") {
            return arrayOf(NavigationRequest())
        }

        return if (SupercellId.sharedServices.settings.hasGameAccountToken) {
            val account = SupercellId.sharedServices.currentAccount
            if (account != null && account.canShowProfile) {
                if (!SupercellId.sharedServices.settings.socialFeatureEnabled) {
                    return arrayOf(SocialDisabledEntry())
                }
                when {
                    SupercellId.forcedView == "invite-players" -> arrayOf(InvitePlayersEntry())
                    SupercellId.forcedView == "add-friends" -> arrayOf(AddFriendsEntry())
                    SupercellId.forcedView == "scan-code" -> {
                        arrayOf(FriendsList.Entry(), ScanCodeScreen())
                    }
                    else -> arrayOf(FriendsList.Entry(), intent.getStringExtra("DEEPLINK")?.let { link ->
                        UrlQuerySanitizer().apply {
                            setAllowUnregisteredParamaters(true)
                            parseQuery(link)
                        }.getValue("p")?.run { FriendProfileScreen(this, null, null, null, null, null, false) }
                    }
                    )
                        .filterNotNull()
                        .toTypedArray()
                }
            } else {
                // For an account that cannot show a profile, a pending login or registration opens
                // on top of the home page. Otherwise an unfinished tutorial comes first, and home
                // is the default.
                val pendingLogin = SupercellId.pendingLogin
                val pendingRegistration = SupercellId.pendingRegistration

                when {
                    pendingLogin != null -> arrayOf(HomeEntry(), NavigationRequest(pendingLogin))
                    pendingRegistration != null -> arrayOf(HomeEntry(), RegisterPages.Entry(pendingRegistration))
                    !SupercellId.isTutorialComplete -> arrayOf(TutorialEntry(true))
                    else -> arrayOf(HomeEntry())
                }
            }
        } else {
            SupercellId.pendingLogin.let {
                when {
                    // Without a game token, saved accounts open the profile selector, with a
                    // pending login on top when one exists. When no accounts exist,
                    // NavigationRequest is given the pending login, which may be null.
                    it != null && SupercellId.accounts.isNotEmpty() -> {
                        arrayOf(ProfileSelectorPage(),
                                NavigationRequest(it))
                    }
                    SupercellId.accounts.isNotEmpty() -> {
                        arrayOf(ProfileSelectorPage())
                    }
                    else -> {
                        arrayOf(NavigationRequest(it))
                    }
                }
            }
        }
    }

    fun getTopInset(): Int {
        // Compact and tablet layouts never use a top inset. Otherwise the top entry measures it,
        // and an empty stack gives 0.
        if (ActivityUtils.isCompact(resources)) {
            return 0
        }

        if (ActivityUtils.isTablet(resources)) {
            return 0
        }

        return backStack.top?.measureContent(resources, findViewById<RootFrameLayout>(R.id.root_layout).height, findViewById<RootFrameLayout>(R.id.root_layout).systemWindowInsets.top, findViewById<RootFrameLayout>(R.id.root_layout).systemWindowInsets.bottom)
                ?: 0
    }

    fun getTopAreaOffset(): Float {
        // 12 dp whenever the content is inset at the top, and 0 otherwise.
        return if (getTopInset() == 0) 0f else ActivityUtils.dpToPx(12)
    }

    fun getLeftInset(): Int {
        if (ActivityUtils.isLandscape(resources)) {
            // The left inset exists only in landscape, where the top entry measures it from the
            // root width and the side system insets. An empty stack gives 0.
            return backStack.top?.topOffset(findViewById<RootFrameLayout>(R.id.root_layout).width, findViewById<RootFrameLayout>(R.id.root_layout).systemWindowInsets.left, findViewById<RootFrameLayout>(R.id.root_layout).systemWindowInsets.right)
                    ?: 0
        }

        return 0
    }

    fun popBackStack() {
        ActivityUtils.hideKeyboard(this)

        backStack.entries.size.let {
            // With more than one entry, the last one is dropped and the transition runs from the
            // old list to the new one. When the fragment state is already saved, nothing is
            // popped. A single remaining entry plays the dismiss animation instead.
            if (it > 1) {
                if (backStack.supportFragmentManager.isStateSaved) FragmentStack::class.java.canonicalName
                else {
                    val old = backStack.entries
                    backStack.entries = ActivityUtils.dropLast(old, 1)
                    backStack.transition(old, backStack.entries, false, true)
                }
            } else {
                animateDismiss()
            }
        }
    }

    fun showDialogFragment(dialogFragment: BaseDialogFragment, tag: String = "popupDialog") {
        // Showing a dialog after the state has been saved would throw
        if (supportFragmentManager
                        .isStateSaved
        ) {
            MainActivity::class.java.canonicalName
            return
        }

        // Any fragment already using this tag is removed in the same transaction, so at most one
        // dialog per tag is shown. The default tag is "popupDialog".
        supportFragmentManager.beginTransaction().apply {
            supportFragmentManager.findFragmentByTag(tag)?.let {
                remove(it)
            }
            dialogFragment.show(this, tag)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        MainActivity.instance = WeakReference(this)
        try {
            // When the platform cannot recreate the activity, it is dismissed instead of running
            // with missing state.
            super.onCreate(savedInstanceState)
        } catch (e: Exception) {
            MainActivity::class.java.canonicalName
            SupercellId.dismiss(this)
            return
        }
        // Nothing below can run without SupercellId being initialised, so the activity closes
        // itself.
        if (!SupercellId.isInitialized) {
            SupercellId.dismiss(this)
            return
        }
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        setContentView(R.layout.activity_main)
        ViewCompat.setBackground(findViewById(R.id.top_area_background), topAreaBackground)

        // Below API 18 the top-area background view is drawn with a software layer.
        if (android.os.Build.VERSION.SDK_INT < 18) {
            findViewById<View>(R.id.top_area_background).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }

        findViewById<FrameLayout>(R.id.content).addOnLayoutChangeListener(findViewById<RootFrameLayout>(R.id.root_layout).layoutChangeListener)

        // The requested orientation is taken from the launching intent, except on API 26.
        if (intent.hasExtra("ORIENTATION") && android.os.Build.VERSION.SDK_INT != 26) {
            requestedOrientation = intent.getIntExtra("ORIENTATION", -1)
        }

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // Landscape runs fullscreen. Portrait resizes the window for the soft keyboard.
        if (ActivityUtils.isLandscape(resources)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED or 0x20)
        } else {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }

        // The saved "backstack" list is restored with AnimatePageChangeRefA. When it is missing or
        // fails to unparcel, the initial entries are built with AnimatePageChangeRefB.
        backStack = (savedInstanceState?.run {
            try {
                getParcelableArrayList<FragmentStack.Entry>("backstack")?.let {
                    FragmentStack(this@MainActivity, supportFragmentManager, AnimatePageChangeRefA(this@MainActivity), * it.toTypedArray())
                }
            } catch (e: Exception) {
                null
            }
        })
                ?: FragmentStack(this, supportFragmentManager, AnimatePageChangeRefB(this), *createInitialEntries())

        // On a fresh start, the top entry's nav, top-area and page fragments are marked for the
        // ENTRY transition. A restored activity uses RestoreLayoutListener instead of
        // RootLayoutListener.
        if (savedInstanceState == null) {
            backStack.top?.let {
                with(backStack.supportFragmentManager) {
                    findFragmentByTag(it.getNavAreaClassName(backStack.context.resources))?.let { fragment ->
                        ActivityUtils.setTransitionIn(fragment, TransitionIn.ENTRY, true)
                    }
                    findFragmentByTag(it.getTopAreaClassName(backStack.context.resources))?.let { fragment ->
                        ActivityUtils.setTransitionIn(fragment, TransitionIn.ENTRY, true)
                    }
                    findFragmentByTag(it.getFragmentClassName())?.let { fragment ->
                        ActivityUtils.setTransitionIn(fragment, TransitionIn.ENTRY, true)
                    }
                }
            }
            ViewPadding.afterLayout(findViewById<RootFrameLayout>(R.id.root_layout), RootLayoutListener(this))
        } else {
            ViewPadding.afterLayout(findViewById<RootFrameLayout>(R.id.root_layout), RestoreLayoutListener(this))
        }

        fetchProfile(false)
        SupercellId.addMaintenanceModeListener(this)
        // The negative right margin extends the top area past its slot by the shadow width. The
        // matching padding keeps its content in place, and the background is inset by the same
        // amount, so the shadow draws outside it.
        if (getVisibleTopAreaShadowWidth() > 0) {
            val topAreaContainer = findViewById<FrameLayout>(R.id.top_area)
            ViewPadding.marginLayoutParams(topAreaContainer)?.rightMargin = -getVisibleTopAreaShadowWidth()
            topAreaContainer.setPadding(topAreaContainer.paddingLeft, topAreaContainer.paddingTop, topAreaContainer.paddingRight + getVisibleTopAreaShadowWidth(), topAreaContainer.paddingBottom)
            ViewPadding.marginLayoutParams(findViewById<View>(R.id.top_area_background))?.rightMargin = getVisibleTopAreaShadowWidth()
        }
        // Same idea for the bottom area: it is pulled up under the area above, and the top padding
        // keeps its content where it was.
        if (getBottomAreaOverdraw() > 0) {
            val bottomAreaContainer = findViewById<FrameLayout>(R.id.bottom_area)
            ViewPadding.marginLayoutParams(bottomAreaContainer)?.topMargin = -getBottomAreaOverdraw()
            bottomAreaContainer.setPadding(bottomAreaContainer.paddingLeft, bottomAreaContainer.paddingTop + getBottomAreaOverdraw(), bottomAreaContainer.paddingRight, bottomAreaContainer.paddingBottom)
        }

        if (!ActivityUtils.isTablet(resources)) {
            // The dimmer only closes pages on phones; tablets register no click listener.
            findViewById<View>(R.id.dimmer).setOnClickListener(DimmerClickListener(this))
        }

        if (ActivityUtils.isLandscape(resources)) {
            // The insets listener is only added in landscape. onDestroy removes it, and removing
            // one that was never added is harmless here.
            findViewById<RootFrameLayout>(R.id.root_layout).addSystemWindowInsetsListener(systemWindowInsetsChangedListener)
        }
    }

    override fun onDestroy() {
        SupercellId.removeMaintenanceModeListener(this)
        // Safe call, because onDestroy can follow an early return in onCreate that happened before
        // setContentView.
        findViewById<RootFrameLayout>(R.id.root_layout)?.removeSystemWindowInsetsListener(systemWindowInsetsChangedListener)
        super.onDestroy()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    override fun onSaveInstanceState(bundle: Bundle?) {
        bundle?.run {
            // The key must match the one read back in onCreate.
            putParcelableArrayList("backstack", backStack.entries)
        }
        super.onSaveInstanceState(bundle)
    }

    override fun onStart() {
        SupercellId.onWindowClientStart()
        // Brings the top-area drawable in line with the top entry. An empty stack hides the bottom
        // area and shows the nav area.
        backStack.top.let {
            topAreaBackground.run {
                setBottomAreaVisible(it?.hasBottomArea(resources) ?: false)
                setNavAreaVisible(it?.hasNavArea(resources) ?: true, false)
            }
        }
        super.onStart()
    }

    override fun onStop() {
        // Hidden while stopped, and set again from the top entry in onStart.
        topAreaBackground.setBottomAreaVisible(false)
        SupercellId.onWindowClientStop()
        super.onStop()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Clears the image cache for each of the seven listed trim levels and ignores any other
        // value.
        when (level) {
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE,
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW,
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL,
            ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN,
            ComponentCallbacks2.TRIM_MEMORY_BACKGROUND,
            ComponentCallbacks2.TRIM_MEMORY_MODERATE,
            ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> SupercellId.clearImageAssetsFromMemoryCache()
        }
    }

    override fun onBackPressed() {
        // Does not call super: pages are popped one by one, and the last one dismisses with an
        // animation.
        popBackStack()
    }
}

/*
 * Drives MainActivity as the engine opens it. @Before starts an AccountServer with two users who
 * are friends, resets EngineState, sets the config, starts GameApp and the engine, and clears the
 * remote configuration. state sets the config flags, current account, saved accounts and pending
 * flows. open asks the engine to open the window and builds the activity from the captured intent.
 * expect compares the resulting stack through shown, which unfolds the own-profile entry. The
 * tests cover the choice of first screen, the tutorial, dismissal by back or dimmer, restoring the
 * stack, profile loading with error dialogs, and remote maintenance.
 */
package com.sellerex.id.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import app.friends.RemoteConfiguration;
import app.friends.SharedServices;
import app.navigation.FragmentStack;
import app.navigation.Splash;
import app.navigation.addfriends.AddFriendsFragment.AddFriendsEntry;
import app.navigation.friends.FriendsList;
import app.navigation.home.HomeFragment.HomeEntry;
import app.navigation.invite.InvitePlayersFragment.InvitePlayersEntry;
import app.navigation.ownprofile.OwnProfileFragment.OwnProfileEntry;
import app.navigation.register.RegisterPages;
import app.navigation.scancode.ScanCodeFragment.ScanCodeScreen;
import app.navigation.social.SocialDisabledFragment.SocialDisabledEntry;
import app.navigation.tutorial.TutorialFragment.TutorialEntry;
import app.sdk.core.ui.profile.friend.FriendProfileScreen;
import app.ui.navigation.NavigationEvents.NavigationRequest;
import app.ui.profile.ProfileSelectorFragment.ProfileSelectorPage;

import com.sellerex.id.IdAccount;
import com.sellerex.id.IdConfiguration;
import com.sellerex.id.IdPendingLogin;
import com.sellerex.id.IdPendingRegistration;
import com.sellerex.id.R;
import com.sellerex.id.SupercellId;
import com.sellerex.titan.GameApp;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.engine.EngineDriver;
import standin.engine.EngineState;
import standin.server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private AccountServer server;
    private AccountServer.User me, ann;
    /**
     * These fixed pending objects are compared by equals with the entries in the expected stacks.
     */
    private final IdPendingLogin pendingLogin = IdPendingLogin.initWithEmail("new@example.com", true);
    private final IdPendingRegistration pendingRegistration = IdPendingRegistration.initWithEmail("reg@example.com", false);

    @Before
    public void launch() throws Exception {
        server = AccountServer.start();
        me = server.addUser("me@example.com", null, "Me", "avatar_1");
        ann = server.addUser("ann@example.com", null, "Ann", "avatar_2");
        server.makeFriends(me.scid, ann.scid);
        EngineState.reset();
        EngineState.config = new IdConfiguration(server.baseUrl(), "game", "prod", "en", true, true);
        Robolectric.buildActivity(GameApp.class).setup();
        EngineDriver.launch(me.scid);
        // A configuration built from null has no maintenance flag, the state the maintenance test
        // returns to at its end.
        SupercellId.INSTANCE.setRemoteConfiguration$supercellId_release(new RemoteConfiguration(null));
    }

    @After
    public void stop() {
        server.stop();
    }

    private IdAccount account(AccountServer.User user, String token, boolean canShowProfile) {
        return new IdAccount(user.scid, user.email, null, token, "player", null, canShowProfile);
    }

    /** The game's state: config flags, current account, saved accounts (me, ann), pending flows. */
    private void state(boolean token, boolean social, IdAccount current, int saved, IdPendingLogin login, IdPendingRegistration registration) {
        EngineState.config = new IdConfiguration(server.baseUrl(), "game", "prod", "en", token, social);
        EngineState.currentAccount = current;
        EngineState.accounts.clear();
        // saved counts users from the front of (me, ann): 0 saves none, 2 saves both; a value
        // above 2 makes subList throw.
        for (AccountServer.User user : asList(me, ann).subList(0, saved)) {
            EngineState.accounts.add(account(user, user.token, true));
        }
        EngineState.pendingLogin = login;
        EngineState.pendingRegistration = registration;
        // The tutorial is marked complete by default, so it only shows when a test clears this
        // flag afterwards.
        EngineState.tutorialComplete = true;
    }

    /** The engine opens the window (view name or deep link); the started activity is created. */
    private static ActivityController<MainActivity> open(String url) {
        EngineDriver.openWindow(url);
        // The engine's open request only records an intent under Robolectric; building the
        // activity from it creates the window.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    private static void settle(long ms) throws InterruptedException {
        // Runs until ms of real time have passed. Each round moves the main looper on by 50 ms of
        // its own time and sleeps 20 ms for real, so server replies on other threads can arrive
        // between rounds. settle(1500) runs at most about 75 rounds.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The stack, with the own-profile page (pushed once the profile loads) replaced by the page it shows. */
    public static List<FragmentStack.Entry> shown(MainActivity window) {
        List<FragmentStack.Entry> entries = new java.util.ArrayList<>(window.getBackStackEntries());
        // The stack must not be empty, or remove throws. When the top is OwnProfileEntry it is
        // replaced by its previous entries; any other top is kept as is.
        FragmentStack.Entry top = entries.remove(entries.size() - 1);
        entries.addAll(top instanceof OwnProfileEntry ? ((OwnProfileEntry) top).previous : asList(top));
        return entries;
    }

    /** Opens the window and checks its first screens and that the top page's fragment is shown. */
    private void expect(String url, FragmentStack.Entry... expected) {
        ActivityController<MainActivity> controller = open(url);
        MainActivity window = controller.get();
        List<FragmentStack.Entry> actual = shown(window);
        String message = url + " " + asList(expected) + " vs " + actual;
        assertEquals(message, expected.length, actual.size());
        for (int i = 0; i < expected.length; i++) {
            // A ProfileSelectorPage is checked by type only, not by equals.
            if (expected[i] instanceof ProfileSelectorPage) {
                assertTrue(message, actual.get(i) instanceof ProfileSelectorPage);
            } else {
                assertEquals(message, expected[i], actual.get(i));
            }
        }
        if (actual == window.getBackStackEntries()) {
            Fragment page = window.getSupportFragmentManager().findFragmentByTag(expected[expected.length - 1].getFragmentClassName());
            assertTrue(message, page != null && page.isAdded() && page.getView() != null);
        }
        window.finish();
        // The activity is taken through its lifecycle to the end, so the next expect call starts a
        // new window.
        controller.pause().stop().destroy();
    }

    @Test
    public void firstScreenWithoutAProfileCapableAccount() {
        state(false, true, null, 0, null, null);
        // With no token flag, no account and no saved accounts, the window opens straight on a
        // login request.
        expect("", new NavigationRequest(null, null, null));
        state(false, true, null, 2, null, null);
        // Two saved accounts and no current one lead to the profile selector; a pending login
        // below adds its request on top.
        expect("", new ProfileSelectorPage());
        state(false, true, null, 2, pendingLogin, null);
        expect("", new ProfileSelectorPage(), new NavigationRequest(pendingLogin, null, null));
        state(true, true, null, 0, pendingLogin, null);
        // With the token flag on, the home page comes first, with the pending login or
        // registration on top of it.
        expect("", new HomeEntry(), new NavigationRequest(pendingLogin, null, null));
        state(true, true, null, 0, null, pendingRegistration);
        expect("", new HomeEntry(), new RegisterPages.Entry(pendingRegistration));
        state(true, true, account(me, me.token, false), 0, null, null);
        // An account that cannot show a profile gets the home page, or the tutorial while it is
        // incomplete.
        expect("", new HomeEntry());
        EngineState.tutorialComplete = false;
        expect("", new TutorialEntry(true));
        state(true, true, account(me, me.token, true), 0, null, null);
        // Named views override the first screen: "maintenance" opens the splash page and "login" a
        // login request.
        expect("maintenance", new Splash.Entry());
        expect("login", new NavigationRequest(null, null, null));
    }

    @Test
    public void firstScreenWithAProfileCapableAccount() {
        state(true, true, account(me, me.token, true), 0, null, null);
        expect("", new FriendsList.Entry());
        // The link's p parameter becomes the code of a friend profile opened on top of the friends
        // list.
        expect("https://example.com/link?p=CODE1", new FriendsList.Entry(), new FriendProfileScreen("CODE1", null, null, null, null, null, false));
        expect("invite-players", new InvitePlayersEntry());
        expect("add-friends", new AddFriendsEntry());
        expect("scan-code", new FriendsList.Entry(), new ScanCodeScreen());
        state(true, false, account(me, me.token, true), 0, null, null);
        // With the social flag off, a profile-capable account gets the social-disabled page
        // instead of the friends list.
        expect("", new SocialDisabledEntry());
    }

    /** The tutorial shows each of its pages once, in order, then Done completes it. */
    @Test
    public void tutorialShowsEveryPageOnce() throws Exception {
        state(true, true, account(me, me.token, false), 0, null, null);
        EngineState.tutorialComplete = false;
        MainActivity window = open("").get();
        settle(1500);
        StringBuilder pages = new StringBuilder();
        // At most six pages are read, so a tutorial that never completes still ends the loop; it
        // stops as soon as Done sets the flag.
        for (int i = 0; i < 6 && !EngineState.tutorialComplete; i++) {
            pages.append(((TextView) window.findViewById(R.id.tutorialTitle)).getText()).append('|')
                    .append(((TextView) window.findViewById(R.id.tutorialNextButton)).getText()).append(';');
            window.findViewById(R.id.tutorialNextButton).performClick();
        }
        assertEquals("Welcome|Next;Play anywhere|Next;Friends|Next;Ready|Done;", pages.toString());
    }

    /** Back pops, the last back dismisses; the dimmer dismisses and the account's state is saved. */
    @Test
    public void backAndDimmerDismissTheWindow() throws Exception {
        state(false, true, null, 2, pendingLogin, null);
        MainActivity window = open("").get();
        settle(1500);
        // The first back pops the login request, leaving the profile selector as the only page.
        window.onBackPressed();
        settle(1500);
        assertTrue(shown(window).get(0) instanceof ProfileSelectorPage);
        assertEquals(1, window.getBackStackSize());
        assertFalse(window.isFinishing());
        window.onBackPressed();
        settle(1000);
        assertTrue(window.isFinishing());
        // Exactly one dismissal is reported to the engine, and the window is marked closed.
        assertEquals(1, EngineState.callsStartingWith("SupercellId.windowDidDismiss(").size());
        assertFalse(EngineState.windowOpen);

        state(true, true, account(me, me.token, true), 0, null, null);
        window = open("").get();
        settle(2500);
        window.findViewById(R.id.dimmer).performClick();
        settle(1000);
        assertTrue(window.isFinishing());
        assertEquals(2, EngineState.callsStartingWith("SupercellId.windowDidDismiss(").size());
        SharedServices services = SupercellId.INSTANCE.getSharedServices$supercellId_release();
        // Dismissing the window saves the own profile and client state under keys prefixed by the
        // account's scid.
        assertNotNull(services.storage.getString(me.scid + ".ownProfile", null));
        assertNotNull(services.storage.getString(me.scid + ".clientState", null));
    }

    /** The saved "backstack", parcelled as on process death, rebuilds the same pages. */
    @Test
    public void recreatedWindowShowsTheSameStack() throws Exception {
        state(true, true, null, 0, null, pendingRegistration);
        ActivityController<MainActivity> controller = open("");
        settle(1500);
        List<FragmentStack.Entry> before = controller.get().getBackStackEntries();
        Bundle saved = new Bundle();
        // The state is saved after stop and before destroy, the order the system uses before the
        // process is killed.
        controller.pause().stop().saveInstanceState(saved).destroy();
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(saved);
        parcel.setDataPosition(0);
        // Writing and reading a real Parcel forces the entries to be parcelled, not kept as live
        // objects in the Bundle. MainActivity's class loader lets the entry classes be found on
        // read.
        Bundle restored = parcel.readBundle(MainActivity.class.getClassLoader());
        parcel.recycle();

        // The same intent plus the restored state, as the system would recreate the activity.
        MainActivity window = Robolectric.buildActivity(MainActivity.class, controller.getIntent()).setup(restored).get();
        settle(1000);
        assertEquals(asList(new HomeEntry(), new RegisterPages.Entry(pendingRegistration)), before);
        assertEquals(before, window.getBackStackEntries());
        Fragment page = window.getSupportFragmentManager().findFragmentByTag(RegisterPages.class.getName());
        assertTrue(page != null && page.isAdded() && !page.isDetached() && page.getView() != null);
    }

    /** The own profile loads and its page covers the friends list; errors show one error dialog. */
    @Test
    public void fetchProfileAndErrorDialogs() throws Exception {
        state(true, true, account(me, me.token, true), 0, null, null);
        MainActivity window = open("").get();
        settle(2500);
        // Once the profile loads, the own-profile entry is the only stack entry, and its previous
        // list holds the friends list.
        OwnProfileEntry top = (OwnProfileEntry) window.getBackStackEntries().get(0);
        assertEquals("Me", top.profile.name);
        assertEquals(asList(new FriendsList.Entry()), top.previous);
        assertFalse(top.hideOnClose);

        window.showErrorDialog("network", null);
        settle(300);
        DialogFragment first = (DialogFragment) window.getSupportFragmentManager().findFragmentByTag("errorDialog");
        assertTrue(first.getDialog().isShowing());
        window.showErrorDialog(new IOException("offline"), null);
        settle(300);
        DialogFragment second = (DialogFragment) window.getSupportFragmentManager().findFragmentByTag("errorDialog");
        // A second error replaces the first dialog under the same "errorDialog" tag rather than
        // stacking a new one.
        assertTrue(second != first && second.getDialog().isShowing() && !first.isAdded());

        // A refused token: the profile load fails into an error dialog, no profile page.
        window.finish();
        state(true, true, account(me, "bad-token", true), 0, null, null);
        window = open("").get();
        settle(2500);
        // With "bad-token" the profile load fails, so the stack keeps only the friends list and an
        // error dialog is shown.
        assertEquals(asList(new FriendsList.Entry()), window.getBackStackEntries());
        assertNotNull(window.getSupportFragmentManager().findFragmentByTag("errorDialog"));
    }

    /** Remote maintenance turned on shows the maintenance page in the open window; off brings the pages back. */
    @Test
    public void maintenanceChangeReachesTheOpenWindow() throws Exception {
        state(true, true, account(me, me.token, true), 0, null, null);
        MainActivity window = open("").get();
        settle(1500);
        // Changing the remote configuration reaches the open window without reopening it.
        SupercellId.INSTANCE.setRemoteConfiguration$supercellId_release(new RemoteConfiguration(new JSONObject("{\"maintenance\":true}")));
        settle(1500);
        assertEquals(asList(new Splash.Entry()), window.getBackStackEntries());
        assertNotNull(window.getSupportFragmentManager().findFragmentByTag(Splash.class.getName()).getView());
        SupercellId.INSTANCE.setRemoteConfiguration$supercellId_release(new RemoteConfiguration(null));
        settle(2500);
        // shown is used because the own-profile entry may be pushed again once the profile
        // reloads.
        assertEquals(asList(new FriendsList.Entry()), shown(window));
    }
}

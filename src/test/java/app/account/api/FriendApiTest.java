/*
 * Robolectric tests of FriendApi against a local AccountServer seeded with five users and a fixed
 * graph. me is friends with ann and cid, ann is friends with bob, bob has sent me a request, and
 * me has sent one to dan. Setup mirrors AccountApiTest but launches the engine with me's scid and
 * signs me in, reusing that class's static helpers. The tests read friend lists, profiles and the
 * own profile, change the own profile, and resolve in-game friends from EngineState. They also run
 * request, removal, block, invite and report calls, checking each effect in the server's records.
 * Batch calls resolve to a map from scid to a per-item Result, so one failing item leaves the
 * others and the call itself successful.
 */
package app.account.api;

import static app.account.api.AccountApiTest.assertApiError;
import static app.account.api.AccountApiTest.services;
import static app.account.api.AccountApiTest.signIn;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.account.sdk.model.IngameFriendProfile;
import app.account.sdk.model.OwnProfile;
import app.account.sdk.model.ProfileSetResult;
import app.friends.Result;
import app.profile.FriendEntry;
import app.profile.FriendsData;
import app.profile.Profile;

import com.sellerex.id.IdConfiguration;
import com.sellerex.id.IdFriend;
import com.sellerex.id.IdIngameFriend;
import com.sellerex.titan.GameApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.engine.EngineDriver;
import standin.engine.EngineState;
import standin.server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class FriendApiTest {
    private AccountServer server;
    /**
     * All five users are recreated per test in launch; a test adds any further user itself.
     */
    private AccountServer.User me, ann, bob, cid, dan;

    @Before
    public void launch() {
        server = AccountServer.start();
        me = server.addUser("me@example.com", null, "Me", "avatar_1");
        ann = server.addUser("ann@example.com", null, "Ann", "avatar_2");
        bob = server.addUser(null, "+358401234567", "Bob", "avatar_3");
        cid = server.addUser("cid@example.com", null, "Cid", "avatar_4");
        dan = server.addUser("dan@example.com", null, "Dan", "avatar_5");
        server.makeFriends(me.scid, ann.scid);
        server.makeFriends(me.scid, cid.scid);
        server.makeFriends(ann.scid, bob.scid);
        // addRequest takes sender then recipient: bob's request is incoming to me, and me's to dan
        // is outgoing.
        server.addRequest(bob.scid, me.scid);
        server.addRequest(me.scid, dan.scid);
        EngineState.reset();
        EngineState.config = new IdConfiguration(server.baseUrl(), "game", "prod", "en", true, true);
        Robolectric.buildActivity(GameApp.class).setup();
        // The engine is launched with me's scid, and signIn then hands me's token to the SDK, so
        // every call below acts as me.
        EngineDriver.launch(me.scid);
        signIn(me);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Keeps list order, so assertions compare exact ordering, not just membership.
     */
    private static List<String> scids(List<FriendEntry> entries) {
        List<String> result = new ArrayList<>();
        for (FriendEntry entry : entries) {
            result.add(entry.scid);
        }
        return result;
    }

    @Test
    public void friendListsAndProfiles() throws Exception {
        // The fourth argument is the in-game level; ann's entry is added without one.
        server.addGame(me.scid, "game", "MeInGame", "12");
        server.addGame(ann.scid, "game", "AnnInGame");
        server.addAvailableGame("game", "https://example.com/install", "game://open");
        server.block(me.scid, dan.scid);
        // dan, just blocked by me, also sends me a request.
        server.addRequest(dan.scid, me.scid);
        FriendApi api = services().friendsApi;

        FriendsData data = api.getFriends().get();
        assertEquals(asList(ann.scid, cid.scid), scids(data.friends));
        assertEquals("Ann", data.friends.get(0).nickname);
        // Only bob appears among requests: the request to dan is outgoing, and dan's request to me
        // is absent while dan is blocked.
        assertEquals(asList(bob.scid), scids(data.requests));
        assertEquals(asList(dan.scid), scids(data.blocked));

        assertEquals(asList(me.scid, bob.scid), scids(api.getFriendsOf(ann.scid).get()));
        List<IdFriend> simple = api.getSimpleFriends().get();
        // Only ann is returned; cid, also a friend but with no "game" entry, is absent.
        assertEquals(asList(new IdFriend(ann.scid, "Ann", ann.tag)), simple);

        Profile profile = api.getProfile(bob.scid).get();
        assertEquals("Bob", profile.name);
        assertEquals("avatar_3", profile.avatar);
        // A profile is reachable both by scid and by the separate profileId the server assigns.
        assertEquals(bob.scid, api.getProfileById(bob.profileId).get().scid);
        OwnProfile own = api.getOwnProfile().get();
        assertEquals(me.scid, own.scid);
        assertTrue(own.isSelf());
        assertEquals("MeInGame", own.games.get(0).nickname);
        assertEquals(1, own.availableGames.size());

        // The third argument sets forced offline: the server records forcedOffline and the
        // returned profile is not online.
        ProfileSetResult set = api.setProfile("Me2", "avatar_9", true).get();
        assertEquals("Me2", set.profile.name);
        assertEquals("avatar_9", server.user(me.scid).avatar);
        assertTrue(server.user(me.scid).forcedOffline);
        assertFalse(set.profile.online);
        // Null arguments leave fields as they are: the name stays "Me2" and forced offline stays
        // on.
        api.setProfile(null, null, null).get();
        assertEquals("Me2", server.user(me.scid).name);
        assertTrue(server.user(me.scid).forcedOffline);

        // The engine's in-game friend list is the input here. The two entries come back as two
        // profiles in the same order, bob's second, carrying his in-game username.
        EngineState.ingameFriends.add(new IdIngameFriend(ann.scid, "AnnInGame"));
        EngineState.ingameFriends.add(new IdIngameFriend(bob.scid, "BobInGame"));
        List<IngameFriendProfile> ingame = api.getIngameFriendProfiles().get();
        assertEquals(2, ingame.size());
        assertEquals(bob.scid, ingame.get(1).profile.scid);
        assertEquals("BobInGame", ingame.get(1).username);
    }

    @Test
    public void requestsRemovalsInvitesAndReports() throws Exception {
        AccountServer.User eve = server.addUser("eve@example.com", null, "Eve", null);
        // Gives dan a pending request to me so it can be accepted below.
        server.addRequest(dan.scid, me.scid);
        FriendApi api = services().friendsApi;

        // One call sends three requests. eve and bob each resolve true. ann, already a friend,
        // fails with "already_friends" inside a Result.Failure whose exception is an ApiException.
        Map<String, Result<Boolean, Exception>> created = api.createRequests(asList(eve.scid, bob.scid, ann.scid)).get();
        assertEquals(true, created.get(eve.scid).getOrNull());
        assertEquals(true, created.get(bob.scid).getOrNull());
        assertEquals("already_friends", ((ApiException) ((Result.Failure<?, ?>) created.get(ann.scid)).exception).error);
        assertTrue(server.requestsTo(eve.scid).contains(me.scid));

        // Cancelling withdraws me's request, leaving eve with no incoming requests.
        assertTrue(api.cancelRequest(eve.scid).get());
        assertEquals(asList(), server.requestsTo(eve.scid));
        // A fresh incoming request from eve, which rejectRequest then drops from me's incoming
        // list.
        server.addRequest(eve.scid, me.scid);
        assertTrue(api.rejectRequest(eve.scid).get());
        assertFalse(server.requestsTo(me.scid).contains(eve.scid));

        // bob and dan had pending requests and become friends; eve's was rejected, so eve's entry
        // is a Failure. me's friends become ann, bob, cid and dan.
        Map<String, Result<Profile, Exception>> accepted = api.acceptRequests(asList(bob.scid, dan.scid, eve.scid)).get();
        assertEquals("Bob", accepted.get(bob.scid).getOrNull().name);
        assertEquals(dan.scid, accepted.get(dan.scid).getOrNull().scid);
        assertTrue(accepted.get(eve.scid) instanceof Result.Failure);
        assertEquals(asList(ann.scid, bob.scid, cid.scid, dan.scid), server.friendsOf(me.scid));

        // removeFriend, blockFriend, unfollowFriend and removeFriends each end a friendship.
        // Afterwards me has no friends left, and bob is on me's block list.
        assertTrue(api.removeFriend(ann.scid).get());
        assertTrue(api.blockFriend(bob.scid).get());
        assertEquals(asList(bob.scid), server.blockedBy(me.scid));
        assertTrue(api.unfollowFriend(cid.scid).get());
        // In a batch, an unknown scid fails alone while dan's removal succeeds.
        Map<String, Result<Boolean, Exception>> removed = api.removeFriends(asList(dan.scid, "scid-none")).get();
        assertEquals(true, removed.get(dan.scid).getOrNull());
        assertTrue(removed.get("scid-none") instanceof Result.Failure);
        assertEquals(asList(), server.friendsOf(me.scid));

        // One invite is recorded, with the scids in the order given.
        assertTrue(api.inviteToPlay(asList(ann.scid, cid.scid)).get());
        assertEquals(asList(ann.scid, cid.scid), server.invites().get(0).scids);
        // A report records both the scid and the name passed in.
        assertTrue(api.reportProfile(cid.scid, "Cid").get());
        assertEquals(cid.scid, server.reports().get(0).scid);
        assertEquals("Cid", server.reports().get(0).name);
    }

    @Test
    public void errorReplyFailsWithServersErrorAndNoIngameFriendsSendsNothing() throws Exception {
        FriendApi api = services().friendsApi;
        // Unknown scids and profile ids all come back as "not_found".
        assertApiError("not_found", api.getProfile("scid-none"));
        assertApiError("not_found", api.removeFriend("scid-none"));
        assertApiError("not_found", api.getProfileById("profile-none"));

        // With the server down and no in-game friends in EngineState, the call still resolves to
        // an empty list, so no request was attempted.
        server.stop();
        assertEquals(asList(), api.getIngameFriendProfiles().get());
    }
}

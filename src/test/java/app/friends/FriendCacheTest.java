/*
 * Drives FriendCache, owned by the SDK's shared services, against a local AccountServer in one
 * long scenario. A remote config sets the cache lifetime. A rejected token turns a load into a
 * Failure kept as the cached value, while a valid token loads friends that then stay cached until
 * the lifetime passes. Each change made through the cache is checked at the server, in the cached
 * FriendsData and in observer events. Since several effects land asynchronously, await polls for
 * them. The finally block resets the shared services so later tests start unconfigured.
 */
package app.friends;

import static org.junit.Assert.*;

import app.profile.FriendEntry;
import app.profile.FriendsData;
import com.sellerex.id.*;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class FriendCacheTest {
    /**
     * The shared singleton's services, so changes made here persist beyond this test unless reset.
     */
    private final SharedServices services = SupercellId.INSTANCE.getSharedServices$supercellId_release();
    private final FriendCache cache = services.getFriendsService();

    /** The cache against the server: lifetime from the remote config, failure as state, each change at the server and in the cache (an accepted request leaves the requests). */
    @Test
    public void cacheFollowsServerAndRemoteLifetime() throws Exception {
        AccountServer server = AccountServer.start();
        try {
            AccountServer.User me = server.addUser("me@example.com", null, "Me", "avatar_1");
            String[] s = new String[6];
            // Six users, each with a "game" entry; the first five become me's friends and the
            // sixth only sends me a request.
            for (int i = 0; i < 6; i++) {
                s[i] = server.addUser(null, null, "Ann Bob Cid Dan Eve Fay".split(" ")[i], "avatar_2").scid;
                server.addGame(s[i], "game", "InGame");
                if (i < 5) server.makeFriends(me.scid, s[i]);
            }
            String ann = s[0], bob = s[1], cid = s[2], dan = s[3], eve = s[4], fay = s[5];
            server.addRequest(fay, me.scid);
            // Lifetime 1500 ms: the block below stays unseen until the 1600 ms wait passes it.
            server.setRemoteConfig("{\"friendsCacheTime\":1500}");
            IdConfiguration config = new IdConfiguration(server.baseUrl(), "game", "prod", "en", true, true);
            // The session is finished and the services cleared before configure, which uses a
            // token the server will reject.
            services.sessionTracker.finish();
            services.clear();
            services.configure(config, new IdAccount(me.scid, me.email, null, "bad-token", "p", null, true));
            // The remote config arrives asynchronously, so the lifetime is awaited rather than
            // read at once.
            assertTrue(await(() -> cache.cacheLifetime == 1500));

            // A failed load resolves with an error and stays in the cache as a Result.Failure.
            assertNotNull(cache.loadFriends().getError());
            assertTrue(cache.value instanceof Result.Failure);
            services.configure(config, new IdAccount(me.scid, me.email, null, me.token, "p", null, true));
            assertEquals(5, cache.loadFriends().get().friends.size());

            // eve blocks me. Within the lifetime the cache still answers 5; after 1600 ms a reload
            // shows 4.
            server.block(eve, me.scid);
            assertEquals(5, cache.loadFriends().get().friends.size());
            Thread.sleep(1600);
            assertEquals(4, cache.loadFriends().get().friends.size());

            // Synchronized because observer callbacks add to it while the test thread polls it.
            List<List<IdFriend>> events = Collections.synchronizedList(new ArrayList<>());
            // The observer returns Unit, as a Kotlin function type requires; the returned promise
            // gives the current 4 friends.
            assertEquals(4, cache.observeFriends(f -> { events.add(f); return kotlin.Unit.INSTANCE; }).get().size());

            cache.removeFriend(ann).get();
            assertTrue(await(() -> !cached().contains(ann)));
            // removeFriends is observed through lastRefresh returning to 0, not through the cached
            // list.
            cache.removeFriends(Collections.singletonList(bob)).get();
            assertTrue(await(() -> cache.lastRefresh == 0));
            assertTrue(cache.removeFriendChecked(cid).get());
            assertEquals(Collections.singletonList(dan), server.friendsOf(me.scid));

            cache.unfollowFriend(dan).get();
            // unfollowFriend is the first change to reach the observer, and that event carries 3
            // friends.
            assertTrue(await(() -> !events.isEmpty() && !cached().contains(dan)));
            assertEquals(3, events.get(0).size());
            assertTrue(server.friendsOf(me.scid).isEmpty());

            // Fetching fay's profile while fay's request is pending makes fay a friend at the
            // server and in the cache. It also fires a second event with fay at index 3.
            assertEquals("Fay", cache.getProfile(fay).get().name);
            assertTrue(await(() -> cached().contains(fay) && events.size() == 2));
            assertEquals(fay, events.get(1).get(3).getSupercellId());
            assertEquals(Collections.singletonList(fay), server.friendsOf(me.scid));
            // The accepted friend's entry is the one a reload gives: avatar, and offline in no game.
            assertEquals(entry(services.friendsApi.getFriends().get(), fay), entry((FriendsData) ((Result) cache.value).getOrNull(), fay));
            // fay's accepted request is gone from the cached requests.
            assertTrue(((FriendsData) ((Result) cache.value).getOrNull()).requests.stream().noneMatch(r -> r.scid.equals(fay)));

            cache.blockFriend(fay).get();
            assertTrue(await(() -> !cached().contains(fay)));
            assertEquals(Collections.singletonList(fay), server.blockedBy(me.scid));
        } finally {
            // Back to the default configuration with no account, so no other test inherits this
            // server or user.
            services.configure(IdConfiguration.DEFAULT, null);
            server.stop();
        }
    }

    /**
     * Throws if the scid is absent, failing the assertion that uses it.
     */
    private static FriendEntry entry(FriendsData data, String scid) {
        return data.friends.stream().filter(f -> f.scid.equals(scid)).findFirst().get();
    }

    /**
     * Assumes the cached value is a success holding FriendsData.
     */
    private List<String> cached() {
        List<String> scids = new ArrayList<>();
        for (FriendEntry f : ((app.profile.FriendsData) ((Result) cache.value).getOrNull()).friends) {
            scids.add(f.scid);
        }
        return scids;
    }

    /**
     * Up to 500 checks 10 ms apart, about 5 seconds, then one final check whose result is
     * returned.
     */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) Thread.sleep(10);
        return done.getAsBoolean();
    }
}

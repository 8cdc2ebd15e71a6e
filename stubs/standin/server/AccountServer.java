// Stand-in for the outside account/friends web service that AccountApi and FriendApi talk to.
// A small HTTP server on loopback that keeps its state in memory: accounts with the PINs it
// issues and checks, profiles, friends, requests, blocked profiles, marketing settings, reports,
// invites and the remote configuration. Replies use the JSON envelopes of the real service:
// {"ok":true,"data":{...}} or {"ok":false,"error":"<code>"}.
//
// Start it with start() (port from system property "standin.server.port", default 0 =
// ephemeral) or start(port); put baseUrl() into the game configuration's apiUrl.
//
// Seeding: addUser, makeFriends, addRequest, block, addGame, setGameSession, addAvailableGame,
// addScope, setRemoteConfig. In-game friend profiles are served by profiles.list for every seeded
// user; which scids are in-game friends is game (engine) state.
// Read-back: user, userByLogin, friendsOf, requestsTo, requestsFrom, blockedBy, lastPin,
// reports, invites.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccountServer {

    /** One account with its profile. Fields may be changed by tests directly. */
    public static final class User {
        public final String scid;
        public final String token;
        public final String accountToken;
        public final String profileId;
        public String email;
        public String phone;
        public String name;
        public String tag;
        public String tagName;
        public String avatar;
        /** In-game username shown in friends lists (nullable). */
        public String username;
        /** Null = online now; else the time (ms) the user was last seen. */
        public Long lastSeen;
        public boolean forcedOffline;
        /** Answer of login.validate: the account is already bound to a game account. */
        public boolean bound = true;
        public boolean acceptMarketing;
        public final Map<String, Boolean> scopes = new LinkedHashMap<>();
        public JSONObject gameSession;
        public final List<JSONObject> games = new ArrayList<>();

        User(String scid, String token, String accountToken, String profileId) {
            this.scid = scid;
            this.token = token;
            this.accountToken = accountToken;
            this.profileId = profileId;
        }
    }

    public static final class Report {
        public final String reporter;
        public final String scid;
        public final String name;

        Report(String reporter, String scid, String name) {
            this.reporter = reporter;
            this.scid = scid;
            this.name = name;
        }
    }

    public static final class Invite {
        public final String from;
        public final List<String> scids;

        Invite(String from, List<String> scids) {
            this.from = from;
            this.scids = scids;
        }
    }

    private static final class Failure extends Exception {
        final String error;

        Failure(String error) {
            super(error);
            this.error = error;
        }
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;
    private final Map<String, User> users = new LinkedHashMap<>();
    /** Unordered pairs "a|b" with a < b. */
    private final Set<String> friendships = new LinkedHashSet<>();
    /** "from|to". */
    private final Set<String> requests = new LinkedHashSet<>();
    /** "blocker|blocked". */
    private final Set<String> blocks = new LinkedHashSet<>();
    /** "email:x" / "phone:y" → last PIN issued. */
    private final Map<String, String> pins = new HashMap<>();
    /** Pending registrations: "email:x" / "phone:y" → accept_marketing. */
    private final Map<String, Boolean> pendingCreations = new HashMap<>();
    private final List<JSONObject> availableGames = new ArrayList<>();
    private final List<Report> reports = new ArrayList<>();
    private final List<Invite> invites = new ArrayList<>();
    private JSONObject remoteConfig = new JSONObject();

    private AccountServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the port of system property "standin.server.port" (0 = ephemeral). */
    public static AccountServer start() {
        return start(Integer.getInteger("standin.server.port", 0));
    }

    public static AccountServer start(int port) {
        try {
            return new AccountServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String baseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- seeding ----

    /** Adds an account (email or phone may be null); its scid and token are on the result. */
    public synchronized User addUser(String email, String phone, String name, String avatar) {
        int id = nextId++;
        User user = new User("scid-" + id, "token-" + UUID.randomUUID(), "account-" + UUID.randomUUID(), "profile-" + id);
        user.email = email;
        user.phone = phone;
        user.name = name;
        user.avatar = avatar;
        user.tag = "TAG" + id;
        users.put(user.scid, user);
        return user;
    }

    public synchronized void makeFriends(String scidA, String scidB) {
        requests.remove(scidA + "|" + scidB);
        requests.remove(scidB + "|" + scidA);
        friendships.add(pair(scidA, scidB));
    }

    /** A pending friend request sent by fromScid to toScid. */
    public synchronized void addRequest(String fromScid, String toScid) {
        requests.add(fromScid + "|" + toScid);
    }

    public synchronized void block(String blockerScid, String blockedScid) {
        dropRelation(blockerScid, blockedScid);
        blocks.add(blockerScid + "|" + blockedScid);
    }

    /** A game account connected to the user's profile. */
    public synchronized void addGame(String scid, String systemId, String nickname, String... levels) {
        users.get(scid).games.add(json("systemId", systemId, "nickname", nickname, "levels", new JSONArray(Arrays.asList(levels))));
    }

    /** The game the user is playing now (system null = none). */
    public synchronized void setGameSession(String scid, String system, String username) {
        users.get(scid).gameSession = system == null ? null : json("system", system, "username", username);
    }

    /** A game of the catalogue every own profile lists as availableGames. */
    public synchronized void addAvailableGame(String systemId, String installUrl, String launchUrl) {
        availableGames.add(json("systemId", systemId, "installUrl", installUrl, "launchUrl", launchUrl));
    }

    public synchronized void addScope(String scid, String scopeId, boolean consent) {
        users.get(scid).scopes.put(scopeId, consent);
    }

    public synchronized void setRemoteConfig(String json) {
        try {
            remoteConfig = new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // ---- read-back ----

    public synchronized User user(String scid) {
        return users.get(scid);
    }

    /** The account with this email or phone, or null. */
    public synchronized User userByLogin(String emailOrPhone) {
        for (User user : users.values()) {
            if (emailOrPhone.equals(user.email) || emailOrPhone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    public synchronized List<String> friendsOf(String scid) {
        List<String> result = new ArrayList<>();
        for (String other : users.keySet()) {
            if (friendships.contains(pair(scid, other))) {
                result.add(other);
            }
        }
        return result;
    }

    /** Senders of the pending requests received by scid. */
    public synchronized List<String> requestsTo(String scid) {
        List<String> result = new ArrayList<>();
        for (String other : users.keySet()) {
            if (requests.contains(other + "|" + scid)) {
                result.add(other);
            }
        }
        return result;
    }

    /** Receivers of the pending requests sent by scid. */
    public synchronized List<String> requestsFrom(String scid) {
        List<String> result = new ArrayList<>();
        for (String other : users.keySet()) {
            if (requests.contains(scid + "|" + other)) {
                result.add(other);
            }
        }
        return result;
    }

    public synchronized List<String> blockedBy(String scid) {
        List<String> result = new ArrayList<>();
        for (String other : users.keySet()) {
            if (blocks.contains(scid + "|" + other)) {
                result.add(other);
            }
        }
        return result;
    }

    /** The last PIN issued (login or registration) for this email or phone, or null. */
    public synchronized String lastPin(String emailOrPhone) {
        String pin = pins.get("email:" + emailOrPhone);
        return pin != null ? pin : pins.get("phone:" + emailOrPhone);
    }

    public synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized List<Invite> invites() {
        return new ArrayList<>(invites);
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
            Object data;
            synchronized (this) {
                data = route(exchange.getRequestURI().getPath(), params, token);
            }
            reply = new JSONObject().put("ok", true).put("data", data);
            if (data instanceof JSONObject && ((JSONObject) data).has("warnings")) {
                reply.put("warnings", ((JSONObject) data).remove("warnings"));
            }
        } catch (Failure failure) {
            reply = json("ok", false, "error", failure.error);
        } catch (JSONException e) {
            reply = json("ok", false, "error", "generic");
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object route(String path, Map<String, String> p, String token) throws Failure, JSONException {
        switch (path) {
            case "/api/config.get":
                return remoteConfig;
            case "/api/account/create":
                return create(p);
            case "/api/account/create.confirm":
                return createConfirm(p);
            case "/api/account/login":
                return login(p);
            case "/api/account/login.confirm":
                return connection(checkPin(p, true));
            case "/api/account/login.validate":
                return json("isBound", checkPin(p, false).bound);
            default:
                break;
        }
        User me = token == null ? null : userByToken(token);
        if (me == null) {
            throw new Failure("login_expired");
        }
        switch (path) {
            case "/api/friends.list":
                return friendsList(me, p);
            case "/api/profile.get":
                return profileGet(me, p);
            case "/api/profile.set":
                return profileSet(me, p);
            case "/api/profiles.list": {
                JSONArray profiles = new JSONArray();
                for (String scid : scids(p)) {
                    if (users.containsKey(scid)) {
                        profiles.put(profile(me, users.get(scid)));
                    }
                }
                return json("profiles", profiles);
            }
            case "/api/friends.acceptRequest":
                return acceptRequests(me, p);
            case "/api/friends.createRequest":
                return createRequests(me, p);
            case "/api/friends.cancelRequest":
                requests.remove(me.scid + "|" + other(p).scid);
                return new JSONObject();
            case "/api/friends.rejectRequest":
                requests.remove(other(p).scid + "|" + me.scid);
                return new JSONObject();
            case "/api/friends.remove":
                return remove(me, p);
            case "/api/friends.block":
                block(me.scid, other(p).scid);
                return new JSONObject();
            case "/api/friends.unfollow":
                dropRelation(me.scid, other(p).scid);
                return new JSONObject();
            case "/api/profile.report":
                reports.add(new Report(me.scid, other(p).scid, p.get("profile_name")));
                return new JSONObject();
            case "/api/ingame.invitetoplay":
                invites.add(new Invite(me.scid, scids(p)));
                return new JSONObject();
            case "/api/account/info.get":
                return json("supercellId", me.scid, "email", me.email, "phone", me.phone);
            case "/api/account/settings.get":
                return settings(me);
            case "/api/account/settings.set":
                me.acceptMarketing = "true".equals(p.get("accept_marketing"));
                return settings(me);
            case "/api/account/settings.setConsent": {
                String scope = p.get("marketing_scope");
                me.scopes.put(scope, "true".equals(p.get("marketing_scope_consent")));
                return json("id", scope, "consent", me.scopes.get(scope));
            }
            default:
                throw new Failure("not_found");
        }
    }

    // ---- account ----

    private Object create(Map<String, String> p) throws Failure {
        String key = loginKey(p);
        if (findByKey(key) != null) {
            throw new Failure("already_registered");
        }
        pendingCreations.put(key, "true".equals(p.get("accept_marketing")));
        issuePin(key);
        return new JSONObject();
    }

    private Object createConfirm(Map<String, String> p) throws Failure {
        String key = loginKey(p);
        if (!pendingCreations.containsKey(key)) {
            throw new Failure("invalid_pin");
        }
        consumePin(key, p.get("pin"));
        User user = addUser(p.get("email"), p.get("phone"), null, null);
        user.bound = false;
        user.acceptMarketing = pendingCreations.remove(key);
        return connection(user);
    }

    private Object login(Map<String, String> p) throws Failure {
        String key = loginKey(p);
        if (findByKey(key) == null) {
            throw new Failure("account_not_found");
        }
        issuePin(key);
        return new JSONObject();
    }

    /** The account of the email/phone given, once the PIN matches; consume ends the PIN. */
    private User checkPin(Map<String, String> p, boolean consume) throws Failure {
        String key = loginKey(p);
        User user = findByKey(key);
        if (user == null) {
            throw new Failure("account_not_found");
        }
        String pin = pins.get(key);
        if (pin == null || !pin.equals(p.get("pin"))) {
            throw new Failure("invalid_pin");
        }
        if (consume) {
            pins.remove(key);
        }
        return user;
    }

    private void consumePin(String key, String given) throws Failure {
        String pin = pins.get(key);
        if (pin == null || !pin.equals(given)) {
            throw new Failure("invalid_pin");
        }
        pins.remove(key);
    }

    private void issuePin(String key) {
        pins.put(key, String.format("%06d", random.nextInt(1000000)));
    }

    private static String loginKey(Map<String, String> p) throws Failure {
        if (p.get("email") != null) {
            return "email:" + p.get("email");
        }
        if (p.get("phone") != null) {
            return "phone:" + p.get("phone");
        }
        throw new Failure("generic");
    }

    private User findByKey(String key) {
        for (User user : users.values()) {
            if (key.equals("email:" + user.email) || key.equals("phone:" + user.phone)) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject connection(User user) {
        return json("supercellId", user.scid, "scidToken", user.token, "accountToken", user.accountToken, "email", user.email, "phone", user.phone);
    }

    private static JSONObject settings(User user) throws JSONException {
        JSONArray scopes = new JSONArray();
        for (Map.Entry<String, Boolean> scope : user.scopes.entrySet()) {
            scopes.put(json("id", scope.getKey(), "consent", scope.getValue()));
        }
        return json("acceptMarketing", user.acceptMarketing, "scopes", scopes);
    }

    // ---- friends and profiles ----

    private Object friendsList(User me, Map<String, String> p) throws Failure, JSONException {
        JSONArray friends = new JSONArray();
        if ("SIMPLE".equals(p.get("format"))) {
            for (String scid : friendsOf(me.scid)) {
                User friend = users.get(scid);
                if (friend.games.stream().anyMatch(game -> game.optString("systemId").equals(p.get("game")))) {
                    friends.put(json("scid", friend.scid, "name", friend.name, "tag", friend.tag));
                }
            }
        } else if (p.get("scid") != null) {
            for (String scid : friendsOf(other(p).scid)) {
                friends.put(friendEntry(me, users.get(scid)));
            }
        } else {
            for (User user : users.values()) {
                if (user != me && (!"NONE".equals(relationship(me, user)) || blocks.contains(me.scid + "|" + user.scid))) {
                    friends.put(friendEntry(me, user));
                }
            }
        }
        return json("friends", friends);
    }

    private Object profileGet(User me, Map<String, String> p) throws Failure, JSONException {
        if (p.get("scid") != null) {
            return profile(me, other(p));
        }
        if (p.get("profile_id") != null) {
            for (User user : users.values()) {
                if (user.profileId.equals(p.get("profile_id"))) {
                    return profile(me, user);
                }
            }
            throw new Failure("not_found");
        }
        return ownProfile(me);
    }

    private Object profileSet(User me, Map<String, String> p) throws JSONException {
        if (p.get("profile_name") != null) {
            me.name = p.get("profile_name");
        }
        if (p.get("profile_avatar") != null) {
            me.avatar = p.get("profile_avatar");
        }
        if (p.get("profile_forced_offline") != null) {
            me.forcedOffline = "true".equals(p.get("profile_forced_offline"));
        }
        return ownProfile(me).put("warnings", new JSONArray());
    }

    private Object acceptRequests(User me, Map<String, String> p) throws JSONException {
        JSONObject results = new JSONObject();
        for (String scid : scids(p)) {
            if (users.containsKey(scid) && requests.contains(scid + "|" + me.scid)) {
                makeFriends(scid, me.scid);
                blocks.remove(me.scid + "|" + scid);
                results.put(scid, json("ok", true, "data", profile(me, users.get(scid))));
            } else {
                results.put(scid, json("ok", false, "error", "no_request"));
            }
        }
        return results;
    }

    private Object createRequests(User me, Map<String, String> p) throws JSONException {
        JSONObject results = new JSONObject();
        for (String scid : scids(p)) {
            if (!users.containsKey(scid) || scid.equals(me.scid)) {
                results.put(scid, json("ok", false, "error", "not_found"));
            } else if (friendships.contains(pair(me.scid, scid))) {
                results.put(scid, json("ok", false, "error", "already_friends"));
            } else {
                requests.add(me.scid + "|" + scid);
                results.put(scid, json("ok", true, "data", new JSONObject()));
            }
        }
        return results;
    }

    /** One "scid": drop friendship, requests and block. "scids": the same per scid, answered per scid. */
    private Object remove(User me, Map<String, String> p) throws Failure, JSONException {
        if (p.get("scids") == null) {
            User other = other(p);
            dropRelation(me.scid, other.scid);
            blocks.remove(me.scid + "|" + other.scid);
            return new JSONObject();
        }
        JSONObject results = new JSONObject();
        for (String scid : scids(p)) {
            if (users.containsKey(scid)) {
                dropRelation(me.scid, scid);
                blocks.remove(me.scid + "|" + scid);
                results.put(scid, json("ok", true, "data", new JSONObject()));
            } else {
                results.put(scid, json("ok", false, "error", "not_found"));
            }
        }
        return results;
    }

    private void dropRelation(String a, String b) {
        friendships.remove(pair(a, b));
        requests.remove(a + "|" + b);
        requests.remove(b + "|" + a);
    }

    private String relationship(User me, User user) {
        if (friendships.contains(pair(me.scid, user.scid))) {
            return "FRIENDS";
        }
        if (requests.contains(me.scid + "|" + user.scid)) {
            return "REQUEST_SENT";
        }
        if (requests.contains(user.scid + "|" + me.scid)) {
            return "REQUEST_RECEIVED";
        }
        return "NONE";
    }

    private JSONObject profile(User me, User user) throws JSONException {
        return json("scid", user.scid, "profileId", user.profileId, "name", user.name, "tag", user.tag, "avatar", user.avatar,
                "relationship", relationship(me, user), "online", user.lastSeen == null && !user.forcedOffline,
                "lastSeen", user.lastSeen, "blocked", blocks.contains(me.scid + "|" + user.scid), "self", me == user,
                "gameSession", user.gameSession, "games", new JSONArray(user.games));
    }

    private JSONObject ownProfile(User me) throws JSONException {
        return profile(me, me).put("availableGames", new JSONArray(availableGames));
    }

    private JSONObject friendEntry(User me, User user) throws JSONException {
        JSONObject entry = json("scid", user.scid, "nickname", user.name, "username", user.username, "tag", user.tag,
                "tagName", user.tagName, "avatar", user.avatar, "relationship", relationship(me, user),
                "blocked", blocks.contains(me.scid + "|" + user.scid), "game", user.gameSession);
        if (user.lastSeen != null) {
            entry.put("lastSeen", user.lastSeen.longValue());
        }
        return entry;
    }

    private User other(Map<String, String> p) throws Failure {
        User user = users.get(p.get("scid"));
        if (user == null) {
            throw new Failure("not_found");
        }
        return user;
    }

    private static List<String> scids(Map<String, String> p) throws JSONException {
        List<String> result = new ArrayList<>();
        JSONArray array = new JSONArray(p.get("scids"));
        for (int i = 0; i < array.length(); i++) {
            result.add(array.getString(i));
        }
        return result;
    }

    private User userByToken(String token) {
        for (User user : users.values()) {
            if (user.token.equals(token)) {
                return user;
            }
        }
        return null;
    }

    // ---- helpers ----

    private static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    /** JSON object from key/value pairs; null values are written as JSON null. */
    private static JSONObject json(Object... keysAndValues) {
        try {
            JSONObject object = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                Object value = keysAndValues[i + 1];
                object.put((String) keysAndValues[i], value == null ? JSONObject.NULL : value);
            }
            return object;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String part : form.split("&")) {
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

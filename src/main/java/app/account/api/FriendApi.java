/*
 * Wraps the service's friend and profile endpoints in methods that each return a Kovenant promise.
 * Each public method sends one request through the inherited request call, except
 * getIngameFriendProfiles when there are no in-game friends. It then chains then-steps: one that
 * unwraps the JSON reply through an inherited handleResponse method, in three methods a step that
 * pulls out the "friends" array, and a last step that builds a model object, a Boolean or a
 * per-SCID result map. The nested classes are those steps as Kotlin Function1 objects. An
 * exception in any step fails the returned promise, except inside the per-SCID mappers, which
 * record a Failure for that entry instead.
 */
package app.account.api;

import app.ActivityUtils;
import app.profile.FriendEntry;
import app.profile.FriendsData;
import app.account.sdk.model.IngameFriendProfile;
import app.account.sdk.model.OwnProfile;
import app.profile.Profile;
import app.account.sdk.model.ProfileSetResult;
import app.friends.Result;

import com.sellerex.id.IdFriend;
import com.sellerex.id.IdIngameFriend;
import com.sellerex.id.SupercellId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.ranges.RangesKt;
import kotlin.reflect.KDeclarationContainer;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import nl.komponents.kovenant.Kovenant;
import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.Promise;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * API client for friend and profile related requests.
 */
public class FriendApi extends ApiClient {

    /**
     * Both values go straight to the base client, which owns the endpoint and developer id used by
     * every request below.
     */
    public FriendApi(String endpointUrl, String developerId) {
        super(endpointUrl, developerId);

        Intrinsics.checkParameterIsNotNull(endpointUrl, "url");
    }

    /**
     * Gets the user's friends.
     *
     * @return A promise of the parsed [FriendsData].
     */
    public final Promise<FriendsData, Exception> getFriends() {
        // Sends no parameters, so the friend list is the one the base client's session stands for.
        Promise<JSONObject, Exception> response = request("/api/friends.list", Collections.emptyMap());
        // Three steps run in order, each only if the one before succeeded: unwrap the reply data,
        // take its "friends" array, then hand that array to FriendsData.parser.
        return KovenantApi.then(
                KovenantApi.then(
                        KovenantApi.then(response, new FriendApi.FriendsListDataHandler(this)),
                        FriendApi.FriendsArrayExtractor.INSTANCE
                ),
                new FriendsParserFunction(FriendsData.parser)
        );
    }

    /**
     * One of several single-SCID actions that differ only in the endpoint path given to
     * sendScidRequest.
     */
    public final Promise<Boolean, Exception> cancelRequest(String scid) {
        Intrinsics.checkParameterIsNotNull(scid, "scid");
        return this.sendScidRequest(scid, "/api/friends.cancelRequest");
    }

    /**
     * A null nickname, iconId or offline value is passed to paramsOf as it is.
     */
    public final Promise<ProfileSetResult, Exception> setProfile(String nickname, String iconId, Boolean offline) {
        // offline becomes the strings "true" or "false"; unboxing happens only on the non-null
        // branch, so a null offline yields a null value rather than an exception.
        Promise<JSONObject, Exception> response = request("/api/profile.set", ActivityUtils.paramsOf(TuplesKt.to("profile_name", nickname), TuplesKt.to("profile_avatar", iconId), TuplesKt.to("profile_forced_offline", offline != null ? (offline ? "true" : "false") : null)));
        // The first step yields a Pair of reply data and warnings, and ProfileSetResultFactory
        // turns that pair into the result.
        return KovenantApi.then(KovenantApi.then(response,
                new FriendApi.ProfileSetResponseHandler(this)), FriendApi.ProfileSetResultFactory.INSTANCE);
    }

    /**
     * Invites friends to the game.
     *
     * @param scids The SCIDs of the friends to invite.
     * @return A promise of `true` once the invitation request succeeded.
     */
    public final Promise<Boolean, Exception> inviteToPlay(Collection<String> scids) {
        Intrinsics.checkParameterIsNotNull(scids, "scids");
        // All SCIDs go in one parameter as a JSON array string, e.g. ["a","b"] for two ids,
        // keeping the collection's iteration order.
        Promise<JSONObject, Exception> response = request("/api/ingame.invitetoplay",
                MapsKt.mapOf(TuplesKt.to("scids", (new JSONArray(scids)).toString())));
        // The mapper ignores the unwrapped reply and yields true, so a rejected promise is the
        // only way a failure shows up.
        return KovenantApi.then(KovenantApi.then(response, new FriendApi.InviteToPlayResponseHandler(this)),
                FriendApi.InviteToPlayResultMapper.INSTANCE);
    }

    /**
     * Accepts the friend requests of the given SCIDs.
     *
     * @param scids The SCIDs of the friend requests to accept.
     * @return A promise of a mapping of SCIDs to the resulting [Profile] or the error.
     */
    public final Promise<Map<String, Result<Profile, Exception>>, Exception> acceptRequests(List<String> scids) {
        Intrinsics.checkParameterIsNotNull(scids, "scids");
        // Sent as one request; the reply is expected to hold one entry per SCID, which
        // AcceptRequestResultMapper splits into separate results.
        Promise<JSONObject, Exception> response = request("/api/friends.acceptRequest",
                MapsKt.mapOf(TuplesKt.to("scids", (new JSONArray(scids)).toString())));
        // A failure while unwrapping the whole reply fails the promise; failures of single entries
        // end up as Failure values inside the map instead.
        return KovenantApi.then(KovenantApi.then(response,
                new FriendApi.AcceptRequestDataHandler(this)), new FriendApi.AcceptRequestResultMapper(this));
    }

    /**
     * Builds profiles for the friends the identity singleton reports as in-game, pairing server
     * profiles with the local usernames.
     */
    public final Promise<List<IngameFriendProfile>, Exception> getIngameFriendProfiles() {
        IdIngameFriend[] ingameFriends = SupercellId.INSTANCE.getIngameFriends();
        // With no in-game friends the method returns an already-succeeded promise of an empty list
        // in the default Kovenant context and sends no request.
        if (ingameFriends.length == 0) {
            return Promise.Companion.ofSuccess(CollectionsKt.emptyList(), Kovenant.INSTANCE.getContext());
        } else {
            // Collects the friends' SCIDs in array order to send them as one JSON array.
            Collection scids = new ArrayList(ingameFriends.length);
            for (IdIngameFriend friend : ingameFriends) {
                scids.add(friend.getSupercellId());
            }

            Promise<JSONObject, Exception> response = request("/api/profiles.list",
                    MapsKt.mapOf(TuplesKt.to("scids", (new JSONArray(scids)).toString())));
            // The raw promise type is needed here because the step classes implement the untyped
            // Function1.
            Promise profilesData = KovenantApi.then(response, new FriendApi.ProfilesListDataHandler(this));
            // The same ingameFriends array is passed to the mapper so it can attach usernames to
            // the returned profiles by SCID.
            return KovenantApi.then(profilesData, new FriendApi.IngameProfilesMapper(ingameFriends));
        }
    }

    /**
     * Uses the same endpoint as getFriends, but the scid parameter asks for another user's list,
     * which is parsed into FriendEntry items rather than FriendsData.
     */
    public final Promise<List<FriendEntry>, Exception> getFriendsOf(String scid) {
        Intrinsics.checkParameterIsNotNull(scid, "scid");
        Promise<JSONObject, Exception> response = request("/api/friends.list", MapsKt.mapOf(TuplesKt.to("scid", scid)));
        return KovenantApi.then(
                KovenantApi.then(
                        KovenantApi.then(response, new FriendApi.FriendsOfDataHandler(this)),
                        FriendApi.FriendsOfArrayExtractor.INSTANCE
                ),
                new FriendsOfParserFunction(FriendEntry.parser)
        );
    }

    public final Promise<Boolean, Exception> reportProfile(String scid, String name) {
        Intrinsics.checkParameterIsNotNull(scid, "scid");
        Intrinsics.checkParameterIsNotNull(name, "name");
        // The reported name is sent together with the SCID, so the report covers the name the
        // caller passes, whatever the profile is called now.
        Promise<JSONObject, Exception> response = request("/api/profile.report",
                MapsKt.mapOf(TuplesKt.to("scid", scid), TuplesKt.to("profile_name", name)));
        return KovenantApi.then(KovenantApi.then(response,
                new FriendApi.ReportResponseHandler(this)), FriendApi.ReportResultMapper.INSTANCE);
    }

    /**
     * Creates new Friend requests to the given SCIDs.
     *
     * @param scids The SCIDs to create friend requests to.
     * @return A promise of a mapping of SCIDs to the outcome of each friend request.
     */
    public final Promise<Map<String, Result<Boolean, Exception>>, Exception> createRequests(List<String> scids) {
        Intrinsics.checkParameterIsNotNull(scids, "scids");
        // One request for all SCIDs; the reply is split per SCID by CreateRequestResultMapper.
        Promise<JSONObject, Exception> response = request("/api/friends.createRequest",
                MapsKt.mapOf(TuplesKt.to("scids", (new JSONArray(scids)).toString())));
        // Each map entry is Success(true) when its sub-response passes handleResponse, or Failure
        // holding the exception it threw.
        return KovenantApi.then(KovenantApi.then(response,
                new FriendApi.CreateRequestDataHandler(this)), new FriendApi.CreateRequestResultMapper(this));
    }

    public final Promise<OwnProfile, Exception> getOwnProfile() {
        // The same endpoint serves getOwnProfile, getProfile and getProfileById; only the
        // parameters differ: none here, scid, or profile_id.
        Promise<JSONObject, Exception> response = request("/api/profile.get", Collections.emptyMap());
        // The unwrapped data is built into an OwnProfile, not a Profile, because no other user is
        // named.
        return KovenantApi.then(
                KovenantApi.then(response, new FriendApi.OwnProfileDataHandler(this)),
                FriendApi.OwnProfileConstructor.INSTANCE
        );
    }

    public final Promise<Profile, Exception> getProfile(String scid) {
        Intrinsics.checkParameterIsNotNull(scid, "scid");
        // Asks for another user's profile by SCID and builds a plain Profile from the reply data.
        Promise<JSONObject, Exception> response = request("/api/profile.get", MapsKt.mapOf(TuplesKt.to("scid", scid)));
        return KovenantApi.then(KovenantApi.then(response, new FriendApi.ProfileDataHandler(this)), FriendApi.ProfileConstructor.INSTANCE);
    }

    /**
     * Shared by cancelRequest, rejectRequest, removeFriend, blockFriend and unfollowFriend, which
     * check scid for null before calling; this method itself checks neither argument.
     */
    public final Promise<Boolean, Exception> sendScidRequest(String scid, String urlPath) {
        Promise<JSONObject, Exception> response = request(urlPath, MapsKt.mapOf(TuplesKt.to("scid", scid)));
        // Resolves to true once handleResponse accepts the reply; an error reply fails the promise
        // instead.
        return KovenantApi.then(KovenantApi.then(response,
                new FriendApi.ScidRequestResponseHandler(this)), FriendApi.ScidRequestResultMapper.INSTANCE);
    }

    public final Promise<List<IdFriend>, Exception> getSimpleFriends() {
        // Asks for the SIMPLE format and names the current game, read from the shared services
        // settings, at the time of the call.
        Promise<JSONObject, Exception> response = request("/api/friends.list", MapsKt.mapOf(TuplesKt.to("format", "SIMPLE"), TuplesKt.to("game", SupercellId.INSTANCE.getSharedServices$supercellId_release().settings.getGame())));
        // Same three-step shape as getFriends, ending in IdFriend.Companion.parseFriends, which
        // yields a list of IdFriend.
        return KovenantApi.then(
                KovenantApi.then(
                        KovenantApi.then(response, new FriendApi.SimpleFriendsDataHandler(this)),
                        FriendApi.SimpleFriendsArrayExtractor.INSTANCE
                ),
                new FriendApi.IdFriendsParserFunction(IdFriend.Companion)
        );
    }

    public final Promise<Profile, Exception> getProfileById(String profileId) {
        Intrinsics.checkParameterIsNotNull(profileId, "profileId");
        // Looks up a profile by profile id instead of SCID; the reply is handled exactly as in
        // getProfile.
        Promise<JSONObject, Exception> response = request("/api/profile.get", MapsKt.mapOf(TuplesKt.to("profile_id", profileId)));
        return KovenantApi.then(KovenantApi.then(response, new FriendApi.ProfileByIdDataHandler(this)), ProfileByIdConstructor.INSTANCE);
    }

    /**
     * Delegates to sendScidRequest with the reject path.
     */
    public final Promise<Boolean, Exception> rejectRequest(String scid) {
        Intrinsics.checkParameterIsNotNull(scid, "scid");
        return this.sendScidRequest(scid, "/api/friends.rejectRequest");
    }

    /**
     * Removes one friend; removeFriends covers several in one request on the same path.
     */
    public final Promise<Boolean, Exception> removeFriend(String scid) {
        Intrinsics.checkParameterIsNotNull(scid, "scid");
        return this.sendScidRequest(scid, "/api/friends.remove");
    }

    /**
     * Delegates to sendScidRequest with the block path.
     */
    public final Promise<Boolean, Exception> blockFriend(String scid) {
        Intrinsics.checkParameterIsNotNull(scid, "scid");
        return this.sendScidRequest(scid, "/api/friends.block");
    }

    /**
     * Delegates to sendScidRequest with the unfollow path.
     */
    public final Promise<Boolean, Exception> unfollowFriend(String scid) {
        Intrinsics.checkParameterIsNotNull(scid, "scid");
        return this.sendScidRequest(scid, "/api/friends.unfollow");
    }

    /**
     * Removes several friends in one request; the answer is mapped per SCID like createRequests.
     */
    public final Promise<Map<String, Result<Boolean, Exception>>, Exception> removeFriends(List<String> scids) {
        Intrinsics.checkParameterIsNotNull(scids, "scids");
        // Same path as removeFriend, but sends a JSON array under "scids" instead of a single
        // "scid".
        Promise<JSONObject, Exception> response = request("/api/friends.remove",
                MapsKt.mapOf(TuplesKt.to("scids", (new JSONArray(scids)).toString())));
        // Reuses the createRequests steps, so every SCID key in the reply maps to Success(true) or
        // Failure(exception).
        return KovenantApi.then(KovenantApi.then(response,
                new FriendApi.CreateRequestDataHandler(this)), new FriendApi.CreateRequestResultMapper(this));
    }

    // Rethrows checked exceptions (such as JSONException) from invoke without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the compiler accept the throw without a throws clause on
        // callers; the method never returns, and the RuntimeException return type exists only so
        // callers can write "throw sneakyThrow(...)".
        throw (T) thrown;
    }

    /**
     * Bound reference to handleResponseDataWithWarnings on the FriendApi given to the constructor;
     * used only by setProfile.
     */
    public static final class ProfileSetResponseHandler extends FunctionReference implements Function1 {
        public ProfileSetResponseHandler(FriendApi api) {
            // Arity 1 plus the receiver that invoke later casts back to FriendApi.
            super(1, api);
        }

        /**
         * The name, owner and signature below only describe the referenced member for Kotlin
         * reflection and equality; invoke makes the actual call.
         */
        @Override
        public final String getName() {
            return "handleResponseDataWithWarnings";
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(FriendApi.class);
        }

        @Override
        public final String getSignature() {
            return "handleResponseDataWithWarnings(Lorg/json/JSONObject;)Lkotlin/Pair;";
        }

        @Override
        public final Object invoke(Object p1) {
            // Throws ClassCastException if the previous step yields anything but a JSONObject,
            // which fails the promise.
            JSONObject json = (JSONObject) p1;
            Intrinsics.checkParameterIsNotNull(json, "p1");
            return ((FriendApi) this.receiver).handleResponseDataWithWarnings(json);
        }
    }

    /**
     * Stateless, so one shared INSTANCE serves every setProfile call.
     */
    public static final class ProfileSetResultFactory extends Lambda implements Function1 {
        public static final FriendApi.ProfileSetResultFactory INSTANCE = new FriendApi.ProfileSetResultFactory();

        public ProfileSetResultFactory() {
            super(1);
        }

        @Override
        public final Object invoke(Object o) {
            try {
                // Receives the value returned by handleResponseDataWithWarnings: its first is read
                // as the profile JSON and its second as the list handed to ProfileSetResult.
                Pair it = (Pair) o;
                Intrinsics.checkParameterIsNotNull(it, "it");
                // Throws ClassCastException if the pair does not hold a JSONObject and a List, and
                // that rejects the promise through sneakyThrow.
                return new ProfileSetResult(new OwnProfile((JSONObject) it.getFirst()),
                        (List) it.getSecond());
            } catch (Throwable thrown) {
                // Rethrows the same Throwable unchanged, so the promise fails with the real cause,
                // including checked exceptions from OwnProfile.
                throw sneakyThrow(thrown);
            }
        }
    }

    /**
     * Bound reference to handleResponse for inviteToPlay; its result is only checked for success
     * and then replaced by true.
     */
    public static final class InviteToPlayResponseHandler extends FunctionReference implements Function1 {
        public InviteToPlayResponseHandler(FriendApi api) {
            super(1, api);
        }

        @Override
        public final String getName() {
            return "handleResponse";
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(FriendApi.class);
        }

        @Override
        public final String getSignature() {
            return "handleResponse(Lorg/json/JSONObject;)Lorg/json/JSONObject;";
        }

        @Override
        public final Object invoke(Object p1) {
            JSONObject json = (JSONObject) p1;
            Intrinsics.checkParameterIsNotNull(json, "p1");
            return ((FriendApi) this.receiver).handleResponse(json);
        }
    }

    /**
     * Turns any unwrapped invite reply into true; the JSON content itself is not read.
     */
    public static final class InviteToPlayResultMapper extends Lambda implements Function1 {
        public static final FriendApi.InviteToPlayResultMapper INSTANCE = new FriendApi.InviteToPlayResultMapper();

        public InviteToPlayResultMapper() {
            super(1);
        }

        @Override
        public final Object invoke(Object it) {
            // The cast and null check are the only work; a null value here fails the promise.
            Intrinsics.checkParameterIsNotNull((JSONObject) it, "it");
            return true;
        }
    }

    /**
     * Bound reference to handleResponse for reportProfile, built the same way as
     * InviteToPlayResponseHandler.
     */
    public static final class ReportResponseHandler extends FunctionReference implements Function1 {
        public ReportResponseHandler(FriendApi api) {
            super(1, api);
        }

        @Override
        public final String getName() {
            return "handleResponse";
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(FriendApi.class);
        }

        @Override
        public final String getSignature() {
            return "handleResponse(Lorg/json/JSONObject;)Lorg/json/JSONObject;";
        }

        @Override
        public final Object invoke(Object p1) {
            JSONObject json = (JSONObject) p1;
            Intrinsics.checkParameterIsNotNull(json, "p1");
            return ((FriendApi) this.receiver).handleResponse(json);
        }
    }

    /**
     * Maps a successful report reply to true, with no inspection of its fields.
     */
    public static final class ReportResultMapper extends Lambda implements Function1 {
        public static final FriendApi.ReportResultMapper INSTANCE = new FriendApi.ReportResultMapper();

        public ReportResultMapper() {
            super(1);
        }

        @Override
        public final Object invoke(Object it) {
            Intrinsics.checkParameterIsNotNull((JSONObject) it, "it");
            return true;
        }
    }

    /**
     * The companion is kept as the bound receiver for reflection, and invoke calls parseFriends on
     * IdFriend.Companion.
     */
    public static final class IdFriendsParserFunction extends FunctionReference implements Function1 {
        public IdFriendsParserFunction(IdFriend.Companion companion) {
            super(1, companion);
        }

        @Override
        public final String getName() {
            return "parseFriends";
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(IdFriend.Companion.class);
        }

        @Override
        public final String getSignature() {
            return "parseFriends(Lorg/json/JSONArray;)Ljava/util/List;";
        }

        @Override
        public final Object invoke(Object p1) {
            // Input is the "friends" array taken by SimpleFriendsArrayExtractor.
            JSONArray array = (JSONArray) p1;
            Intrinsics.checkParameterIsNotNull(array, "p1");
            return IdFriend.Companion.parseFriends(array);
        }
    }

    /**
     * Takes the "friends" array from getSimpleFriends' unwrapped data.
     */
    public static final class SimpleFriendsArrayExtractor extends Lambda implements Function1 {
        public static final FriendApi.SimpleFriendsArrayExtractor INSTANCE = new FriendApi.SimpleFriendsArrayExtractor();

        public SimpleFriendsArrayExtractor() {
            super(1);
        }

        @Override
        public final Object invoke(Object o) {
            try {
                JSONObject it = (JSONObject) o;
                Intrinsics.checkParameterIsNotNull(it, "it");
                // getJSONArray throws a JSONException when the key is missing or not an array, and
                // sneakyThrow passes that on as the promise's failure.
                return it.getJSONArray("friends");
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }
    }

    /**
     * Bound reference to handleResponseData, the first step of getSimpleFriends.
     */
    public static final class SimpleFriendsDataHandler extends FunctionReference implements Function1 {
        public SimpleFriendsDataHandler(FriendApi api) {
            super(1, api);
        }

        @Override
        public final String getName() {
            return "handleResponseData";
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(FriendApi.class);
        }

        @Override
        public final String getSignature() {
            return "handleResponseData(Lorg/json/JSONObject;)Lorg/json/JSONObject;";
        }

        @Override
        public final Object invoke(Object p1) {
            JSONObject json = (JSONObject) p1;
            Intrinsics.checkParameterIsNotNull(json, "p1");
            return ((FriendApi) this.receiver).handleResponseData(json);
        }
    }

    /**
     * Unbound constructor reference, so super gets only the arity and there is no receiver;
     * "<init>" in getName marks it as a constructor.
     */
    public static final class ProfileByIdConstructor extends FunctionReference implements Function1 {
        public static final FriendApi.ProfileByIdConstructor INSTANCE = new FriendApi.ProfileByIdConstructor();

        public ProfileByIdConstructor() {
            super(1);
        }

        @Override
        public final String getName() {
            return "<init>";
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(Profile.class);
        }

        @Override
        public final String getSignature() {
            return "<init>(Lorg/json/JSONObject;)V";
        }

        /**
         * Builds a Profile from the data getProfileById unwrapped; any parsing exception from the
         * constructor fails the promise.
         */
        @Override
        public final Object invoke(Object p1) {
            try {
                JSONObject json = (JSONObject) p1;
                Intrinsics.checkParameterIsNotNull(json, "p1");
                return new Profile(json);
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }
    }

    /**
     * Bound reference to handleResponseData used as getProfileById's first step.
     */
    public static final class ProfileByIdDataHandler extends FunctionReference implements Function1 {
        public ProfileByIdDataHandler(FriendApi api) {
            super(1, api);
        }

        @Override
        public final String getName() {
            return "handleResponseData";
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(FriendApi.class);
        }

        @Override
        public final String getSignature() {
            return "handleResponseData(Lorg/json/JSONObject;)Lorg/json/JSONObject;";
        }

        @Override
        public final Object invoke(Object p1) {
            JSONObject json = (JSONObject) p1;
            Intrinsics.checkParameterIsNotNull(json, "p1");
            return ((FriendApi) this.receiver).handleResponseData(json);
        }
    }

    /**
     * Constructor reference used by getProfile; it converts the data just as
     * ProfileByIdConstructor does.
     */
    public static final class ProfileConstructor extends FunctionReference implements Function1 {
        public static final FriendApi.ProfileConstructor INSTANCE = new FriendApi.ProfileConstructor();

        public ProfileConstructor() {
            super(1);
        }

        @Override
        public final String getName() {
            return "<init>";
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(Profile.class);
        }

        @Override
        public final String getSignature() {
            return "<init>(Lorg/json/JSONObject;)V";
        }

        /**
         * Any exception the Profile constructor throws on malformed data is rethrown unchanged to
         * reject getProfile's promise.
         */
        @Override
        public final Object invoke(Object p1) {
            try {
                JSONObject json = (JSONObject) p1;
                Intrinsics.checkParameterIsNotNull(json, "p1");
                return new Profile(json);
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }
    }

    /**
     * Bound reference to handleResponseData used as getProfile's first step.
     */
    public static final class ProfileDataHandler extends FunctionReference implements Function1 {
        public ProfileDataHandler(FriendApi api) {
            super(1, api);
        }

        @Override
        public final String getName() {
            return "handleResponseData";
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(FriendApi.class);
        }

        @Override
        public final String getSignature() {
            return "handleResponseData(Lorg/json/JSONObject;)Lorg/json/JSONObject;";
        }

        @Override
        public final Object invoke(Object p1) {
            JSONObject json = (JSONObject) p1;
            Intrinsics.checkParameterIsNotNull(json, "p1");
            return ((FriendApi) this.receiver).handleResponseData(json);
        }
    }

    /**
     * Constructor reference to OwnProfile for getOwnProfile; no receiver is bound.
     */
    public static final class OwnProfileConstructor extends FunctionReference implements Function1 {
        public static final FriendApi.OwnProfileConstructor INSTANCE = new FriendApi.OwnProfileConstructor();

        public OwnProfileConstructor() {
            super(1);
        }

        @Override
        public final String getName() {
            return "<init>";
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(OwnProfile.class);
        }

        @Override
        public final String getSignature() {
            return "<init>(Lorg/json/JSONObject;)V";
        }

        /**
         * Rethrows any failure of the OwnProfile constructor unchanged, so getOwnProfile's promise
         * fails with it.
         */
        @Override
        public final Object invoke(Object p1) {
            try {
                JSONObject json = (JSONObject) p1;
                Intrinsics.checkParameterIsNotNull(json, "p1");
                return new OwnProfile(json);
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }
    }

    /**
     * Bound reference to handleResponseData used as getOwnProfile's first step.
     */
    public static final class OwnProfileDataHandler extends FunctionReference implements Function1 {
        public OwnProfileDataHandler(FriendApi api) {
            super(1, api);
        }

        @Override
        public final String getName() {
            return "handleResponseData";
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(FriendApi.class);
        }

        @Override
        public final String getSignature() {
            return "handleResponseData(Lorg/json/JSONObject;)Lorg/json/JSONObject;";
        }

        @Override
        public final Object invoke(Object p1) {
            JSONObject json = (JSONObject) p1;
            Intrinsics.checkParameterIsNotNull(json, "p1");
            return ((FriendApi) this.receiver).handleResponseData(json);
        }
    }

    /**
     * Splits a multi-SCID reply into one result per SCID; used by createRequests and
     * removeFriends.
     */
    public static final class CreateRequestResultMapper extends Lambda implements Function1 {
        /**
         * Needed because handleResponse is an instance method of the client.
         */
        public final FriendApi api;

        public CreateRequestResultMapper(FriendApi api) {
            super(1);
            this.api = api;
        }

        /**
         * Walks every top-level key of the unwrapped data, treating each key as a SCID and its
         * value as that SCID's own response object.
         */
        public final Map<String, Result<Boolean, Exception>> parseResults(JSONObject data) {
            Intrinsics.checkParameterIsNotNull(data, "data");
            Iterator<String> keys = data.keys();
            Intrinsics.checkExpressionValueIsNotNull(keys, "data.keys()");
            Sequence scids = SequencesKt.asSequence(keys);
            // A LinkedHashMap keeps entries in the order data.keys() yields them; an empty data
            // object gives an empty map, not a failure.
            Map results = new LinkedHashMap<>();
            Iterator scidIterator = scids.iterator();

            while (scidIterator.hasNext()) {
                String scid = (String) scidIterator.next();
                Result result;
                // The try is per key, so one bad entry cannot fail the whole promise or skip the
                // others.
                try {
                    // Throws JSONException when the value is not an object, e.g.
                    // {"a":{...},"b":"x"} gives Success for a (if handleResponse accepts it) and
                    // Failure(JSONException) for b.
                    JSONObject response = data.getJSONObject(scid);
                    FriendApi client = this.api;
                    Intrinsics.checkExpressionValueIsNotNull(response, "response");
                    // Its return value is dropped; only whether it throws decides Success or
                    // Failure.
                    client.handleResponse(response);
                    result = new Result.Success<>(true);
                } catch (Exception e) {
                    result = new Result.Failure<>(e);
                }

                results.put(scid, result);
            }

            return results;
        }

        @Override
        public final Object invoke(Object it) {
            return this.parseResults((JSONObject) it);
        }
    }

    /**
     * Bound reference to handleResponseData, the first step of both createRequests and
     * removeFriends.
     */
    public static final class CreateRequestDataHandler extends FunctionReference implements Function1 {
        public CreateRequestDataHandler(FriendApi api) {
            super(1, api);
        }

        @Override
        public final String getName() {
            return "handleResponseData";
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(FriendApi.class);
        }

        @Override
        public final String getSignature() {
            return "handleResponseData(Lorg/json/JSONObject;)Lorg/json/JSONObject;";
        }

        @Override
        public final Object invoke(Object p1) {
            JSONObject json = (JSONObject) p1;
            Intrinsics.checkParameterIsNotNull(json, "p1");
            return ((FriendApi) this.receiver).handleResponseData(json);
        }
    }

    /**
     * Returns true once sendScidRequest's reply has passed handleResponse.
     */
    public static final class ScidRequestResultMapper extends Lambda implements Function1 {
        public static final FriendApi.ScidRequestResultMapper INSTANCE = new FriendApi.ScidRequestResultMapper();

        public ScidRequestResultMapper() {
            super(1);
        }

        @Override
        public final Object invoke(Object it) {
            Intrinsics.checkParameterIsNotNull((JSONObject) it, "it");
            return true;
        }
    }

    /**
     * Bound reference to handleResponse, the first step of sendScidRequest.
     */
    public static final class ScidRequestResponseHandler extends FunctionReference implements Function1 {
        public ScidRequestResponseHandler(FriendApi api) {
            super(1, api);
        }

        @Override
        public final String getName() {
            return "handleResponse";
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(FriendApi.class);
        }

        @Override
        public final String getSignature() {
            return "handleResponse(Lorg/json/JSONObject;)Lorg/json/JSONObject;";
        }

        @Override
        public final Object invoke(Object p1) {
            JSONObject json = (JSONObject) p1;
            Intrinsics.checkParameterIsNotNull(json, "p1");
            return ((FriendApi) this.receiver).handleResponse(json);
        }
    }

    /**
     * Takes the "friends" array for getFriendsOf; a missing key fails that promise with
     * JSONException.
     */
    public static final class FriendsOfArrayExtractor extends Lambda implements Function1 {
        public static final FriendApi.FriendsOfArrayExtractor INSTANCE = new FriendApi.FriendsOfArrayExtractor();

        public FriendsOfArrayExtractor() {
            super(1);
        }

        @Override
        public final Object invoke(Object o) {
            try {
                JSONObject it = (JSONObject) o;
                Intrinsics.checkParameterIsNotNull(it, "it");
                return it.getJSONArray("friends");
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }
    }

    /**
     * Bound to FriendEntry.parser, whose parse turns the "friends" array into a list of
     * FriendEntry.
     */
    public static final class FriendsOfParserFunction extends FunctionReference implements Function1 {
        public FriendsOfParserFunction(FriendEntry.FriendParser parser) {
            super(1, parser);
        }

        @Override
        public final String getName() {
            return "parse";
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(FriendEntry.FriendParser.class);
        }

        @Override
        public final String getSignature() {
            return "parse(Lorg/json/JSONArray;)Ljava/util/List;";
        }

        @Override
        public final Object invoke(Object p1) {
            JSONArray array = (JSONArray) p1;
            Intrinsics.checkParameterIsNotNull(array, "p1");
            // Calls parse on the bound receiver, so the parser given at construction is the one
            // used.
            return ((FriendEntry.FriendParser) this.receiver).parse(array);
        }
    }

    /**
     * Bound reference to handleResponseData used as getFriendsOf's first step.
     */
    public static final class FriendsOfDataHandler extends FunctionReference implements Function1 {
        public FriendsOfDataHandler(FriendApi api) {
            super(1, api);
        }

        @Override
        public final String getName() {
            return "handleResponseData";
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(FriendApi.class);
        }

        @Override
        public final String getSignature() {
            return "handleResponseData(Lorg/json/JSONObject;)Lorg/json/JSONObject;";
        }

        @Override
        public final Object invoke(Object p1) {
            JSONObject json = (JSONObject) p1;
            Intrinsics.checkParameterIsNotNull(json, "p1");
            return ((FriendApi) this.receiver).handleResponseData(json);
        }
    }

    /**
     * Combines server profiles with the local in-game friend list captured when
     * getIngameFriendProfiles was called.
     */
    public static final class IngameProfilesMapper extends Lambda implements Function1 {
        /**
         * The array captured at request time; changes to the in-game friend list after the request
         * are not seen here.
         */
        public final IdIngameFriend[] ingameFriends;

        public IngameProfilesMapper(IdIngameFriend[] ingameFriends) {
            super(1);
            this.ingameFriends = ingameFriends;
        }

        /**
         * Builds a SCID-to-username map, then lets IngameFriendProfile.parser pair each profile in
         * the "profiles" array with its username.
         */
        public final List<IngameFriendProfile> parseProfiles(JSONObject data) {
            try {
                Intrinsics.checkParameterIsNotNull(data, "data");
                IdIngameFriend[] friends = this.ingameFriends;
                // Sized from the friend count but never below 16, so a short friend list still
                // gets a table of at least 16.
                int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(friends.length), 16);
                // SCID to in-game username
                Map usernames = new LinkedHashMap<>(capacity);
                // If two in-game friends share a SCID, the later username overwrites the earlier
                // one.
                for (IdIngameFriend friend : friends) {
                    usernames.put(friend.getSupercellId(), friend.getUsername());
                }

                IngameFriendProfile.IngameFriendProfileParser parser = IngameFriendProfile.parser;
                // A missing or non-array "profiles" key throws JSONException, which fails the
                // whole list rather than a single entry.
                JSONArray profiles = data.getJSONArray("profiles");
                Intrinsics.checkExpressionValueIsNotNull(profiles, "data.getJSONArray(\"profiles\")");
                return parser.parse(profiles, usernames);
            } catch (Throwable thrown) {
                // Unlike the per-SCID mappers, this catches everything and rethrows it, so any
                // failure rejects the promise.
                throw sneakyThrow(thrown);
            }
        }

        @Override
        public final Object invoke(Object it) {
            return this.parseProfiles((JSONObject) it);
        }
    }

    /**
     * Bound reference to handleResponseData used as the first step of getIngameFriendProfiles.
     */
    public static final class ProfilesListDataHandler extends FunctionReference implements Function1 {
        public ProfilesListDataHandler(FriendApi api) {
            super(1, api);
        }

        @Override
        public final String getName() {
            return "handleResponseData";
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(FriendApi.class);
        }

        @Override
        public final String getSignature() {
            return "handleResponseData(Lorg/json/JSONObject;)Lorg/json/JSONObject;";
        }

        @Override
        public final Object invoke(Object p1) {
            JSONObject json = (JSONObject) p1;
            Intrinsics.checkParameterIsNotNull(json, "p1");
            return ((FriendApi) this.receiver).handleResponseData(json);
        }
    }

    /**
     * Per-SCID mapper for acceptRequests; like CreateRequestResultMapper, but each successful
     * entry yields a Profile instead of true.
     */
    public static final class AcceptRequestResultMapper extends Lambda implements Function1 {
        public final FriendApi api;

        public AcceptRequestResultMapper(FriendApi api) {
            super(1);
            this.api = api;
        }

        /**
         * Iterates the data's keys as SCIDs and keeps their order in a LinkedHashMap; an empty
         * object gives an empty map.
         */
        public final Map<String, Result<Profile, Exception>> parseProfileResults(JSONObject data) {
            Intrinsics.checkParameterIsNotNull(data, "data");
            Iterator<String> keys = data.keys();
            Intrinsics.checkExpressionValueIsNotNull(keys, "data.keys()");
            Sequence scids = SequencesKt.asSequence(keys);
            Map results = new LinkedHashMap<>();
            Iterator scidIterator = scids.iterator();

            while (scidIterator.hasNext()) {
                String scid = (String) scidIterator.next();
                Result result;
                try {
                    // A non-object value throws JSONException and turns only this SCID into a
                    // Failure.
                    JSONObject response = data.getJSONObject(scid);
                    FriendApi client = this.api;
                    Intrinsics.checkExpressionValueIsNotNull(response, "response");
                    // Each entry is unwrapped on its own, so an error reply for one SCID throws
                    // here and is caught below.
                    JSONObject profileData = client.handleResponseData(response);
                    // A constructor failure is also caught, so malformed profile data becomes
                    // Failure for that SCID only.
                    Profile profile = new Profile(profileData);
                    result = new Result.Success<>(profile);
                } catch (Exception e) {
                    // Exceptions are kept per SCID; only an Error escapes the loop.
                    result = new Result.Failure<>(e);
                }

                results.put(scid, result);
            }

            return results;
        }

        @Override
        public final Object invoke(Object it) {
            return this.parseProfileResults((JSONObject) it);
        }
    }

    /**
     * Bound reference to handleResponseData used as the first step of acceptRequests.
     */
    public static final class AcceptRequestDataHandler extends FunctionReference implements Function1 {
        public AcceptRequestDataHandler(FriendApi api) {
            super(1, api);
        }

        @Override
        public final String getName() {
            return "handleResponseData";
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(FriendApi.class);
        }

        @Override
        public final String getSignature() {
            return "handleResponseData(Lorg/json/JSONObject;)Lorg/json/JSONObject;";
        }

        @Override
        public final Object invoke(Object p1) {
            JSONObject json = (JSONObject) p1;
            Intrinsics.checkParameterIsNotNull(json, "p1");
            return ((FriendApi) this.receiver).handleResponseData(json);
        }
    }

    /**
     * Bound to FriendsData.parser, whose parse turns the "friends" array into the FriendsData
     * getFriends returns.
     */
    public static final class FriendsParserFunction extends FunctionReference implements Function1 {
        public FriendsParserFunction(FriendsData.FriendsParser parser) {
            super(1, parser);
        }

        @Override
        public final String getName() {
            return "parse";
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(FriendsData.FriendsParser.class);
        }

        @Override
        public final String getSignature() {
            return "parse(Lorg/json/JSONArray;)Lcom/sellerex/id/model/IdFriends;";
        }

        @Override
        public final Object invoke(Object p1) {
            JSONArray array = (JSONArray) p1;
            Intrinsics.checkParameterIsNotNull(array, "p1");
            return ((FriendsData.FriendsParser) this.receiver).parse(array);
        }
    }

    /**
     * Takes the "friends" array from getFriends' unwrapped data; a missing key fails that promise.
     */
    public static final class FriendsArrayExtractor extends Lambda implements Function1 {
        public static final FriendApi.FriendsArrayExtractor INSTANCE = new FriendApi.FriendsArrayExtractor();

        public FriendsArrayExtractor() {
            super(1);
        }

        @Override
        public final Object invoke(Object o) {
            try {
                JSONObject it = (JSONObject) o;
                Intrinsics.checkParameterIsNotNull(it, "it");
                return it.getJSONArray("friends");
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }
    }

    /**
     * Bound reference to handleResponseData used as getFriends' first step.
     */
    public static final class FriendsListDataHandler extends FunctionReference implements Function1 {
        public FriendsListDataHandler(FriendApi api) {
            super(1, api);
        }

        @Override
        public final String getName() {
            return "handleResponseData";
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(FriendApi.class);
        }

        @Override
        public final String getSignature() {
            return "handleResponseData(Lorg/json/JSONObject;)Lorg/json/JSONObject;";
        }

        @Override
        public final Object invoke(Object p1) {
            JSONObject json = (JSONObject) p1;
            Intrinsics.checkParameterIsNotNull(json, "p1");
            return ((FriendApi) this.receiver).handleResponseData(json);
        }
    }
}

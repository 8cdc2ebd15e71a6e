/*
 * Static helpers that the screens call to convert dp to pixels, check the screen class, hide the
 * keyboard, set fragment arguments and transitions, set localized text, space list rows, run code
 * on the main thread, name games and build request parameters. Sizes in dp become pixels through
 * the shared density field, which the row spacing helpers also use. Game names and game sort keys
 * both read the remote configuration, and the sort key falls back to the name. Some methods only
 * forward to extension functions in FragmentExtensionsKt or to Localizer.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.friends.ActionRunnable;
import app.friends.Ranked;
import app.id.sdk.model.GameEntry2;
import app.navigation.BaseFragment2;
import app.navigation.text.Localization;
import app.ui.navigation.NavigationEvents;
import app.ui.profile.AccountRowStateListener;
import app.ui.profile.ProfileSelectorFragment;
import app.ui.util.Localizer;

import com.sellerex.id.IdAccount;
import com.sellerex.id.R;
import com.sellerex.id.SupercellId;
import com.sellerex.id.ui.MainActivity;
import com.sellerex.id.view.ExpandableFrameLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Small helpers shared by the SDK's screens.
 */
public final class ActivityUtils {
    /**
     * Pixels per dp; set by SupercellId.setupWithDelegate.
     */
    public static float density = 1.0f;

    /**
     * Bound to the main looper, so whatever runOnMainThread posts runs on the UI thread, no matter
     * which thread calls it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ActivityUtils() {
    }

    public static float dpToPx(int dp) {
        // Example: with density 2.5, 12 dp gives 30.0 px; the float is not rounded here, and
        // callers such as spacing round it.
        return dp * density;
    }

    public static boolean isLandscape(Resources resources) {
        return resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTablet(Resources resources) {
        return resources.getBoolean(R.bool.isTablet);
    }

    /**
     * A short screen, where the top area takes no extra inset.
     */
    public static boolean isCompact(Resources resources) {
        // Compares the available height in dp, so a 480 dp tall window counts as compact and a 640
        // dp one does not, whatever its pixel density.
        return resources.getConfiguration().screenHeightDp < 560;
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies a window token, so the keyboard can
        // be hidden in either case.
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static <T> ArrayList<T> dropLast(List<? extends T> list, int count) {
        // Returns a new list; a count larger than the list size gives an empty list, and a
        // negative count throws from Kotlin's dropLast.
        return FragmentExtensionsKt.droppedLast(list, count);
    }

    public static void setTransitionIn(Fragment fragment, BaseFragment2.TransitionIn transition, boolean adding) {
        // Has an effect only when the fragment is a BaseFragment2; other fragments are left as
        // they are.
        FragmentExtensionsKt.animateIn(fragment, transition, adding);
    }

    public static MainActivity getMainActivity(Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        // Null when the fragment is detached or hosted by another activity, so callers must check
        // the result.
        return activity instanceof MainActivity ? (MainActivity) activity : null;
    }

    /**
     * Collapses and removes the row of a forgotten account in the profile selector. With no saved
     * accounts left, the login page opens instead.
     */
    public static void dismissAccountRemoved(MainActivity activity, IdAccount account) {
        // The selector is looked up with its class name as the tag; if it is not shown or has no
        // view yet, no row is collapsed, but the account check below still runs.
        Fragment selector = activity.getSupportFragmentManager().findFragmentByTag(ProfileSelectorFragment.class.getName());
        View root = selector != null ? selector.getView() : null;
        if (root != null) {
            LinearLayout profileList = root.findViewById(R.id.profileList);
            for (int i = 0; i < profileList.getChildCount(); i++) {
                View child = profileList.getChildAt(i);
                // Rows are matched by the account stored under the profileAccountView tag, and
                // only the first match is collapsed.
                if (child instanceof ExpandableFrameLayout && account.equals(child.getTag(R.id.profileAccountView))) {
                    ExpandableFrameLayout row = (ExpandableFrameLayout) child;
                    // The listener is attached before the animated collapse starts, so it receives
                    // the state changes of this collapse.
                    row.setOnStateChangeListener(new AccountRowStateListener(row, profileList));
                    row.setExpanded(false, true);
                    break;
                }
            }
        }
        // This check runs whether or not a row was found.
        if (SupercellId.INSTANCE.getAccounts().length == 0) {
            activity.setEntries(new NavigationEvents.NavigationRequest(null, null, null));
        }
    }

    public static <T extends Fragment> T putStringArgument(T fragment, String key, String value) {
        Bundle arguments = fragment.getArguments();
        // Existing arguments are kept and only this key is added or replaced; the fragment is
        // returned so calls can be chained.
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putString(key, value);
        fragment.setArguments(arguments);
        return fragment;
    }

    @SafeVarargs
    public static void setLocalizedText(TextView view, String key, Pair<String, String>... args) {
        if (args.length == 0) {
            Localizer.localize(view, key);
        } else {
            // LinkedHashMap keeps the arguments in call order; a repeated name keeps its last
            // value.
            Map<String, String> map = new LinkedHashMap<>();
            for (Pair<String, String> arg : args) {
                map.put(arg.getFirst(), arg.getSecond());
            }
            Localizer.setLocalizedText(view, key, map);
        }
    }

    /**
     * Gap above a row: none for the first row, larger where the row above has another rank.
     */
    public static int getTopSpacing(List<? extends Ranked> rows, int position) {
        if (position <= 0) {
            return 0;
        }
        // Example: for rows of rank 1, 1, 2, position 2 compares ranks 1 and 2 and gets the 12 dp
        // gap; a position past the end throws from List.get.
        return spacing(rows.get(position - 1), rows.get(position));
    }

    /**
     * Gap below a row: none for the last row, larger where the row below has another rank.
     */
    public static int getBottomSpacing(List<? extends Ranked> rows, int position) {
        // Also covers an empty list: size minus one is -1, so any position from -1 up yields 0.
        if (position >= rows.size() - 1) {
            return 0;
        }
        return spacing(rows.get(position), rows.get(position + 1));
    }

    private static int spacing(Ranked first, Ranked second) {
        // Rounded to whole pixels: at density 3, a change of rank gives 36 px and equal ranks give
        // 6 px.
        return Math.round(dpToPx(first.getRank() != second.getRank() ? 12 : 2));
    }

    public static void applySpacing(View view, int top, int bottom, int start, int end) {
        // Relative padding, so start and end swap sides in right-to-left layouts; the argument
        // order here differs from setPaddingRelative.
        view.setPaddingRelative(start, top, end, bottom);
    }

    public static void runOnMainThread(Function0<?> action) {
        // On the UI thread the action runs at once, before this method returns; on any other
        // thread it runs later through the main handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.invoke();
        } else {
            mainHandler.post(new ActionRunnable(action));
        }
    }

    /**
     * Name from the remote configuration, else the localized game name, else the system id.
     */
    public static String getGameName(GameEntry2 game) {
        JSONObject names = SupercellId.INSTANCE.getRemoteConfiguration$supercellId_release().json.optJSONObject("names");
        // An entry in the remote names wins over the localized name whenever its key is present.
        if (names != null && names.has(game.systemId)) {
            return names.optString(game.systemId);
        }
        Localization localization = SupercellId.INSTANCE.getSharedServices$supercellId_release().localization;
        // The key is the system id with game_name_ in front; with no localization service or no
        // such string, the raw system id is returned.
        String localized = localization != null ? localization.getString("game_name_" + game.systemId) : null;
        return localized != null ? localized : game.systemId;
    }

    /**
     * Games listed in the remote "sortOrder" sort first, in that order; the others by name.
     */
    public static String getGameSortName(GameEntry2 game) {
        JSONArray order = SupercellId.INSTANCE.getRemoteConfiguration$supercellId_release().json.optJSONArray("sortOrder");
        if (order != null) {
            for (int i = 0; i < order.length(); i++) {
                if (game.systemId.equals(order.optString(i))) {
                    // Zero-padded to four digits so that string order matches list order, e.g.
                    // index 2 gives 0002 and index 10 gives 0010.
                    return String.format(Locale.ROOT, "%04d", i);
                }
            }
        }
        return getGameName(game);
    }

    /**
     * Request parameters from the pairs whose value is not null.
     */
    @SafeVarargs
    public static Map<String, String> paramsOf(Pair<String, String>... pairs) {
        Map<String, String> params = new LinkedHashMap<>();
        for (Pair<String, String> pair : pairs) {
            // Pairs with a null value are left out and the rest keep their insertion order;
            // ApiClient encodes the map in that order, and a repeated key keeps its last value.
            if (pair.getSecond() != null) {
                params.put(pair.getFirst(), pair.getSecond());
            }
        }
        return params;
    }
}

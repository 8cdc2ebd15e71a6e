/*
 * Shows a friends list screen. While a view exists, the fragment listens to the shared friends
 * service, and each result starts a background task that builds new rows and a diff against the
 * rows held at that moment. RowsUpdateHandler receives the computed update through rowsLoader. It
 * applies the update only if those rows are still current, then switches between the list and the
 * progress bar and dispatches the diff to FriendsAdapter. While the fragment is resumed, a timer
 * asks the service to reload at the configured rate. FriendsAdapter binds friend rows with avatar,
 * name, game status and a cached game icon, plus add-friends and error rows.
 */
package app.profile.friends;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import app.ActivityUtils;
import app.friends.ConfigKey;
import app.friends.DeferredLoader;
import app.friends.ErrorInfo;
import app.friends.ErrorRow;
import app.friends.IconUtils;
import app.friends.ImageCache;
import app.friends.IndicatorResizer;
import app.friends.NameFormatter;
import app.friends.Ranked;
import app.friends.Result;
import app.friends.RowAdapter;
import app.friends.RowsUpdate;
import app.friends.ViewPadding;
import app.profile.FriendsData;
import app.sound.SoundEffects;
import app.navigation.BaseFragment;
import app.navigation.addfriends.AddFriendsFragment.AddFriendsEntry;
import app.sdk.core.ui.profile.friend.FriendProfileScreen;
import app.ui.util.Localizer;

import com.sellerex.id.R;
import com.sellerex.id.SupercellId;
import com.sellerex.id.ui.MainActivity;
import com.sellerex.id.ui.profile.LinearLayoutManagerWrapper;
import com.sellerex.id.view.WidthAdjustingMultilineButton;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.ui.KovenantUiApi;

public final class FriendsFragment extends BaseFragment {
   /**
    * The same instance is added in onViewCreated and removed in onDestroyView, so the removal
    * matches the registration.
    */
   public final Function1<Result<FriendsData, ErrorInfo>, Unit> stateListener = new RowsStateHandler(this);
   /**
    * Runs the tasks started by stateListener and passes the computed update to RowsUpdateHandler
    * or the exception to ErrorHandler.
    */
   public final DeferredLoader<RowsUpdate> rowsLoader = new DeferredLoader<>(new RowsUpdateHandler(this), new ErrorHandler(this));
   /**
    * Rows currently shown; null means no data yet and selects the progress-bar state. The field
    * lives on the fragment, so it survives view recreation. Update handlers compare it by identity
    * to detect stale diffs.
    */
   public List<? extends Ranked> rows;
   /**
    * Non-null only from an onResume with a non-zero rate until the next onPause.
    */
   public Timer refreshTimer;
   /**
    * Created lazily; maps a view id to the view found under getView(), and is emptied when the
    * view is destroyed.
    */
   public HashMap viewCache;

   /**
    * Searches the root view only on a cache miss and returns null when there is no root view. A
    * null from findViewById is stored but reads back as a miss, so such ids are searched again on
    * each call.
    */
   public View findCachedViewById(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View cached = (View)this.viewCache.get(Integer.valueOf(id));
      View found = cached;
      if(cached == null) {
         View root = this.getView();
         if(root == null) {
            return null;
         }

         found = root.findViewById(id);
         this.viewCache.put(Integer.valueOf(id), found);
      }

      return found;
   }

   @Override
   public void clearViewCache() {
      HashMap cache = this.viewCache;
      if(cache != null) {
         cache.clear();
      }

   }

   @Override
   public void trackScreen() {
      // Reports this screen to the shared analytics service under the name Friends.
      SupercellId.INSTANCE.getSharedServices$supercellId_release().analytics.trackScreen("Friends");
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // attachToRoot is false because the fragment framework adds the returned view to the
      // container itself.
      return inflater.inflate(R.layout.fragment_profile_friends, container, false);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // onViewCreated adds the listener again, and it hands over the current state.
      SupercellId.INSTANCE.getSharedServices$supercellId_release().getFriendsService().removeListener(this.stateListener);
      // The cached views belong to the destroyed hierarchy, so clearing them makes later lookups
      // search the next view.
      this.clearViewCache();
   }

   @Override
   public void onPause() {
      super.onPause();
      // Cancelling stops further refreshes, and nulling the field leaves onResume to start a fresh
      // timer.
      Timer timer = this.refreshTimer;
      if(timer != null) {
         timer.cancel();
      }

      this.refreshTimer = (Timer)null;
   }

   @Override
   public void onResume() {
      super.onResume();
      // The rate is read on each resume, so a changed remote value takes effect the next time the
      // screen resumes.
      long refreshRate = SupercellId.INSTANCE.getRemoteConfiguration$supercellId_release().getLong(ConfigKey.FRIENDS_REFRESH_RATE);
      // A rate of 0 disables periodic refreshing; otherwise refresh at most every 30 seconds.
      if(refreshRate != 0L) {
         // Example: a configured 5000 becomes 30000, so the first reload runs 30 s after resume
         // and then every 30 s; a value of 60000 stays 60000.
         refreshRate = Math.max(refreshRate, 30000L);
         // isDaemon is false; the task runs on this timer's own thread, not the main thread.
         Timer timer = new Timer("profileRefresh", false);
         timer.scheduleAtFixedRate((TimerTask)(new FriendsFragment.RefreshTask()), refreshRate, refreshRate);
         this.refreshTimer = timer;
      }

   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      // Because rows outlive the view, a recreated view shows existing rows at once instead of the
      // progress bar.
      if(this.rows == null) {
         RecyclerView friendsList = (RecyclerView)this.findCachedViewById(R.id.friendsList);
         friendsList.setVisibility(View.INVISIBLE);
         View progressBar = this.findCachedViewById(R.id.progressBar);
         progressBar.setVisibility(View.VISIBLE);
      } else {
         RecyclerView friendsList = (RecyclerView)this.findCachedViewById(R.id.friendsList);
         friendsList.setVisibility(View.VISIBLE);
         View progressBar = this.findCachedViewById(R.id.progressBar);
         progressBar.setVisibility(View.INVISIBLE);
      }

      Context context = view.getContext();
      // Each new view gets a new adapter, seeded below with the current rows so they appear before
      // any update arrives.
      RowAdapter adapter = (RowAdapter)(new FriendsFragment.FriendsAdapter(context, this));
      List currentRows = this.rows;
      List shownRows = currentRows;
      // The adapter is given an empty list rather than null while no rows exist.
      if(currentRows == null) {
         shownRows = (List)EmptyList.INSTANCE;
      }

      adapter.setRows(shownRows);
      RecyclerView friendsList = (RecyclerView)this.findCachedViewById(R.id.friendsList);
      Context listContext = this.getContext();
      friendsList.setLayoutManager(new LinearLayoutManagerWrapper(listContext));
      friendsList = (RecyclerView)this.findCachedViewById(R.id.friendsList);
      friendsList.setAdapter(adapter);
      RecyclerView paddedList = (RecyclerView)this.findCachedViewById(R.id.friendsList);
      // Adds the vertical list padding to the bottom padding the inflated layout already has,
      // instead of replacing it.
      int padding = ViewPadding.getPaddingBottom((View)paddedList);
      ViewPadding.setPaddingBottom((View)paddedList, paddedList.getResources().getDimensionPixelSize(R.dimen.list_padding_vertical) + padding);
      // Registered before loadFriends so that the result of this request reaches stateListener.
      SupercellId.INSTANCE.getSharedServices$supercellId_release().getFriendsService().addListener(this.stateListener);
      SupercellId.INSTANCE.getSharedServices$supercellId_release().getFriendsService().loadFriends();
   }

   /**
    * Shows the exception from a failed row-building task in the main activity's error dialog; if
    * no main activity is found, the error is dropped.
    */
   public static final class ErrorHandler extends Lambda<Unit> implements Function1<Exception, Unit> {
      public final FriendsFragment fragment;

      public ErrorHandler(FriendsFragment fragment) {
         super(1);
         this.fragment = fragment;
      }

      @Override
      public final Unit invoke(Exception exception) {
         MainActivity activity = ActivityUtils.getMainActivity(this.fragment);
         if(activity != null) {
            activity.showErrorDialog(exception, null);
         }

         return Unit.INSTANCE;
      }
   }

   /**
    * Turns each friends-service result into a background task that diffs against the rows held
    * when the result arrives. Capturing those rows lets RowsUpdateHandler detect that another
    * update was applied first.
    */
   public static final class RowsStateHandler extends Lambda<Unit> implements Function1<Result<FriendsData, ErrorInfo>, Unit> {
      public final FriendsFragment fragment;

      public RowsStateHandler(FriendsFragment fragment) {
         super(1);
         this.fragment = fragment;
      }

      @Override
      public final Unit invoke(Result<FriendsData, ErrorInfo> result) {
         if(result instanceof Result.Success) {
            FriendsFragment fragment = this.fragment;
            // Success: build rows from the friends data.
            FriendsData data = (FriendsData)((Result.Success)result).value;
            List rows = fragment.rows;
            fragment.rowsLoader.load(KovenantApi.task(new FriendsRowsTask(data, rows)));
         } else if(result instanceof Result.Failure) {
            FriendsFragment fragment = this.fragment;
            // Failure: show a single error row.
            ErrorInfo error = (ErrorInfo)((Result.Failure)result).exception;
            List rows = fragment.rows;
            fragment.rowsLoader.load(KovenantApi.task(new ErrorRowsDiffer(error, rows)));
         } else {
            // Any other result diffs to null rows, which shows the progress bar again.
            FriendsFragment fragment = this.fragment;
            List rows = fragment.rows;
            fragment.rowsLoader.load(KovenantApi.task(new RowsDiffer(rows)));
         }

         return Unit.INSTANCE;
      }
   }

   /**
    * Applies a computed update: stores the new rows, switches between list and progress bar, and
    * hands rows and diff to the adapter.
    */
   public static final class RowsUpdateHandler extends Lambda<Unit> implements Function1<RowsUpdate, Unit> {
      public final FriendsFragment fragment;

      public RowsUpdateHandler(FriendsFragment fragment) {
         super(1);
         this.fragment = fragment;
      }

      @Override
      public final Unit invoke(RowsUpdate update) {
         FriendsFragment fragment = this.fragment;
         // Ignore updates that were computed against rows that are no longer shown.
         if(fragment.rows != update.oldRows) {
            return Unit.INSTANCE;
         }

         // Example: two results arrive and both tasks diff against rows A. The first update sets
         // rows to B, so the second, whose oldRows is still A, is dropped rather than applying a
         // diff built for A to B.
         fragment.rows = update.newRows;
         // Null new rows mean loading. The views can be null here if the update arrives while no
         // view exists, which is why each lookup is null-checked.
         if(fragment.rows == null) {
            RecyclerView friendsList = (RecyclerView)fragment.findCachedViewById(R.id.friendsList);
            if(friendsList != null) {
               friendsList.setVisibility(View.INVISIBLE);
            }

            View progressBar = this.fragment.findCachedViewById(R.id.progressBar);
            if(progressBar != null) {
               progressBar.setVisibility(View.VISIBLE);
            }
         } else {
            RecyclerView friendsList = (RecyclerView)fragment.findCachedViewById(R.id.friendsList);
            if(friendsList != null) {
               friendsList.setVisibility(View.VISIBLE);
            }

            View progressBar = this.fragment.findCachedViewById(R.id.progressBar);
            if(progressBar != null) {
               progressBar.setVisibility(View.INVISIBLE);
            }
         }

         RecyclerView friendsList = (RecyclerView)this.fragment.findCachedViewById(R.id.friendsList);
         RecyclerView.Adapter adapter;
         if(friendsList != null) {
            adapter = friendsList.getAdapter();
         } else {
            adapter = null;
         }

         // Any other adapter type is treated as absent and gets no update.
         if(!(adapter instanceof FriendsFragment.FriendsAdapter)) {
            adapter = null;
         }

         FriendsFragment.FriendsAdapter friendsAdapter = (FriendsFragment.FriendsAdapter)adapter;
         if(friendsAdapter != null) {
            List currentRows = this.fragment.rows;
            List shownRows = currentRows;
            if(currentRows == null) {
               shownRows = (List)EmptyList.INSTANCE;
            }

            // The rows are set before the diff is dispatched, so the adapter already reports the
            // new contents when RecyclerView applies the inserts, removals and moves.
            friendsAdapter.setRows(shownRows);
            update.diff.dispatchUpdatesTo(friendsAdapter);
         }

         return Unit.INSTANCE;
      }
   }

   /**
    * Runs on the timer's thread once each period and only asks the friends service to reload.
    */
   public static final class RefreshTask extends TimerTask {
      @Override
      public void run() {
         SupercellId.INSTANCE.getSharedServices$supercellId_release().getFriendsService().loadFriends();
      }
   }

   /**
    * Binds friend rows, the add-friends row and error rows; any other row is left unbound. It
    * holds its context weakly and keeps one game-icon cache for its lifetime.
    */
   public static final class FriendsAdapter extends RowAdapter {
      public final FriendsFragment fragment;
      public final WeakReference<Context> contextRef;
      public final ImageCache<BitmapDrawable> iconLoader;

      public FriendsAdapter(Context context, FriendsFragment fragment) {
         super();
         this.fragment = fragment;
         // Held weakly so that late icon callbacks do not keep the context alive; IconCallback
         // delivers nothing once it is cleared.
         this.contextRef = new WeakReference<>(context);
         // Cache misses are fetched through FriendImageLoader, which asks the asset service for
         // the key.
         this.iconLoader = new ImageCache<>(new FriendsFragment.FriendsAdapter.FriendImageLoader(this));
      }

      @Override
      public void bindRow(RowAdapter.ViewHolder holder, int position, Ranked item) {
         if(item instanceof FriendRow) {
            int leadingPadding;
            // A row that is both first and last gets both horizontal paddings; a middle row gets
            // none.
            if(RowPosition.isFirst(this.rows, position)) {
               leadingPadding = holder.containerView.getResources().getDimensionPixelSize(R.dimen.list_padding_horizontal);
            } else {
               leadingPadding = 0;
            }

            int trailingPadding;
            if(RowPosition.isLast(this.rows, position)) {
               trailingPadding = holder.containerView.getResources().getDimensionPixelSize(R.dimen.list_padding_horizontal);
            } else {
               trailingPadding = 0;
            }

            LinearLayout container = (LinearLayout)holder.containerView.findViewById(R.id.friendContainer);
            int topSpacing = ActivityUtils.getTopSpacing(this.rows, position);
            int bottomSpacing = ActivityUtils.getBottomSpacing(this.rows, position);
            ActivityUtils.applySpacing(container, topSpacing, bottomSpacing, leadingPadding, trailingPadding);
            Context context = holder.containerView.getContext();
            // The avatar is loaded only when the row's view has a context with resources.
            if(context != null) {
               Resources resources = context.getResources();
               if(resources != null) {
                  IconUtils.loader.loadInto(((FriendRow)item).friend.avatar, (ImageView)holder.containerView.findViewById(R.id.friendImageView), resources);
               }
            }

            TextView nameLabel = (TextView)holder.containerView.findViewById(R.id.friendNameLabel);
            FriendRow friendRow = (FriendRow)item;
            String name = friendRow.getNickname();
            String displayName = name;
            // Without a nickname, the formatted account id is shown instead, and the color below
            // switches to gray40 rather than black.
            if(name == null) {
               String id = friendRow.getAccountId();
               displayName = NameFormatter.INSTANCE.format(id);
            }

            nameLabel.setText(displayName);
            ((TextView)holder.containerView.findViewById(R.id.friendNameLabel)).setTextColor(ContextCompat.getColor(holder.containerView.getContext(), friendRow.getNickname() == null ? R.color.gray40 : R.color.black));
            FriendRow.GameStatus status = friendRow.getGameStatus();
            TextView statusLabel;
            // Pending and offline statuses get localized text, while playing leaves the text
            // empty.
            if(status instanceof FriendRow.GameStatus.Unknown) {
               statusLabel = (TextView)holder.containerView.findViewById(R.id.friendStatusLabel);
               Localizer.localize(statusLabel, "account_friend_status_pending");
            } else if(status instanceof FriendRow.GameStatus.Offline) {
               statusLabel = (TextView)holder.containerView.findViewById(R.id.friendStatusLabel);
               Localizer.localize(statusLabel, "account_friend_status_offline");
            } else if(status instanceof FriendRow.GameStatus.Playing) {
               statusLabel = (TextView)holder.containerView.findViewById(R.id.friendStatusLabel);
               statusLabel.setText((CharSequence)"");
            }

            TextView label;
            // Playing rows get black status text, the in-game name when there is one, and the
            // online indicator; any other status hides both and uses gray67.
            if(status instanceof FriendRow.GameStatus.Playing) {
               ImageCache<BitmapDrawable> iconLoader = this.iconLoader;
               FriendRow.GameStatus.Playing playing = (FriendRow.GameStatus.Playing)status;
               String system = playing.system;
               label = (TextView)holder.containerView.findViewById(R.id.friendStatusLabel);
               label.setText(null);
               // The holder is passed weakly, together with the item it was bound to, because the
               // icon loads asynchronously and the holder may be recycled for another row in the
               // meantime.
               WeakReference<RowAdapter.ViewHolder> holderRef = new WeakReference<>(holder);
               // Example: a system value of x gives the cache key AppIcon_x.png.
               StringBuilder iconKey = new StringBuilder();
               iconKey.append("AppIcon_");
               iconKey.append(system);
               iconKey.append(".png");
               iconLoader.load(iconKey.toString(), new GameIconCallback(system, holderRef, item));
               ((TextView)holder.containerView.findViewById(R.id.friendStatusLabel)).setTextColor(ContextCompat.getColor(holder.containerView.getContext(), R.color.black));
               label = (TextView)holder.containerView.findViewById(R.id.friendPlayingNameLabel);
               label.setText(playing.username);
               label = (TextView)holder.containerView.findViewById(R.id.friendPlayingNameLabel);
               int visibility;
               if(playing.username != null) {
                  visibility = View.VISIBLE;
               } else {
                  visibility = View.GONE;
               }

               label.setVisibility(visibility);
               ImageView indicator = (ImageView)holder.containerView.findViewById(R.id.onlineStatusIndicator);
               indicator.setVisibility(View.VISIBLE);
            } else {
               ((TextView)holder.containerView.findViewById(R.id.friendStatusLabel)).setTextColor(ContextCompat.getColor(holder.containerView.getContext(), R.color.gray67));
               label = (TextView)holder.containerView.findViewById(R.id.friendPlayingNameLabel);
               label.setVisibility(View.GONE);
               ImageView indicator = (ImageView)holder.containerView.findViewById(R.id.onlineStatusIndicator);
               indicator.setVisibility(View.GONE);
            }

            // FriendClickListener plays its own click sound, so the platform's default click sound
            // is turned off for the row.
            holder.containerView.setSoundEffectsEnabled(false);
            // Rebinding replaces this listener, so a recycled view always opens the row it was
            // bound to last.
            holder.containerView.setOnClickListener(new FriendsFragment.FriendsAdapter.FriendClickListener(this, item, position));
         } else {
            Ranked addFriendRow = (Ranked)AddFriendRow.INSTANCE;
            // The add-friends row is recognized by equality with the single AddFriendRow instance.
            if(Intrinsics.areEqual(item, addFriendRow)) {
               ((WidthAdjustingMultilineButton)holder.containerView.findViewById(R.id.addFriendsButton)).setOnClickListener(new FriendsFragment.FriendsAdapter.AddFriendsClickListener(this, item, position));
               // Each bind starts a friends load; once it succeeds, AddFriendsVisibilityUpdater
               // runs on the UI thread.
               KovenantUiApi.successUi(SupercellId.INSTANCE.getSharedServices$supercellId_release().getFriendsService().loadFriends(), new FriendsFragment.FriendsAdapter.AddFriendsVisibilityUpdater(holder));
            } else if(item instanceof ErrorRow) {
               ((WidthAdjustingMultilineButton)holder.containerView.findViewById(R.id.errorRetryButton)).setOnClickListener(FriendsFragment.FriendsAdapter.RetryClickListener.instance);
            }
         }

      }

      @Override
      public RowAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         RowAdapter.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
         // Sizing reads the avatar's width, which is known only after layout, so it is deferred
         // until then, and only for layouts that have both views.
         if((ImageView)holder.containerView.findViewById(R.id.onlineStatusIndicator) != null && (ImageView)holder.containerView.findViewById(R.id.friendImageView) != null) {
            ViewPadding.doOnLayout((View)holder.containerView, new FriendsFragment.FriendsAdapter.IndicatorSizeUpdater(holder));
         }

         return holder;
      }

      /**
       * Shows the illustration and hides the spacer when there are zero friends, and does the
       * reverse for one or more. Null data leaves both unchanged.
       */
      public static final class AddFriendsVisibilityUpdater extends Lambda<Unit> implements Function1<FriendsData, Unit> {
         public final RowAdapter.ViewHolder holder;

         public AddFriendsVisibilityUpdater(RowAdapter.ViewHolder holder) {
            super(1);
            this.holder = holder;
         }

         @Override
         public final Unit invoke(FriendsData data) {
            if(data != null) {
               ImageView illustration = (ImageView)this.holder.containerView.findViewById(R.id.addFriendsIllustration);
               int visibility;
               if(data.friends.size() > 0) {
                  visibility = View.GONE;
               } else {
                  visibility = View.VISIBLE;
               }

               illustration.setVisibility(visibility);
               Space space = (Space)this.holder.containerView.findViewById(R.id.addFriendsSpace);
               if(data.friends.size() > 0) {
                  visibility = View.VISIBLE;
               } else {
                  visibility = View.GONE;
               }

               space.setVisibility(visibility);
            }

            return Unit.INSTANCE;
         }
      }

      /**
       * It has no state, so one shared instance serves every error row.
       */
      public static final class RetryClickListener implements View.OnClickListener {
         public static final RetryClickListener instance = new RetryClickListener();

         @Override
         public final void onClick(View view) {
            SupercellId.INSTANCE.getSharedServices$supercellId_release().getFriendsService().loadFriends();
         }
      }

      /**
       * Passes a FriendProfileScreen for the row to the main activity's removeEntry, then plays
       * the button sound even when no activity is found. The row must be a FriendRow, and bindRow
       * attaches this listener only to those.
       */
      public static final class FriendClickListener implements View.OnClickListener {
         public final FriendsFragment.FriendsAdapter adapter;
         public final Ranked row;

         public FriendClickListener(FriendsFragment.FriendsAdapter adapter, Ranked row, int position) {
            this.adapter = adapter;
            this.row = row;
         }

         @Override
         public final void onClick(View view) {
            MainActivity activity = ActivityUtils.getMainActivity(this.adapter.fragment);
            if(activity != null) {
               FriendRow friendRow = (FriendRow)this.row;
               activity.removeEntry(new FriendProfileScreen(null, friendRow.getAccountId(), friendRow.getNickname(), friendRow.friend.avatar, friendRow.friend.tag, friendRow.friend.tagName, false));
            }

            SupercellId.INSTANCE.getSharedServices$supercellId_release().soundEffects.play(SoundEffects.ClickElement.BUTTON_01);
         }
      }

      /**
       * Passes a new AddFriendsEntry to the main activity's removeEntry; it does nothing when no
       * main activity is found and plays no sound.
       */
      public static final class AddFriendsClickListener implements View.OnClickListener {
         public final FriendsFragment.FriendsAdapter adapter;

         public AddFriendsClickListener(FriendsFragment.FriendsAdapter adapter, Ranked row, int position) {
            this.adapter = adapter;
         }

         @Override
         public final void onClick(View view) {
            MainActivity activity = ActivityUtils.getMainActivity(this.adapter.fragment);
            if(activity != null) {
               activity.removeEntry(new AddFriendsEntry());
            }

         }
      }

      /**
       * Load function for the adapter's image cache. It requests the asset for the key and lets
       * IconCallback hand the rebuilt bitmap to the cache's callback.
       */
      public static final class FriendImageLoader extends Lambda<Unit> implements Function2<String, Function1, Unit> {
         public final FriendsFragment.FriendsAdapter adapter;

         public FriendImageLoader(FriendsFragment.FriendsAdapter adapter) {
            super(2);
            this.adapter = adapter;
         }

         @Override
         public final Unit invoke(String key, Function1 callback) {
            SupercellId.INSTANCE.getSharedServices$supercellId_release().assets.getDrawable(key, new IconCallback(this, callback));
            return Unit.INSTANCE;
         }
      }

      /**
       * Sizes the online indicator from the avatar's width and schedules a resize only when the
       * circle radius differs from the current layout params.
       */
      public static final class IndicatorSizeUpdater extends Lambda<Unit> implements Function0<Unit> {
         public final RowAdapter.ViewHolder holder;

         public IndicatorSizeUpdater(RowAdapter.ViewHolder holder) {
            super(0);
            this.holder = holder;
         }

         @Override
         public final Unit invoke() {
            View indicator = (ImageView)this.holder.containerView.findViewById(R.id.onlineStatusIndicator);
            View companion = (ImageView)this.holder.containerView.findViewById(R.id.friendImageView);
            // Example: if dpToPx(1) is 2, a 132px avatar is 66dp, and 66 / 3.3 = 20dp, which is
            // within range. A 60px avatar gives 30 / 3.3, about 9.1dp, which is raised to 14dp.
            float sizeDp = companion.getWidth() / ActivityUtils.dpToPx(1) / 3.3F;
            // Keep the indicator between 14dp and 24dp.
            if(Float.compare(sizeDp, 14.0F) < 0) {
               sizeDp = 14.0F;
            } else if(Float.compare(sizeDp, 24.0F) > 0) {
               sizeDp = 24.0F;
            }

            float sizePx = sizeDp * ActivityUtils.density;
            // Half the avatar width; when it already equals circleRadius in ConstraintLayout
            // params, nothing is posted.
            int radius = companion.getWidth() / 2;
            ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)(!(layoutParams instanceof ConstraintLayout.LayoutParams) ? null : layoutParams);
            if(params == null || radius != params.circleRadius) {
               indicator.post(new IndicatorResizer(indicator, params, sizePx, radius));
            }

            return Unit.INSTANCE;
         }
      }
   }
}

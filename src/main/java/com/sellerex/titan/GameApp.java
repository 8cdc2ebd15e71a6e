/*
 * Activity whose onCreate loads the native library, installs a GameView, starts a HandlerThread
 * named GameThread, opens two SecurePreferences stores, syncs OpenUDID, starts AdvertisingIdThread
 * and creates the Google sign-in client. Static entries reach the live instance. Work for the
 * engine is posted to the game thread, and local notifications are scheduled as AlarmManager
 * broadcasts to TimeAlarm keyed by id. isInBackground follows onResume and onPause, and onDestroy
 * stops the game thread and clears the static instance.
 */
package com.sellerex.titan;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import org.OpenUDID.OpenUDID_manager;

/**
 * The launcher activity hosting the engine: it owns the game view, the game thread and the
 * key-value stores the engine reads through ApplicationUtil.
 */
public class GameApp extends Activity {

    /**
     * Callback held in serviceListener; onCreate installs a no-op so callers need no null check.
     */
    public interface ServiceListener {
        void onAuthCodeReceived();
    }

    /**
     * Set in onCreate and cleared in onDestroy only by the same activity, so an older activity's
     * teardown does not clear a newer instance.
     */
    private static GameApp instance;

    public GameView gameView;
    public SecurePreferences keyValueStore;
    public SecurePreferences extraKeyValueStore;
    /**
     * volatile so that writes made in onPause and onResume are visible to other threads reading
     * it.
     */
    public volatile boolean isInBackground;
    public String accountName;
    public ServiceListener serviceListener;
    public GoogleServiceClient googleServiceClient;

    private HandlerThread gameThread;
    private Handler gameHandler;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public static GameApp getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        try {
            System.loadLibrary("g");
        } catch (UnsatisfiedLinkError e) {
            // No engine library (tests): the natives are answered elsewhere.
        }
        gameView = new GameView(this);
        setContentView(gameView);

        gameThread = new HandlerThread("GameThread");
        gameThread.start();
        // runOnGameThread needs this handler; a call made before onCreate reaches this line finds
        // gameHandler still null.
        gameHandler = new Handler(gameThread.getLooper());

        keyValueStore = new SecurePreferences(this, "game_storage", "game_storage_key", true);
        extraKeyValueStore = new SecurePreferences(this, "game_storage_extra", "game_storage_extra_key", true);
        OpenUDID_manager.sync(this);
        new AdvertisingIdThread().start();
        googleServiceClient = new GoogleServiceClient(this);
        serviceListener = () -> { };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sign-in is rechecked on every start, including returns from the background.
        googleServiceClient.checkSignIn();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Immersive flags are reapplied on every resume because the system can clear them while
        // the activity is away.
        isInBackground = false;
        refreshUi();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isInBackground = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // quitSafely lets messages already due run before the looper stops; runnables posted after
        // that are not run.
        gameThread.quitSafely();
        if (instance == this) {
            instance = null;
        }
    }

    public void runOnGameThread(Runnable runnable) {
        // Runnables run one at a time, in post order, on GameThread.
        gameHandler.post(runnable);
    }

    public String readKeyValue(String key) {
        return keyValueStore.get(key);
    }

    public void onKeyValuesChanged() {
        // Tells the backup service that app data changed so a backup gets scheduled; nothing is
        // written here.
        new BackupManager(this).dataChanged();
    }

    public void refreshUi() {
        // LAYOUT_* flags let content extend behind the system bars, HIDE_* flags hide the bars,
        // and IMMERSIVE_STICKY shows them only briefly after a swipe.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void refreshUiDelayed(long ms) {
        // Posted to the main looper, so this can be called from any thread and refreshUi runs on
        // the UI thread after ms milliseconds.
        uiHandler.postDelayed(this::refreshUi, ms);
    }

    public static boolean putKeyValue(String key, String value, SecurePreferences store) {
        // Returns false and writes nothing when the stored value equals the new one (storing "3"
        // over "3"); otherwise it writes and returns true.
        if (store.get(key).equals(value)) {
            return false;
        }
        store.put(key, value);
        return true;
    }

    public static void debuggerException(Throwable e) {
        Log.w("GameApp", e);
    }

    /**
     * Engine entry: sets an alarm that makes TimeAlarm show a local notification after delayMs.
     */
    public static void scheduleNotification(int id, long delayMs, Bundle extras) {
        // Requires a live GameApp; there is no null check here.
        GameApp app = instance;
        Intent intent = new Intent(app, TimeAlarm.class);
        intent.putExtras(extras);
        // The id is put after the extras, so an extras entry keyed "id" is overwritten.
        intent.putExtra("id", id);
        // The id is also the request code. Scheduling the same id again updates the existing
        // PendingIntent's extras through FLAG_UPDATE_CURRENT, and set then replaces the earlier
        // alarm, so each id has at most one pending alarm.
        PendingIntent pending = PendingIntent.getBroadcast(app, id, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts in wall-clock time and wakes the device; a delayMs of 60000 targets
        // about one minute from now, and the system may deliver a set alarm late.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMs, pending);
    }

    public static void cancelNotification(int id) {
        GameApp app = instance;
        if (app == null) {
            return;
        }
        // A bare intent to the same component with the same request code matches the scheduled
        // one, because extras are ignored when PendingIntents are compared. FLAG_NO_CREATE returns
        // null when none exists, so unknown ids do nothing.
        PendingIntent pending = PendingIntent.getBroadcast(app, id, new Intent(app, TimeAlarm.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE);
        if (pending != null) {
            AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pending);
            // Cancelling the PendingIntent as well means a later FLAG_NO_CREATE lookup for this id
            // finds nothing.
            pending.cancel();
        }
    }

    /**
     * Hands a push value (type 0: push token, 1: support chat unread count) to the engine on the
     * game thread. Dropped while no GameApp exists.
     */
    public static void queuePushNotificationValueUpdate(int type, String value, String extra) {
        GameApp app = instance;
        if (app != null) {
            app.runOnGameThread(new PushNotificationValueTask(type, value, extra));
        }
    }
}

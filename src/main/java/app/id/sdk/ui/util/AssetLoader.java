/*
 * Resolves image names to drawables. It tries an in-memory map first, then the app's bundled
 * assets, and last a single background worker that reads a disk cache or downloads into it. Every
 * successful lookup stores the bitmap in the shared map, which both the caller's thread and the
 * worker write, hence the concurrent map. Results go through deliver, which runs the callback at
 * once on the main thread or posts it there. preload, clearMemory and clearImages act on the same
 * map and the same cache directory.
 */
package app.id.sdk.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.sellerex.id.SupercellId;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Images by name: memory cache (CACHE), the APK assets "sdk/<name>" (BUNDLED), the disk cache
 * (CACHE), else downloaded from "<apiUrl>/assets/<name>" into the disk cache (EXTERNAL). The
 * callback runs on the main thread; an image that can't be had gets no callback.
 */
public class AssetLoader {
    private static final String[] COMMON_IMAGES = {"tab_icon_id.png", "tab_icon_gear.png"};

    private final Context context;
    private final Map<String, Bitmap> memory = new ConcurrentHashMap<>();
    /**
     * One worker thread serializes all disk and network work. Two requests for the same missing
     * name run in turn, so the second one finds the finished file and reports CACHE.
     */
    private final ExecutorService downloads = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AssetLoader(Context context) {
        // Keeps the application context when there is one, so the loader does not hold a passed
        // Activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void getDrawable(String name, Function2<? super Drawable, ? super AssetLocation, Unit> callback) {
        // ConcurrentHashMap rejects null keys, so name must not be null.
        Bitmap bitmap = memory.get(name);
        if (bitmap != null) {
            deliver(bitmap, AssetLocation.CACHE, callback);
            return;
        }
        bitmap = readBundled(name);
        if (bitmap != null) {
            memory.put(name, bitmap);
            deliver(bitmap, AssetLocation.BUNDLED, callback);
            return;
        }
        // The API base URL is read on the calling thread when the request is made, not later on
        // the worker.
        String apiUrl = SupercellId.INSTANCE.getSharedServices$supercellId_release().settings.getApiUrl();
        downloads.execute(() -> {
            File file = cacheFile(name);
            AssetLocation location = AssetLocation.CACHE;
            if (!file.exists()) {
                location = AssetLocation.EXTERNAL;
                // A failed download ends the task with no callback.
                if (!download(apiUrl + "/assets/" + name, file)) {
                    return;
                }
            }
            Bitmap loaded = BitmapFactory.decodeFile(file.getPath());
            // A file that fails to decode also ends the task with no callback.
            if (loaded == null) {
                return;
            }
            memory.put(name, loaded);
            deliver(loaded, location, callback);
        });
    }

    /** Loads the common bundled images into memory. */
    public void preload() {
        for (String name : COMMON_IMAGES) {
            Bitmap bitmap = readBundled(name);
            if (bitmap != null) {
                memory.put(name, bitmap);
            }
        }
    }

    public void clearMemory() {
        memory.clear();
    }

    /** Drops the images in memory and on disk. */
    public void clearImages() {
        memory.clear();
        // listFiles returns null when the directory does not exist yet. Only direct children are
        // deleted, which covers every cache file because cacheFile keeps names flat.
        File[] files = cacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private void deliver(Bitmap bitmap, AssetLocation location, Function2<? super Drawable, ? super AssetLocation, Unit> callback) {
        Runnable run = () -> callback.invoke(new BitmapDrawable(context.getResources(), bitmap), location);
        // When already on the main thread the callback runs synchronously, so for memory and
        // bundled hits it fires before getDrawable returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mainHandler.post(run);
        }
    }

    private Bitmap readBundled(String name) {
        // A missing asset throws IOException and yields null. decodeStream also returns null for
        // data it cannot decode.
        try (InputStream in = context.getAssets().open("sdk/" + name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    private File cacheDir() {
        return new File(context.getCacheDir(), "sdk_assets");
    }

    private File cacheFile(String name) {
        // Slashes become underscores, so every name maps to one file directly in the cache
        // directory; for example "icons/a.png" becomes "sdk_assets/icons_a.png".
        return new File(cacheDir(), name.replace('/', '_'));
    }

    private static boolean download(String url, File file) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any status other than 200 counts as failure, including other 2xx codes.
                if (connection.getResponseCode() != 200) {
                    return false;
                }
                // The cache directory may not exist yet on the first download.
                file.getParentFile().mkdirs();
                // Bytes go to a .part file that is renamed only on completion. The final name
                // therefore never holds a partial image, and file.exists() in getDrawable sees
                // only complete downloads.
                File part = new File(file.getPath() + ".part");
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at end of stream, and with a non-empty buffer it never
                    // returns 0.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                return part.renameTo(file);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
    }
}

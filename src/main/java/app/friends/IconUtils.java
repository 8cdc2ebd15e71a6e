package app.friends;

import android.graphics.Bitmap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Avatar images for the SDK's views and for the game.
 */
public final class IconUtils {
    public static final AvatarLoader loader = new AvatarLoader();

    private IconUtils() {
    }

    /**
     * Delivers the rendered avatar on the main thread; null when it cannot be loaded.
     */
    public static void requestImage(String avatar, Function1<? super Bitmap, Unit> callback) {
        loader.load(avatar, callback);
    }
}

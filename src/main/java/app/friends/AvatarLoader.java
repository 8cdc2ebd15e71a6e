/*
 * Loads avatar bitmaps for image views. keyOf maps the avatar to a bundled asset name or to the
 * default. load looks that key up in AvatarCache, or else asks the shared AssetLoader and caches
 * what it returns. loadInto sets the result on a view tagged with the key.
 */
package app.friends;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.id.sdk.ui.util.AssetLoader;

import com.sellerex.id.AvatarCache;
import com.sellerex.id.SupercellId;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Turns an avatar string into a bitmap: from AvatarCache, else from the image
 * `avatars/<avatar>.png` of the assets (the default avatar for none or an unknown one), which is
 * then cached.
 */
public class AvatarLoader {
    private static final String DEFAULT_AVATAR = "default";

    /**
     * Shows the avatar in the view. A recycled view that was meanwhile given another avatar keeps
     * that one.
     */
    public void loadInto(String avatar, ImageView target, Resources res) {
        String key = keyOf(avatar);
        // The key is stored in the view's tag before loading, and the callback applies its bitmap
        // only while the tag still holds this key.
        target.setTag(key);
        load(avatar, bitmap -> {
            if (bitmap != null && key.equals(target.getTag())) {
                target.setImageDrawable(new BitmapDrawable(res, bitmap));
            }
            return Unit.INSTANCE;
        });
    }

    void load(String avatar, Function1<? super Bitmap, Unit> callback) {
        String key = keyOf(avatar);
        Bitmap cached = AvatarCache.Companion.getInstance().get(key);
        if (cached != null) {
            // Even a cached bitmap is delivered through runOnMainThread, which runs the callback
            // at once when already on the UI thread.
            app.ActivityUtils.runOnMainThread(() -> callback.invoke(cached));
            return;
        }
        AssetLoader assets = SupercellId.INSTANCE.getSharedServices$supercellId_release().assets;
        if (assets == null) {
            // Without the shared asset loader the callback gets null, and loadInto then leaves the
            // view as it is.
            app.ActivityUtils.runOnMainThread(() -> callback.invoke(null));
            return;
        }
        assets.getDrawable("avatars/" + key + ".png", (drawable, location) -> {
            Bitmap bitmap = toBitmap(drawable);
            if (bitmap != null) {
                // Only a real bitmap is cached, so a failed load is tried again next time.
                AvatarCache.Companion.getInstance().put(key, bitmap);
            }
            callback.invoke(bitmap);
            return Unit.INSTANCE;
        });
    }

    /**
     * The avatar's name, or the default avatar for none or one the SDK does not bundle.
     */
    private static String keyOf(String avatar) {
        if (avatar == null || avatar.isEmpty()) {
            return DEFAULT_AVATAR;
        }
        WeakReference<Context> contextRef = SupercellId.INSTANCE.getWeakContext$supercellId_release();
        Context context = contextRef != null ? contextRef.get() : null;
        if (context != null) {
            try {
                // The existence check lists sdk/avatars, while the bitmap itself is loaded from
                // avatars/ under the same key.
                String[] bundled = context.getAssets().list("sdk/avatars");
                // Example: avatar knight is kept only when knight.png is in the listing; a listing
                // error also gives the default.
                if (bundled == null || !Arrays.asList(bundled).contains(avatar + ".png")) {
                    return DEFAULT_AVATAR;
                }
            } catch (IOException e) {
                return DEFAULT_AVATAR;
            }
        }
        // Without a context the name is used unchecked.
        return avatar;
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, so each side is clamped to at least 1 px.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}

/*
 * Places a loaded icon into the systemImageView of a row held through a weak reference. If the row
 * has been collected or has no such image view, nothing happens. Images from an external location
 * fade in from transparent over 300 ms; others appear at once.
 */
package app.profile.friends;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import app.id.sdk.ui.util.AssetLocation;

import com.sellerex.id.R;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ImageLoadCallback extends Lambda implements Function2 {

    @Override
    public final Object invoke(Object image, Object location) {
        Drawable drawable = (Drawable) image;
        AssetLocation assetLocation = (AssetLocation) location;
        Intrinsics.checkParameterIsNotNull(drawable, "drawable");
        Intrinsics.checkParameterIsNotNull(assetLocation, "assetLocation");
        View view = (View) viewRef.get();
        if (view != null) {
            ImageView imageView = (ImageView) view.findViewById(R.id.systemImageView);
            if (imageView != null) {
                imageView.setImageDrawable(drawable);
                if (assetLocation == AssetLocation.EXTERNAL) {
                    // Alpha is set to 0 first so the fade starts from invisible, even on a reused
                    // row.
                    imageView.setAlpha(0.0f);
                    imageView.animate().alpha(1.0f).setDuration(300L).start();
                }
            }
        }
        return Unit.INSTANCE;
    }

    public ImageLoadCallback(WeakReference viewRef) {
        super(2);
        this.viewRef = viewRef;
    }

    public final WeakReference viewRef;
}

package com.sellerex.id.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.friends.IconUtils;

/**
 * Shows an avatar; a new avatar can slide in from the left or the right, pushing the old one out.
 */
public class AvatarView extends FrameLayout {
    public enum TransitionDirection {
        NONE,
        FROM_LEFT,
        FROM_RIGHT
    }

    private static final long DURATION = 250L;

    private ImageView current;

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(String avatar, TransitionDirection direction) {
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(image, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        IconUtils.loader.loadInto(avatar, image, getResources());
        ImageView old = current;
        current = image;
        if (old == null) {
            return;
        }
        if (direction == TransitionDirection.NONE || getWidth() == 0) {
            old.animate().cancel();
            removeView(old);
            return;
        }
        float width = getWidth();
        float from = direction == TransitionDirection.FROM_LEFT ? -width : width;
        image.setTranslationX(from);
        image.animate().translationX(0f).setDuration(DURATION).start();
        old.animate().translationX(-from).setDuration(DURATION).withEndAction(() -> removeView(old)).start();
    }
}

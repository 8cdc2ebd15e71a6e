package com.sellerex.titan;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The surface the engine renders into.
 */
public class GameView extends SurfaceView {
    public GameView(Context context) {
        super(context);
    }
}

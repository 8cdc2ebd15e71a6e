package com.sellerex.id.ui.profile;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list layout without predictive item animations.
 */
public class LinearLayoutManagerWrapper extends LinearLayoutManager {
   public LinearLayoutManagerWrapper(Context context) {
      super(context);
   }

   @Override
   public boolean supportsPredictiveItemAnimations() {
      return false;
   }
}

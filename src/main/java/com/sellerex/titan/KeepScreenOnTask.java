/*
 * Runnable that turns the game view's keep-screen-on flag on or off; the screen stays awake only
 * while that view is visible.
 */
package com.sellerex.titan;

class KeepScreenOnTask implements Runnable {
    final GameView gameView;
    final boolean keepOn;

    KeepScreenOnTask(GameView gameView, boolean keepOn) {
        this.gameView = gameView;
        this.keepOn = keepOn;
    }

    public void run() {
        gameView.setKeepScreenOn(keepOn);
    }
}

package com.sellerex.titan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.function.BooleanSupplier;

import standin.engine.EngineState;

/** Waits (up to 5 s) while the main looper, the game thread and tasks run. */
final class GameTestSupport {
    private GameTestSupport() {
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The engine calls starting with prefix, once at least one has arrived (or after 5 s). */
    static List<String> awaitCalls(String prefix) throws InterruptedException {
        await(() -> !EngineState.callsStartingWith(prefix).isEmpty());
        return EngineState.callsStartingWith(prefix);
    }
}

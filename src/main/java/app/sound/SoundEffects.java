/*
 * Plays short click sounds from the app's assets through a SoundPool that is built on first use.
 * play maps a ClickElement to a sample id and loads the asset the first time that element is used.
 * Loading is asynchronous, so a sound asked for before its load finishes goes into pending, and
 * the load-complete listener plays it once it is ready. play and that listener share the soundIds
 * map and the loaded and pending sets. With no context or no readable asset, play returns without
 * sound, stores no id, and tries the load again on the next call.
 */
package app.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.sellerex.id.SupercellId;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Short UI sounds from the assets, played through a SoundPool. A missing sound stays silent.
 */
public class SoundEffects {
    public enum ClickElement {
        BUTTON_01("sfx/button_01.ogg");

        public final String asset;

        ClickElement(String asset) {
            this.asset = asset;
        }
    }

    private SoundPool pool;
    /**
     * Holds the sample id given to each element once load returned one, so an asset is requested
     * from the pool at most once.
     */
    private final Map<ClickElement, Integer> soundIds = new HashMap<>();
    /**
     * Holds the ids whose load completed with status 0; only these are played directly from play.
     */
    private final Set<Integer> loaded = new HashSet<>();
    /**
     * Holds the ids that were asked for before their load finished; the listener plays each one
     * once and removes it.
     */
    private final Set<Integer> pending = new HashSet<>();

    public void play(ClickElement element) {
        SoundPool pool = pool();
        if (pool == null) {
            return;
        }
        Integer soundId = soundIds.get(element);
        if (soundId == null) {
            soundId = load(pool, element);
            if (soundId == null) {
                return;
            }
            soundIds.put(element, soundId);
        }
        if (loaded.contains(soundId)) {
            // Plays at full volume on both channels, with priority 1, no loop and normal rate.
            pool.play(soundId, 1f, 1f, 1, 0, 1f);
        } else {
            pending.add(soundId);
        }
    }

    private SoundPool pool() {
        if (pool == null) {
            // The pool is created once and reused; at most two of these sounds can play at the
            // same time.
            pool = new SoundPool.Builder()
                    .setMaxStreams(2)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_GAME)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build())
                    .build();
            pool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                // A non-zero status means the load failed, so the id is neither marked as loaded
                // nor played.
                if (status != 0) {
                    return;
                }
                loaded.add(sampleId);
                // remove returns true only when a play call was waiting, so a load that completes
                // without a waiting request makes no sound.
                if (pending.remove(sampleId)) {
                    soundPool.play(sampleId, 1f, 1f, 1, 0, 1f);
                }
            });
        }
        return pool;
    }

    private Integer load(SoundPool pool, ClickElement element) {
        // The context is held weakly; once it has been cleared there is no asset source, and null
        // tells play to stay silent.
        WeakReference<Context> ref = SupercellId.INSTANCE.getWeakContext$supercellId_release();
        Context context = ref != null ? ref.get() : null;
        if (context == null) {
            return null;
        }
        // try-with-resources closes the descriptor after pool.load returns; an IOException from
        // openFd leads to a silent null.
        try (AssetFileDescriptor fd = context.getAssets().openFd(element.asset)) {
            return pool.load(fd, 1);
        } catch (IOException e) {
            return null;
        }
    }
}

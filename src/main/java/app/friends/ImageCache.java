package app.friends;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Memory cache of loaded images by key. A miss asks the loader once per key and serves every
 * callback that waited for that key. Used on the main thread only.
 */
public final class ImageCache<T> {
   private final Function2<String, Function1, Unit> loader;
   private final Map<String, T> images = new HashMap<>();
   private final Map<String, List<Function1<? super T, Unit>>> waiting = new HashMap<>();

   public ImageCache(Function2<String, Function1, Unit> loader) {
      this.loader = loader;
   }

   public void load(String key, Function1<? super T, Unit> callback) {
      T image = images.get(key);
      if (image != null) {
         callback.invoke(image);
         return;
      }
      List<Function1<? super T, Unit>> callbacks = waiting.get(key);
      if (callbacks != null) {
         callbacks.add(callback);
         return;
      }
      callbacks = new ArrayList<>();
      callbacks.add(callback);
      waiting.put(key, callbacks);
      Function1<T, Unit> done = loaded -> {
         images.put(key, loaded);
         List<Function1<? super T, Unit>> served = waiting.remove(key);
         if (served != null) {
            for (Function1<? super T, Unit> each : served) {
               each.invoke(loaded);
            }
         }
         return Unit.INSTANCE;
      };
      loader.invoke(key, done);
   }
}

package app.friends;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.ui.KovenantUiApi;

/**
 * Hands the result of the latest loaded promise to onSuccess or onError on the UI thread. Results
 * of promises loaded before it are dropped.
 */
public final class DeferredLoader<T> {
   private final Function1<? super T, Unit> onSuccess;
   private final Function1<? super Exception, Unit> onError;
   private Promise<? extends T, ? extends Exception> latest;

   public DeferredLoader(Function1<? super T, Unit> onSuccess, Function1<? super Exception, Unit> onError) {
      this.onSuccess = onSuccess;
      this.onError = onError;
   }

   public void load(Promise<? extends T, ? extends Exception> promise) {
      latest = promise;
      KovenantUiApi.successUi(promise, value -> {
         if (latest == promise) {
            onSuccess.invoke(value);
         }
         return Unit.INSTANCE;
      });
      KovenantUiApi.failUi(promise, error -> {
         if (latest == promise) {
            onError.invoke(error);
         }
         return Unit.INSTANCE;
      });
   }
}

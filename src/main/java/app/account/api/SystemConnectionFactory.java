/*
 * Function object that builds a SystemConnection.Created from a reply JSONObject;
 * AccountApi.confirmAccountCreation uses it as its final then step. Its reflection metadata
 * describes it as a reference to that class's constructor.
 */
package app.account.api;

import app.account.model.SystemConnection;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import org.json.JSONObject;

public final class SystemConnectionFactory extends FunctionReference implements Function1 {
    /**
     * The instance holds no receiver or other state, so one shared copy serves every call.
     */
    public static final SystemConnectionFactory INSTANCE = new SystemConnectionFactory();

    public SystemConnectionFactory() {
        // Arity one with no bound receiver, since a constructor reference needs none.
        super(1);
    }

    @Override
    public final String getName() {
        // <init> is the JVM name for a constructor, matching the descriptor below.
        return "<init>";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(SystemConnection.Created.class);
    }

    @Override
    public final String getSignature() {
        return "<init>(Lorg/json/JSONObject;)V";
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            JSONObject json = (JSONObject) obj;
            Intrinsics.checkParameterIsNotNull(json, "p1");
            return new SystemConnection.Created(json);
        } catch (Throwable undeclared) {
            // Any throwable from the constructor, checked or not, leaves unchanged, so the promise
            // step fails with the original exception.
            throw rethrow(undeclared);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so no throws clause is required, and
        // the erased cast lets the original throwable pass at runtime.
        throw (T) thrown;
    }
}

/*
 * Stateless function, shared through INSTANCE, that upper-cases a string with the locale from the
 * shared localization service. bindRow passes it to Localizer.setLocalizedText for the
 * not-connected text.
 */
package app.profile.friends;

import com.sellerex.id.SupercellId;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UpperCaseMapper extends Lambda implements Function1 {

    @Override
    public final Object invoke(Object obj) {
        String str = (String) obj;
        Intrinsics.checkParameterIsNotNull(str, "it");
        // The locale changes the result: under a Turkish locale, i becomes İ rather than I.
        String upperCase = str.toUpperCase(SupercellId.INSTANCE.getSharedServices$supercellId_release().localization.getLocale());
        Intrinsics.checkExpressionValueIsNotNull(upperCase, "(this as java.lang.String).toUpperCase(locale)");
        return upperCase;
    }

    public UpperCaseMapper() {
        super(1);
    }

    public static final UpperCaseMapper INSTANCE = new UpperCaseMapper();
}

package app.ui.util;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.id.sdk.ui.util.AssetLocation;
import app.navigation.text.Localization;

import com.sellerex.id.SupercellId;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Puts localized texts and SDK images into views. A key without text shows the key itself.
 */
public final class Localizer {
    private Localizer() {
    }

    /** Plain localized text. */
    public static void localize(TextView view, String key) {
        setText(view, key, null);
    }

    /**
     * Localized text; with a link handler, {@code <a href="url">label</a>} becomes a tappable span
     * that hands the url to the handler.
     */
    public static void setText(TextView view, String key, Function1<? super String, Unit> linkHandler) {
        String text = text(key);
        if (linkHandler == null) {
            view.setText(text);
            return;
        }
        Spanned html = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        SpannableStringBuilder spannable = new SpannableStringBuilder(html);
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            String url = span.getURL();
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    linkHandler.invoke(url);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(spannable);
    }

    /** Localized text whose placeholders {1}..{n} are replaced by the values of keys "1".."n". */
    public static void setLocalizedText(TextView view, String key, Map<String, String> args) {
        String text = text(key);
        for (Map.Entry<String, String> arg : args.entrySet()) {
            text = text.replace("{" + arg.getKey() + "}", String.valueOf(arg.getValue()));
        }
        view.setText(text);
    }

    /** Localized text passed through a transform. */
    public static void setLocalizedText(TextView view, String key, Function1<? super String, String> transform) {
        view.setText(transform.invoke(text(key)));
    }

    /** SDK image by asset name; images from the network fade in when fade is set. */
    public static void loadImage(ImageView view, String assetName, boolean fade) {
        SupercellId.INSTANCE.getSharedServices$supercellId_release().assets.getDrawable(assetName, (drawable, location) -> {
            view.setImageDrawable(drawable);
            if (fade && location == AssetLocation.EXTERNAL) {
                view.setAlpha(0f);
                view.animate().alpha(1f).setDuration(300L).start();
            }
            return Unit.INSTANCE;
        });
    }

    private static String text(String key) {
        Localization localization = SupercellId.INSTANCE.getSharedServices$supercellId_release().localization;
        String text = localization != null ? localization.getString(key) : null;
        return text != null ? text : key;
    }
}

package com.sellerex.id.util

import android.widget.TextView
import app.ui.util.Localizer
import io.github.inflationx.viewpump.InflateResult
import io.github.inflationx.viewpump.Interceptor

/**
 * A TextView whose layout text is a marker `@loc/<key>` gets the localized text of that key.
 */
class TextInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): InflateResult {
        val result = chain.proceed(chain.request())
        val view = result.view()
        if (view is TextView) {
            val text = view.text?.toString()
            if (text != null && text.startsWith(MARKER)) {
                Localizer.localize(view, text.substring(MARKER.length))
            }
        }
        return result
    }

    private companion object {
        const val MARKER = "@loc/"
    }
}

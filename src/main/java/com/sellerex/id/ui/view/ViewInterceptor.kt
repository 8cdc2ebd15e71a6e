package com.sellerex.id.ui.view

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.sellerex.id.SupercellId
import io.github.inflationx.viewpump.InflateResult
import io.github.inflationx.viewpump.Interceptor

/**
 * Mirrors images tagged "mirrorRtl" in the layout when the SDK language is written right to left.
 */
class ViewInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): InflateResult {
        val result = chain.proceed(chain.request())
        val view = result.view()
        if (view is ImageView && view.tag == "mirrorRtl"
                && TextUtils.getLayoutDirectionFromLocale(SupercellId.sharedServices.settings.locale) == View.LAYOUT_DIRECTION_RTL) {
            view.scaleX = -1f
        }
        return result
    }
}

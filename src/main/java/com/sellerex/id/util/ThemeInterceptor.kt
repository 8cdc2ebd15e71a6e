package com.sellerex.id.util

import android.widget.ProgressBar
import io.github.inflationx.viewpump.InflateResult
import io.github.inflationx.viewpump.Interceptor

/**
 * Gives inflated SDK views the SDK's accent color where the theme would otherwise apply the game's.
 */
object ThemeInterceptor : Interceptor {
    private const val ACCENT = 0xFF2D9CDB.toInt()

    override fun intercept(chain: Interceptor.Chain): InflateResult {
        val result = chain.proceed(chain.request())
        (result.view() as? ProgressBar)?.indeterminateDrawable?.setTint(ACCENT)
        return result
    }
}

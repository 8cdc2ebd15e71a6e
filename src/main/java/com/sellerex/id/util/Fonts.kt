package com.sellerex.id.util

import io.github.inflationx.calligraphy3.CalligraphyConfig

/**
 * The SDK's font, applied to inflated text views.
 */
object Fonts {
    val calligraphyConfig: CalligraphyConfig = CalligraphyConfig.Builder()
            .setDefaultFontPath("sdk/fonts/Regular.ttf")
            .build()
}

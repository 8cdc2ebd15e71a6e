package app.friends

import app.account.api.ApiException
import java.io.IOException

/**
 * An error as the UI shows it: a localization key and the exception behind it.
 */
data class ErrorInfo(val key: String, val cause: Exception? = null) {
    companion object {
        fun from(e: Exception): ErrorInfo {
            val key = when (e) {
                is ApiException -> e.error
                is IOException -> "network"
                else -> "generic"
            }
            return ErrorInfo(key, e)
        }

        fun from(key: String): ErrorInfo = ErrorInfo(key)
    }
}

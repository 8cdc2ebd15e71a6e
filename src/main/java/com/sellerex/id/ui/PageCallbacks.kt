package com.sellerex.id.ui

import app.account.sdk.model.OwnProfile
import java.lang.ref.WeakReference

/**
 * Opens the own profile once it has loaded.
 */
class PageStateCallback(private val ref: WeakReference<MainActivity>, private val hideOnClose: Boolean) : (OwnProfile) -> Unit {
    override fun invoke(profile: OwnProfile) {
        ref.get()?.let { MainActivity.pushEntryIfAbsent(it, profile, hideOnClose) }
    }
}

/**
 * Shows why the own profile could not be loaded.
 */
class ErrorCallback(private val ref: WeakReference<MainActivity>) : (Exception) -> Unit {
    override fun invoke(error: Exception) {
        ref.get()?.showErrorDialog(error)
    }
}

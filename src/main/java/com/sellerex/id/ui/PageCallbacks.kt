package com.sellerex.id.ui

import app.account.sdk.model.OwnProfile
import app.navigation.DefaultNavAreaFragment
import app.navigation.ownprofile.OwnProfileFragment.OwnProfileEntry
import java.lang.ref.WeakReference

/**
 * Opens the own profile once it has loaded. It shows the page it replaced; the pages below that
 * one go back on the stack (the entry stays equal, so nothing is shown anew), where back reaches
 * them as before.
 */
class PageStateCallback(private val ref: WeakReference<MainActivity>, private val hideOnClose: Boolean) : (OwnProfile) -> Unit {
    override fun invoke(profile: OwnProfile) {
        ref.get()?.let {
            MainActivity.pushEntryIfAbsent(it, profile, hideOnClose)
            val top = it.backStackEntries.lastOrNull() as? OwnProfileEntry ?: return
            if (top.previous.size > 1) {
                it.setEntries(*top.previous.dropLast(1).toTypedArray(), OwnProfileEntry(top.profile, listOf(top.previous.last()), top.hideOnClose))
                (it.supportFragmentManager.findFragmentByTag(DefaultNavAreaFragment::class.java.name) as? DefaultNavAreaFragment)?.updateBackButton()
            }
        }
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

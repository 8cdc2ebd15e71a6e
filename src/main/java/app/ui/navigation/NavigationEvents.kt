/*
 * Wraps the login page entry. NavigationRequest carries either a login the game has pending or an
 * email or phone to prefill, passes them to LoginFragment as arguments, and can be saved in a
 * Parcel. writeToParcel writes the pending login, the email and the phone in that order, and
 * CREATOR must read them back in the same order.
 */
package app.ui.navigation

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.navigation.BaseFragment2
import app.navigation.PageEntry
import app.ui.login.LoginFragment
import com.sellerex.id.IdPendingLogin

/**
 * Holder of the login navigation entry.
 */
class NavigationEvents {

    /**
     * Entry of the login page: a login the game has pending, or an email/phone to prefill.
     */
    data class NavigationRequest(val pendingLogin: IdPendingLogin? = null, val email: String? = null, val phone: String? = null) : PageEntry() {

        override fun getFragmentClass(): Class<out BaseFragment2> = LoginFragment::class.java

        override fun instantiateFragment(context: Context): BaseFragment2 {
            val fragment = super.instantiateFragment(context)
            fragment.arguments = Bundle().apply {
                // LoginFragment checks the pending login first; when it is non-null, the email and
                // phone arguments are ignored and the PIN step shows.
                putParcelable(LoginFragment.ARG_PENDING_LOGIN, pendingLogin)
                putString(LoginFragment.ARG_EMAIL, email)
                putString(LoginFragment.ARG_PHONE, phone)
            }
            return fragment
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // A null pending login is written as a null parcelable and reads back as null.
            out.writeParcelable(pendingLogin, flags)
            out.writeString(email)
            out.writeString(phone)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<NavigationRequest> {
                override fun createFromParcel(parcel: Parcel) = NavigationRequest(
                        parcel.readParcelable(IdPendingLogin::class.java.classLoader),
                        parcel.readString(),
                        parcel.readString())

                override fun newArray(size: Int): Array<NavigationRequest?> = arrayOfNulls(size)
            }
        }
    }
}

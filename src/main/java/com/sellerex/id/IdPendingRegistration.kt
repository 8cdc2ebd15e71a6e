/*
 * Parcelable value for a registration in progress, holding either a phone number or an email
 * address with a marketing opt-in flag. The creator's factory methods build each variant.
 * writeToParcel and the Parcel constructor must use the same field order: email, phone, then one
 * byte for the flag.
 */
package com.sellerex.id

import android.os.Parcel
import android.os.Parcelable

data class IdPendingRegistration(val email: String?, val phone: String?, val acceptMarketing: Boolean): Parcelable {
    companion object {
        @JvmField
        val CREATOR = PendingRegistrationCreator()

        @JvmStatic
        fun initWithPhone(phone: String) = CREATOR.createWithPhone(phone)
        @JvmStatic
        fun initWithEmail(email: String, acceptMarketing: Boolean) = CREATOR.createWithEmail(email, acceptMarketing)
    }

    class PendingRegistrationCreator: Parcelable.Creator<IdPendingRegistration> {
        override fun newArray(size: Int): Array<IdPendingRegistration?> = arrayOfNulls(size)

        override fun createFromParcel(parcel: Parcel) = IdPendingRegistration(parcel)

        /**
         * A registration by phone never carries a marketing opt-in, so the flag is fixed to false.
         */
        fun createWithPhone(phone: String) = IdPendingRegistration(email = null, phone = phone, acceptMarketing = false)
        fun createWithEmail(email: String, acceptMarketing: Boolean) = IdPendingRegistration(email = email, phone = null, acceptMarketing = acceptMarketing)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(email)
        out.writeString(phone)
        // The flag is stored as a single byte, 1 for true and 0 for false.
        out.writeByte((if (acceptMarketing) { 1 } else { 0 }).toByte())
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them. Any nonzero flag byte becomes
     * true, so 1 gives true and 0 gives false.
     */
    constructor(parcel: Parcel): this(parcel.readString(), parcel.readString(), parcel.readByte().let { it.toInt() != 0 })
}

package com.sellerex.id;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A login the game has pending: the email or phone the PIN was sent to.
 */
public class IdPendingLogin implements Parcelable {
    private final String email;
    private final String phone;
    private final boolean verified;

    public IdPendingLogin(String email, String phone, boolean verified) {
        this.email = email;
        this.phone = phone;
        this.verified = verified;
    }

    public static IdPendingLogin initWithEmail(String email, boolean verified) {
        return new IdPendingLogin(email, null, verified);
    }

    public static IdPendingLogin initWithPhone(String phone, boolean verified) {
        return new IdPendingLogin(null, phone, verified);
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public boolean getVerified() {
        return verified;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(email);
        out.writeString(phone);
        out.writeByte((byte) (verified ? 1 : 0));
    }

    public static final Parcelable.Creator<IdPendingLogin> CREATOR = new Parcelable.Creator<IdPendingLogin>() {
        @Override
        public IdPendingLogin createFromParcel(Parcel in) {
            return new IdPendingLogin(in.readString(), in.readString(), in.readByte() != 0);
        }

        @Override
        public IdPendingLogin[] newArray(int size) {
            return new IdPendingLogin[size];
        }
    };

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof IdPendingLogin)) {
            return false;
        }
        IdPendingLogin that = (IdPendingLogin) other;
        return verified == that.verified && Objects.equals(email, that.email) && Objects.equals(phone, that.phone);
    }

    @Override
    public int hashCode() {
        return Objects.hash(email, phone, verified);
    }

    @Override
    public String toString() {
        return "IdPendingLogin(email=" + email + ", phone=" + phone + ", verified=" + verified + ")";
    }
}

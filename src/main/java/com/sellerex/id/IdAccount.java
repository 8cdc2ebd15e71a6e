package com.sellerex.id;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One saved login the game hands over. canShowProfile: the account may open the social profile.
 */
public class IdAccount implements Parcelable {
    private final String supercellId;
    private final String email;
    private final String phone;
    private final String scidToken;
    private final String playerId;
    private final String error;
    private final boolean canShowProfile;

    public IdAccount(String supercellId, String email, String phone, String scidToken, String playerId, String error, boolean canShowProfile) {
        this.supercellId = supercellId;
        this.email = email;
        this.phone = phone;
        this.scidToken = scidToken != null ? scidToken : "";
        this.playerId = playerId;
        this.error = error;
        this.canShowProfile = canShowProfile;
    }

    public String getSupercellId() {
        return supercellId;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getScidToken() {
        return scidToken;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getError() {
        return error;
    }

    public boolean getCanShowProfile() {
        return canShowProfile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(supercellId);
        out.writeString(email);
        out.writeString(phone);
        out.writeString(scidToken);
        out.writeString(playerId);
        out.writeString(error);
        out.writeByte((byte) (canShowProfile ? 1 : 0));
    }

    public static final Parcelable.Creator<IdAccount> CREATOR = new Parcelable.Creator<IdAccount>() {
        @Override
        public IdAccount createFromParcel(Parcel in) {
            return new IdAccount(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readByte() != 0);
        }

        @Override
        public IdAccount[] newArray(int size) {
            return new IdAccount[size];
        }
    };

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof IdAccount)) {
            return false;
        }
        IdAccount that = (IdAccount) other;
        return canShowProfile == that.canShowProfile
                && Objects.equals(supercellId, that.supercellId)
                && Objects.equals(email, that.email)
                && Objects.equals(phone, that.phone)
                && Objects.equals(scidToken, that.scidToken)
                && Objects.equals(playerId, that.playerId)
                && Objects.equals(error, that.error);
    }

    @Override
    public int hashCode() {
        return Objects.hash(supercellId, email, phone, scidToken, playerId, error, canShowProfile);
    }

    @Override
    public String toString() {
        return "IdAccount(supercellId=" + supercellId + ", email=" + email + ", phone=" + phone + ", playerId=" + playerId + ", error=" + error + ", canShowProfile=" + canShowProfile + ")";
    }
}

/*
 * Checks that IdPendingRegistration keeps its values through a Parcel, for a registration started
 * by email and for one started by phone.
 */
package com.sellerex.id;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdPendingRegistrationTest {
    private static IdPendingRegistration roundTrip(IdPendingRegistration registration) {
        Parcel parcel = Parcel.obtain();
        registration.writeToParcel(parcel, 0);
        // The read must start at the beginning; after writing, the position is at the end of the
        // data.
        parcel.setDataPosition(0);
        IdPendingRegistration read = IdPendingRegistration.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return read;
    }

    @Test
    public void survivesAParcelByEmailAndByPhone() {
        IdPendingRegistration byEmail = IdPendingRegistration.initWithEmail("a@b.c", true);
        assertEquals(byEmail, roundTrip(byEmail));
        IdPendingRegistration byPhone = IdPendingRegistration.initWithPhone("+358401234567");
        // The phone registration is compared with the constructor form with a null email and
        // false, the values initWithPhone is expected to set.
        assertEquals(new IdPendingRegistration(null, "+358401234567", false), roundTrip(byPhone));
    }
}

/*
 * Runs the registration flow as a FlowFragment whose three pages are the first step, the second
 * step and the done page, in that order. The nested Entry is the navigation-stack entry for this
 * screen: it carries an optional IdPendingRegistration through parcelling and puts it into the
 * fragment's arguments. In onCreate, a fresh screen that has such a registration copies its email,
 * phone and marketing choice into the shared data Bundle and starts at the second page. A
 * recreated screen keeps the state that FlowFragment restored.
 */
package app.navigation.register;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import app.ActivityUtils;
import app.navigation.BaseFragment2;
import app.navigation.DefaultTopAreaFragment;
import app.navigation.FragmentStack;
import app.sdk.core.ui.FlowFragment;
import app.ui.register.RegisterDoneFactory;
import app.ui.register.RegisterFirstStepFactory;
import app.ui.register.RegisterSecondStepFactory;

import com.sellerex.id.IdPendingRegistration;

import java.util.Arrays;
import java.util.Objects;

import kotlin.jvm.functions.Function0;

/**
 * Registration: email or phone, then the PIN, then the done page. A registration the game has
 * pending starts at the PIN page.
 */
public class RegisterPages extends FlowFragment {

    /**
     * The order of this list fixes the page indices: 0 is the first step, 1 the second step and 2
     * the done page. The page = 1 in onCreate depends on this order.
     */
    public RegisterPages() {
        pages = Arrays.<Function0<? extends Fragment>>asList(RegisterFirstStepFactory.INSTANCE, RegisterSecondStepFactory.INSTANCE, RegisterDoneFactory.INSTANCE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entry.instantiateFragment stores the registration under this same key. A fragment
        // created without those arguments gets null here and starts at page 0.
        IdPendingRegistration pending = getArguments() != null ? (IdPendingRegistration) getArguments().getParcelable("pendingRegistration") : null;
        // super.onCreate has already restored page and data from the saved state. Skipping this
        // block when savedInstanceState is non-null keeps a recreated screen on the page the user
        // reached, instead of resetting it to the second page with the original values.
        if (savedInstanceState == null && pending != null) {
            data.putString("email", pending.getEmail());
            data.putString("phone", pending.getPhone());
            data.putBoolean("acceptMarketing", pending.getAcceptMarketing());
            // This is set before the view exists, so FlowFragment.onViewCreated shows
            // pages.get(1), the second-step factory, as the first visible page.
            page = 1;
        }
    }

    /**
     * Stack entry that opens RegisterPages. pendingRegistration may be null. It is written to the
     * parcel and to the fragment arguments, so it survives both process death and the handover to
     * the fragment.
     */
    public static final class Entry extends FragmentStack.Entry {
        public static final Parcelable.Creator<Entry> CREATOR = new Parcelable.Creator<Entry>() {
            @Override
            public Entry createFromParcel(Parcel parcel) {
                // Reads back the single value that writeToParcel writes, so the two must stay in
                // step. The class loader of IdPendingRegistration is passed so that type can be
                // unparcelled.
                return new Entry((IdPendingRegistration) parcel.readParcelable(IdPendingRegistration.class.getClassLoader()));
            }

            @Override
            public Entry[] newArray(int size) {
                return new Entry[size];
            }
        };

        public final IdPendingRegistration pendingRegistration;

        public Entry(IdPendingRegistration pendingRegistration) {
            this.pendingRegistration = pendingRegistration;
        }

        @Override
        public Class<? extends BaseFragment2> getFragmentClass() {
            return RegisterPages.class;
        }

        @Override
        public Class<? extends BaseFragment2> getTopAreaClass(Resources resources) {
            return DefaultTopAreaFragment.class;
        }

        @Override
        public boolean isSlidingIn() {
            return true;
        }

        @Override
        public boolean hasBottomArea(Resources resources) {
            return true;
        }

        @Override
        public int measureNavArea(Resources resources, int containerWidth, int containerHeight, int topHeight) {
            // The nav area is the container height plus 150 dp rounded to whole pixels. For
            // example, with a 1000 px container and a density where 150 dp is 450 px, this returns
            // 1450.
            return containerHeight + Math.round(ActivityUtils.dpToPx(150));
        }

        @Override
        public BaseFragment2 instantiateFragment(Context context) {
            // The base class builds the fragment; the arguments attached here are what
            // RegisterPages.onCreate reads under "pendingRegistration".
            BaseFragment2 fragment = super.instantiateFragment(context);
            Bundle args = new Bundle();
            args.putParcelable("pendingRegistration", pendingRegistration);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeParcelable(pendingRegistration, flags);
        }

        @Override
        public boolean equals(Object other) {
            // Equality and hash depend only on pendingRegistration. Two entries with equal
            // registrations, or both with null, count as the same entry.
            return other instanceof Entry && Objects.equals(pendingRegistration, ((Entry) other).pendingRegistration);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(pendingRegistration);
        }

        @Override
        public String toString() {
            return "RegisterPages.Entry(pendingRegistration=" + pendingRegistration + ")";
        }
    }
}

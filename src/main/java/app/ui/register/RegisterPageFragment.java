package app.ui.register;

import android.support.v4.app.Fragment;

import app.navigation.BaseFragment;
import app.sdk.core.ui.FlowFragment;

/**
 * Base of the registration pages: they live inside a FlowFragment and share its data.
 */
public abstract class RegisterPageFragment extends BaseFragment {

    public FlowFragment getFlow() {
        Fragment parent = getParentFragment();
        return parent instanceof FlowFragment ? (FlowFragment) parent : null;
    }

    public void setEmail(String email) {
        FlowFragment flow = getFlow();
        if (flow != null) {
            flow.data.putString("email", email);
        }
    }
}

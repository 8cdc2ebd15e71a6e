package app.navigation;

/**
 * Fragment that reports itself to analytics each time it becomes the visible page.
 */
public abstract class BaseFragment extends BaseFragment2 {

    public void trackScreen() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            trackScreen();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            trackScreen();
        }
    }
}

/*
 * Base for multi-page screens. A subclass fills pages with fragment factories. The current index
 * page and the shared data Bundle are restored in onCreate and saved in onSaveInstanceState.
 * onViewCreated shows the current page only when the child container is empty. nextPage advances
 * until the last page, and each shown page is a fresh fragment that replaces the previous one in
 * the container.
 */
package app.sdk.core.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.navigation.BaseFragment2;

import com.sellerex.id.R;

import java.util.Collections;
import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * Screen made of pages shown one at a time in a child container; the pages share data.
 */
public class FlowFragment extends BaseFragment2 {
    /**
     * Empty by default. A subclass must fill this before onViewCreated, or pages.get(page) throws.
     */
    protected List<Function0<? extends Fragment>> pages = Collections.emptyList();
    public final Bundle data = new Bundle();
    protected int page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            page = savedInstanceState.getInt("flowPage");
            // The restored values are added into the existing Bundle, which is final, so pages
            // keep the same data object.
            data.putAll(savedInstanceState.getBundle("flowData"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flow, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation, the child fragment manager restores the page fragment itself.
        // Replacing it again would throw away that restored page.
        if (getChildFragmentManager().findFragmentById(R.id.flowPageContainer) == null) {
            showPage();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("flowPage", page);
        outState.putBundle("flowData", data);
    }

    public void nextPage() {
        // On the last page this does nothing; with three pages, page 2 stays at 2.
        if (page + 1 < pages.size()) {
            page++;
            showPage();
        }
    }

    private void showPage() {
        // Every call invokes the factory, so a new fragment instance is created. commitNow applies
        // the change before returning.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.flowPageContainer, pages.get(page).invoke())
                .commitNow();
    }
}

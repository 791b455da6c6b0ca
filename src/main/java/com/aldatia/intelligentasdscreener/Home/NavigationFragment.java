/*
 * Supplies R.layout.fragment_navigation as a framework (android.app) Fragment; the view is
 * inflated in onCreateView and onViewCreated adds nothing.
 */
package com.aldatia.intelligentasdscreener.Home;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldatia.intelligentasdscreener.R;
import com.shuhart.stepview.StepView;

public class NavigationFragment extends Fragment {

    StepView stepView;

    /**
     * attachToRoot is false because the fragment manager inserts the returned view into the
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        return inflater.inflate(R.layout.fragment_navigation, container, false);
    }

    // This event is triggered soon after onCreateView().
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }
}

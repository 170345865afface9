package com.ellenia.direto.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment whose view comes from createView.
 */
public class DeliveryFragment extends Fragment {
    protected View rootView;

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null view leaves the fragment without a view, so onViewCreated is never called.
        return null;
    }

    /**
     * Told when the fragment is shown to the user.
     */
    public void onVisible() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView stays null until this runs and after createView returns null.
        rootView = createView(inflater, container, savedInstanceState);
        return rootView;
    }
}

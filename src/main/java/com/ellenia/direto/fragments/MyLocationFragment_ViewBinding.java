/*
 * Connects a MyLocationFragment to its inflated layout. The constructor finds the container, the
 * no-GPS prompt, the loading view and the recycler view by id and stores them in the fragment's
 * fields. It also wires the enable-GPS button to onEnableGPS. unbind clears those fields and the
 * button listener, and throws if it is called a second time.
 */
package com.ellenia.direto.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;

public class MyLocationFragment_ViewBinding implements Unbinder {
    private MyLocationFragment target;
    /**
     * Kept only so unbind can detach its click listener.
     */
    private View enableGpsView;

    public MyLocationFragment_ViewBinding(final MyLocationFragment target, View source) {
        this.target = target;

        target.mContainer = Utils.findRequiredView(source, R.id.my_location_container, "field 'mContainer'");
        target.mNoGPSContainer = Utils.findRequiredView(source, R.id.no_gps_container, "field 'mNoGPSContainer'");
        target.mLoading = Utils.findRequiredView(source, R.id.loading, "field 'mLoading'");
        // The typed lookup also checks that the view is a RecyclerView, and throws naming the
        // field if it is not.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_location_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        enableGpsView = Utils.findRequiredView(source, R.id.enable_gps, "method 'onEnableGPS'");
        enableGpsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                // onEnableGPS is protected, which this call can reach because this class is in the
                // same package.
                target.onEnableGPS();
            }
        });
    }

    @Override
    public void unbind() {
        MyLocationFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContainer = null;
        target.mNoGPSContainer = null;
        target.mLoading = null;
        target.mRecyclerView = null;

        enableGpsView.setOnClickListener(null);
        enableGpsView = null;
    }
}

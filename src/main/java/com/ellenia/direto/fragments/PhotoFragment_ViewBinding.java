/*
 * Connects PhotoFragment to its layout. The constructor assigns the image, loading and close views
 * and routes debounced close taps to onCloseClicked. unbind clears them and the listener, and
 * throws if it is called twice.
 */
package com.ellenia.direto.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;

public class PhotoFragment_ViewBinding implements Unbinder {
    private PhotoFragment target;

    private View closeView;

    /**
     * Each lookup is required, so a missing id fails construction with a message naming the field.
     */
    public PhotoFragment_ViewBinding(final PhotoFragment target, View source) {
        this.target = target;

        target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", ImageView.class);

        // The close view is both the mCloseView field and the click source, and the tapped view is
        // passed on to the handler.
        View close = Utils.findRequiredView(source, R.id.close, "field 'mCloseView' and method 'onCloseClicked'");
        target.mCloseView = close;
        closeView = close;
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClicked(v);
            }
        });

        target.mLoading = Utils.findRequiredView(source, R.id.loading, "field 'mLoading'");
    }

    @Override
    public void unbind() {
        PhotoFragment target = this.target;
        // The target is nulled on the first unbind, so a repeat call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageView = null;
        target.mCloseView = null;
        target.mLoading = null;

        // Detaching the listener drops its reference to the fragment.
        closeView.setOnClickListener(null);
        closeView = null;
    }

}

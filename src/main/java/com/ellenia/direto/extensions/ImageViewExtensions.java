/*
 * Loads an image URL into an ImageView through Glide, center-cropped over a placeholder colour,
 * and hides the view when the URL is null or empty.
 */
package com.ellenia.direto.extensions;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.base.DeliveryImageUrl;

public final class ImageViewExtensions {
    public static final void loadImage(ImageView imageView, String url) {
        if (url == null || url.length() == 0) {
            imageView.setVisibility(View.GONE);
            return;
        }

        RequestOptions options = (new RequestOptions()).placeholder(R.color.image_placeholder).centerCrop();
        // The string is wrapped in DeliveryImageUrl before Glide loads it.
        Glide.with(imageView.getContext()).load(new DeliveryImageUrl(url)).apply(options).into(imageView);
    }
}

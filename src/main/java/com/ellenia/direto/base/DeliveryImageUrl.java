package com.ellenia.direto.base;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * An image address of the server, as Glide loads and caches it.
 */
public class DeliveryImageUrl extends GlideUrl {
    public DeliveryImageUrl(String url) {
        // Behaves like a GlideUrl built from the same string.
        super(url);
    }
}

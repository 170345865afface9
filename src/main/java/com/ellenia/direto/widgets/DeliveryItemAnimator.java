package com.ellenia.direto.widgets;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The lists' animator: rows come and go animated, but a row that changes is redrawn in place, so
 * a new amount or price does not blink.
 */
public class DeliveryItemAnimator extends DefaultItemAnimator {

    public DeliveryItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}

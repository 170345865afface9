/*
 * Runs a callback with no arguments when the user taps the span's part of the text; the tapped
 * view is not passed on.
 */
package com.ellenia.direto.utils;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable part of a text.
 */
public class ClickSpan extends ClickableSpan {
    private final OnClickListener listener;

    public ClickSpan(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        listener.onClick();
    }

    public interface OnClickListener {
        void onClick();
    }
}

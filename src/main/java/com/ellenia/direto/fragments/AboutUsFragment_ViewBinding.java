package com.ellenia.direto.fragments;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;

/**
 * Assigns the fragment's view fields from the inflated layout; all three lookups go through the
 * same Utils helper.
 */
public class AboutUsFragment_ViewBinding implements Unbinder {
    private AboutUsFragment target;

    public AboutUsFragment_ViewBinding(AboutUsFragment target, View source) {
        this.target = target;

        // The quoted string names the target field, so a lookup failure can say which binding it
        // was.
        target.mLoading = Utils.b(source, R.id.loading, "field 'mLoading'", ProgressBar.class);
        target.mWebView = Utils.b(source, R.id.webview, "field 'mWebView'", WebView.class);
        target.mToolbar = Utils.b(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }
}

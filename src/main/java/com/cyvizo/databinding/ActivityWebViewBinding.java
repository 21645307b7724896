package com.cyvizo.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Plain view binding for the web view screen: a LinearLayout root and three child views, each
 * assigned once in the constructor.
 */
public final class ActivityWebViewBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final ConstraintLayout clContent;

    public final Toolbar toolbar;

    public final WebView webView;

    public ActivityWebViewBinding(LinearLayout rootView,
                                  ConstraintLayout clContent, Toolbar toolbar,
                                  WebView webView) {
        this.rootView = rootView;
        this.clContent = clContent;
        this.toolbar = toolbar;
        this.webView = webView;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }
}

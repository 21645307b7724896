/*
 * Holds the web view screen's LinearLayout root, its ConstraintLayout content area, its toolbar
 * and its WebView. inflate loads R.layout.activity_web_view and hands the root to bind, which
 * looks up each child by id and builds the binding only if all three are found.
 */
package com.cyvizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.R;

public final class ActivityWebViewBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final ConstraintLayout clContent;

    public final Toolbar toolbar;

    public final WebView webView;

    /**
     * Stores the views as given without checking them; bind is the path that verifies the ids
     * first.
     */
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

    @NonNull
    public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the inflated root gets no layout params from one and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached, then adds root to the parent itself when asked. Passing
        // attachToParent true with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_web_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the first id missing under rootView.
     */
    @NonNull
    public static ActivityWebViewBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id before searching, so a break leaves id naming the view that was not
        // found.
        missingId: {
            id = R.id.cl_content;
            ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
            if (clContent == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.web_view;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // Throws ClassCastException if rootView is not a LinearLayout.
            return new ActivityWebViewBinding((LinearLayout) rootView, clContent, toolbar, webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}

/*
 * Holds references to the per-app proxy layout's search field, app list, mode spinner and toolbar.
 * inflate creates the layout without attaching it, optionally adds it to the parent, and passes
 * the root to bind. bind resolves the four ids in order, casts the root to LinearLayout, and
 * throws naming the first id it cannot find.
 */
package com.cyvizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.R;
import com.cyvizo.ui.widget.CustomSpinner;

/**
 * View binding for the per-app proxy screen: the mode spinner (off, on, bypass), the search field
 * and the list of apps.
 */
public final class ActivityPerAppProxyBinding implements ViewBinding {
    /**
     * Public, and the same object getRoot returns.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final AppCompatEditText etSearch;

    @NonNull
    public final RecyclerView rvApps;

    /**
     * Typed as the app's own spinner widget, so a plain Spinner under this id does not fit this
     * field.
     */
    @NonNull
    public final CustomSpinner spinnerMode;

    @NonNull
    public final Toolbar toolbar;

    public ActivityPerAppProxyBinding(@NonNull LinearLayout rootView,
                                      @NonNull AppCompatEditText etSearch,
                                      @NonNull RecyclerView rvApps,
                                      @NonNull CustomSpinner spinnerMode,
                                      @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.etSearch = etSearch;
        this.rvApps = rvApps;
        this.spinnerMode = spinnerMode;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public final LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPerAppProxyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPerAppProxyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.activity_per_app_proxy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the first id missing under rootView.
     */
    @NonNull
    public static ActivityPerAppProxyBinding bind(@NonNull View rootView) {
        int id;
        // Order of checks: et_search, rv_apps, spinner_mode, toolbar. If several are missing, the
        // earliest in this order is the one reported.
        missingId: {
            id = R.id.et_search;
            AppCompatEditText etSearch = ViewBindings.findChildViewById(rootView, id);
            if (etSearch == null) {
                break missingId;
            }

            id = R.id.rv_apps;
            RecyclerView rvApps = ViewBindings.findChildViewById(rootView, id);
            if (rvApps == null) {
                break missingId;
            }

            id = R.id.spinner_mode;
            // The lookup returns its type by inference, so a view with this id but another class
            // throws ClassCastException here rather than returning null.
            CustomSpinner spinnerMode = ViewBindings.findChildViewById(rootView, id);
            if (spinnerMode == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
            return new ActivityPerAppProxyBinding((LinearLayout) rootView, etSearch, rvApps,
                    spinnerMode, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}

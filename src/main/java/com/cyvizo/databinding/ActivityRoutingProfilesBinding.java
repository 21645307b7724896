/*
 * Holds references to the routing profiles layout's toolbar and profile list. inflate creates the
 * layout unattached, adds it to the parent only if asked, and calls bind. bind checks toolbar and
 * then rv_profiles, and throws naming the first one missing.
 */
package com.cyvizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.R;

/**
 * Binding for the routing profiles list screen: the toolbar and the list of profiles.
 */
public final class ActivityRoutingProfilesBinding implements ViewBinding {
    /**
     * Typed as LinearLayout here, but getRoot exposes it only as View.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final RecyclerView rvProfiles;

    public ActivityRoutingProfilesBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
            @NonNull RecyclerView rvProfiles) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.rvProfiles = rvProfiles;
    }

    @Override
    @NonNull
    public final View getRoot() {
        // Declared to return View, so callers needing LinearLayout methods must use the public
        // field or cast.
        return rootView;
    }

    @NonNull
    public static ActivityRoutingProfilesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRoutingProfilesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.activity_routing_profiles, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Finds each view by its id under rootView; a missing one throws NullPointerException naming
     * its id.
     */
    @NonNull
    public static ActivityRoutingProfilesBinding bind(@NonNull View rootView) {
        int id;
        // Each id is assigned before its lookup, so a break leaves id naming the view that failed.
        // If the toolbar is missing, rv_profiles is never searched.
        missingId: {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.rv_profiles;
            RecyclerView rvProfiles = ViewBindings.findChildViewById(rootView, id);
            if (rvProfiles == null) {
                break missingId;
            }
            // ClassCastException if the inflated root is not a LinearLayout.
            return new ActivityRoutingProfilesBinding((LinearLayout) rootView, toolbar, rvProfiles);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}

/*
 * Holds references to the ping type layout's list and toolbar. inflate creates the layout
 * unattached, adds it to the parent only when asked, and calls bind. bind finds both ids under the
 * root, casts the root to LinearLayout, and throws naming the first id missing.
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
 * View binding for the ping type screen: a toolbar over the list of ping types.
 */
public final class ActivityPingTypeBinding implements ViewBinding {
    /**
     * Public; getRoot returns this same view.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RecyclerView rvPingType;

    @NonNull
    public final Toolbar toolbar;

    public ActivityPingTypeBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvPingType,
                                   @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.rvPingType = rvPingType;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public final LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPingTypeBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout parameters are not resolved against a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPingTypeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_ping_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the first id missing under rootView.
     */
    @NonNull
    public static ActivityPingTypeBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so after a break it names the failed view. If both views
        // are missing, rv_ping_type is reported because it is checked first.
        missingId: {
            id = R.id.rv_ping_type;
            RecyclerView rvPingType = ViewBindings.findChildViewById(rootView, id);
            if (rvPingType == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // ClassCastException if the layout's root is not a LinearLayout.
            return new ActivityPingTypeBinding((LinearLayout) rootView, rvPingType, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}

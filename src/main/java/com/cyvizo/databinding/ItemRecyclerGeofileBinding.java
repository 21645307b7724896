/*
 * Binds one row of a recycler list: a LinearLayout root holding a divider view and a TextView for
 * a geo file value name. inflate creates the row from its layout and passes the root to bind,
 * which finds the divider first and the name second, then builds the binding.
 */
package com.cyvizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.R;

public final class ItemRecyclerGeofileBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView geoFileValueName;

    public ItemRecyclerGeofileBinding(@NonNull LinearLayout rootView,
                                       @NonNull View divider, @NonNull TextView geoFileValueName) {
        this.rootView = rootView;
        this.divider = divider;
        this.geoFileValueName = geoFileValueName;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRecyclerGeofileBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the row's root gets none of its XML layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRecyclerGeofileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that root stays the inflated LinearLayout; parent is still
        // passed so its layout params are generated.
        View root = inflater.inflate(R.layout.item_recycler_geofile, parent, false);
        if (attachToParent) {
            // With attachToParent true, a null parent throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Finds each view by its id under rootView; a missing one throws NullPointerException naming
     * its id.
     */
    @NonNull
    public static ItemRecyclerGeofileBinding bind(@NonNull View rootView) {
        // id keeps the id being looked up, so the error after a break names the view that was
        // missing.
        int id;
        missingId: {
            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }
            id = R.id.geo_file_value_name;
            TextView geoFileValueName = ViewBindings.findChildViewById(rootView, id);
            if (geoFileValueName == null) {
                break missingId;
            }
            // The cast throws ClassCastException if the root is not a LinearLayout.
            return new ItemRecyclerGeofileBinding((LinearLayout) rootView, divider,
                    geoFileValueName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}

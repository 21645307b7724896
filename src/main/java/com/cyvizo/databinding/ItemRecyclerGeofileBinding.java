package com.cyvizo.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for one geofile row in a list. The row root is a LinearLayout holding a divider and a
 * title.
 */
public final class ItemRecyclerGeofileBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView titleText;

    /**
     * divider takes any View, so a TextView passed in the wrong position still compiles.
     */
    public ItemRecyclerGeofileBinding(@NonNull LinearLayout rootView,
                                       @NonNull View divider, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.divider = divider;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

}

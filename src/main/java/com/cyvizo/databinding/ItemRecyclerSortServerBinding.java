/*
 * Wraps one row inflated from item_recycler_sort_server and holds its container, divider,
 * sort_server_activated icon and sort_server_name text so an adapter can set them directly. The
 * inflate overloads build the row and pass it to bind, which can also wrap an existing row. bind
 * looks the four child ids up in order and returns a binding only when all exist; otherwise it
 * throws with the resource name of the first one missing.
 */
package com.cyvizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.R;

/**
 * View binding for one server sorting row: the name and the checked or unchecked icon.
 */
public final class ItemRecyclerSortServerBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final View divider;

    @NonNull
    public final ImageView sortServerActivated;

    @NonNull
    public final TextView sortServerName;

    /**
     * Stores the views as passed; only bind checks that each one was found in the layout.
     */
    public ItemRecyclerSortServerBinding(@NonNull LinearLayout rootView,
                                         @NonNull ConstraintLayout container, @NonNull View divider,
                                         @NonNull ImageView sortServerActivated,
                                         @NonNull TextView sortServerName) {
        this.rootView = rootView;
        this.container = container;
        this.divider = divider;
        this.sortServerActivated = sortServerActivated;
        this.sortServerName = sortServerName;
    }

    @Override
    @NonNull
    public final LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRecyclerSortServerBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the inflater builds no LayoutParams for the row's root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRecyclerSortServerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent is used here only to build LayoutParams; the row is added to it below when
        // attachToParent is true, and parent must then not be null.
        View root = inflater.inflate(R.layout.item_recycler_sort_server, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the first id missing under rootView.
     */
    @NonNull
    public static ItemRecyclerSortServerBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup records its id first, so on a break id names the missing view. If container
        // and sort_server_name were both missing, the break at container would make the message
        // name container.
        missingId: {
            id = R.id.container;
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.sort_server_activated;
            ImageView sortServerActivated = ViewBindings.findChildViewById(rootView, id);
            if (sortServerActivated == null) {
                break missingId;
            }

            id = R.id.sort_server_name;
            TextView sortServerName = ViewBindings.findChildViewById(rootView, id);
            if (sortServerName == null) {
                break missingId;
            }

            // Needs the layout root to be a LinearLayout; otherwise this cast throws
            // ClassCastException even though all four children were found.
            return new ItemRecyclerSortServerBinding((LinearLayout) rootView, container, divider,
                    sortServerActivated, sortServerName);
        }
        // getResourceName turns the id that ended the block into its full package:type/entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}

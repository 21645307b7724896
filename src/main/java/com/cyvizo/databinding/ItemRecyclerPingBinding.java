/*
 * Wraps one row inflated from item_recycler_ping and holds its container, divider, ping_activated
 * icon and ping_name text so an adapter can update them directly. The inflate overloads create the
 * row and hand it to bind, and bind can also wrap an existing row. bind checks the four child ids
 * in turn and either returns a complete binding or throws with the resource name of the first one
 * absent.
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
 * View binding for one ping type row: the name and the checked or unchecked icon.
 */
public final class ItemRecyclerPingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final View divider;

    @NonNull
    public final ImageView pingActivated;

    @NonNull
    public final TextView pingName;

    /**
     * Does no lookup or checking of its own; bind supplies views it has already confirmed exist.
     */
    public ItemRecyclerPingBinding(@NonNull LinearLayout rootView,
                                   @NonNull ConstraintLayout container, @NonNull View divider,
                                   @NonNull ImageView pingActivated, @NonNull TextView pingName) {
        this.rootView = rootView;
        this.container = container;
        this.divider = divider;
        this.pingActivated = pingActivated;
        this.pingName = pingName;
    }

    @Override
    @NonNull
    public final LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRecyclerPingBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the row's root gets no LayoutParams from its layout_ attributes
        // at this point.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRecyclerPingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can make matching LayoutParams; adding to it
        // is done separately and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_recycler_ping, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the first id missing under rootView.
     */
    @NonNull
    public static ItemRecyclerPingBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup first records its id, so a break leaves id holding the view that was
        // missing. If divider and ping_name were both absent, the break at divider would make the
        // message name divider only.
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

            id = R.id.ping_activated;
            ImageView pingActivated = ViewBindings.findChildViewById(rootView, id);
            if (pingActivated == null) {
                break missingId;
            }

            id = R.id.ping_name;
            TextView pingName = ViewBindings.findChildViewById(rootView, id);
            if (pingName == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a LinearLayout, even after all
            // four children were found.
            return new ItemRecyclerPingBinding((LinearLayout) rootView, container, divider,
                    pingActivated, pingName);
        }
        // The full resource name of the missing id makes the exception point at the exact view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}

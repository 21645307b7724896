/*
 * Wraps one row inflated from item_recycler_per_app_proxy and keeps direct references to its six
 * child views, so a list adapter can fill a row without looking its views up again. Both inflate
 * overloads build the row from the layout and pass it to bind, while bind alone wraps a row that
 * already exists. bind looks the ids up in a fixed order and builds the object only when every one
 * is found; otherwise it throws with the resource name of the first id it could not find.
 */
package com.cyvizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
 * View binding for one app row of the per-app proxy list: icon, name, package name and check box.
 */
public final class ItemRecyclerPerAppProxyBinding implements ViewBinding {
    /**
     * The row's top view, also returned by getRoot; every other field is a view found beneath it.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final View divider;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView packageNameText;

    /**
     * Stores the views as given without checking them; going through bind is what ensures each
     * field comes from this layout.
     */
    public ItemRecyclerPerAppProxyBinding(@NonNull LinearLayout rootView,
                                          @NonNull CheckBox checkBox,
                                          @NonNull ConstraintLayout container,
                                          @NonNull View divider, @NonNull ImageView icon,
                                          @NonNull TextView nameText,
                                          @NonNull TextView packageNameText) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.container = container;
        this.divider = divider;
        this.icon = icon;
        this.nameText = nameText;
        this.packageNameText = packageNameText;
    }

    @Override
    @NonNull
    public final LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRecyclerPerAppProxyBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the root's layout_ attributes give no
        // LayoutParams here.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRecyclerPerAppProxyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is always false here, so the parent only supplies LayoutParams; the row is added
        // below only when attachToParent is set, and parent must then be non-null.
        View root = inflater.inflate(R.layout.item_recycler_per_app_proxy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the first id missing under rootView.
     */
    @NonNull
    public static ItemRecyclerPerAppProxyBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so after a break out of this block it names the view that
        // was not found. The lookup order decides which id is reported: with check_box and icon
        // both missing, the break happens at check_box and the message names check_box.
        missingId: {
            id = R.id.check_box;
            CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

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

            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.name_text;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.package_name_text;
            TextView packageNameText = ViewBindings.findChildViewById(rootView, id);
            if (packageNameText == null) {
                break missingId;
            }

            // The cast needs the layout root to be a LinearLayout; any other root type throws
            // ClassCastException here even when every child was found.
            return new ItemRecyclerPerAppProxyBinding((LinearLayout) rootView, checkBox, container,
                    divider, icon, nameText, packageNameText);
        }
        // getResourceName gives the full package:type/entry name of the id that ended the block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}

/*
 * Wraps one row inflated from item_recycler_profile, keeping its active-profile icon, name,
 * warning text, edit button and divider for an adapter to update. Both inflate overloads create
 * the row and pass it to bind; bind can also wrap a row inflated elsewhere. bind looks up five
 * child ids in a fixed order and throws, naming the first missing one, unless all are present.
 */
package com.cyvizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.R;

/**
 * Binding for one routing profile row: the active-profile icon, the name, the missing geo files
 * warning, the edit button and a divider.
 */
public final class ItemRecyclerProfileBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView profileActivated;

    @NonNull
    public final TextView profileName;

    @NonNull
    public final TextView profileWarning;

    @NonNull
    public final Button profileEdit;

    @NonNull
    public final View divider;

    /**
     * Takes the views without any checks; bind is what guarantees they all come from this layout.
     */
    public ItemRecyclerProfileBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView profileActivated, @NonNull TextView profileName,
            @NonNull TextView profileWarning, @NonNull Button profileEdit, @NonNull View divider) {
        this.rootView = rootView;
        this.profileActivated = profileActivated;
        this.profileName = profileName;
        this.profileWarning = profileWarning;
        this.profileEdit = profileEdit;
        this.divider = divider;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRecyclerProfileBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the root's layout_ attributes produce no
        // LayoutParams yet.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRecyclerProfileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is always false so the inflater only uses parent for LayoutParams; the row joins
        // the parent below only when attachToParent is set, which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_recycler_profile, parent, false);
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
    public static ItemRecyclerProfileBinding bind(@NonNull View rootView) {
        int id;
        // id is assigned before each lookup, so after a break it still names the view that was not
        // found. With profile_warning and divider both absent, the break comes at profile_warning,
        // the earlier lookup, and only that id is reported.
        missingId: {
            id = R.id.profile_activated;
            ImageView profileActivated = ViewBindings.findChildViewById(rootView, id);
            if (profileActivated == null) {
                break missingId;
            }
            id = R.id.profile_name;
            TextView profileName = ViewBindings.findChildViewById(rootView, id);
            if (profileName == null) {
                break missingId;
            }
            id = R.id.profile_warning;
            TextView profileWarning = ViewBindings.findChildViewById(rootView, id);
            if (profileWarning == null) {
                break missingId;
            }
            id = R.id.profile_edit;
            Button profileEdit = ViewBindings.findChildViewById(rootView, id);
            if (profileEdit == null) {
                break missingId;
            }
            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }
            // The root must be a LinearLayout or this cast throws ClassCastException, even once
            // every child has been found.
            return new ItemRecyclerProfileBinding((LinearLayout) rootView, profileActivated,
                    profileName, profileWarning, profileEdit, divider);
        }
        // Turns the numeric id into its package:type/entry name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}

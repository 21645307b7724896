/*
 * Wraps one log file row and keeps typed references to its root, the inner container, three text
 * fields, the divider and the show button. Both inflate overloads finish in bind, which finds all
 * six child ids below the root or throws, naming the first one missing. The fields are public and
 * final and refer to the views in the inflated tree. Row code reads and updates them directly
 * instead of repeating lookups.
 */
package com.cyvizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.R;
import com.google.android.material.button.MaterialButton;

/**
 * View binding for one log file row: name, date, length and the button that shows the file.
 */
public final class ItemRecyclerLogFileBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * container and rootView are separate views: rootView is the LinearLayout root, while
     * container is the ConstraintLayout found under the container id.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView fileLengthText;

    @NonNull
    public final TextView nameText;

    /**
     * Typed as MaterialButton, so a plain Button under show_button fails the cast in bind.
     */
    @NonNull
    public final MaterialButton showButton;

    /**
     * Three arguments are TextViews, so swapping dateText, fileLengthText or nameText compiles and
     * binds the wrong text. bind passes them in declaration order.
     */
    public ItemRecyclerLogFileBinding(@NonNull LinearLayout rootView,
                                      @NonNull ConstraintLayout container,
                                      @NonNull TextView dateText, @NonNull View divider,
                                      @NonNull TextView fileLengthText, @NonNull TextView nameText,
                                      @NonNull MaterialButton showButton) {
        this.rootView = rootView;
        this.container = container;
        this.dateText = dateText;
        this.divider = divider;
        this.fileLengthText = fileLengthText;
        this.nameText = nameText;
        this.showButton = showButton;
    }

    @Override
    @NonNull
    public final LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRecyclerLogFileBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attachment, so the root's XML layout params are not applied.
        return inflate(inflater, null, false);
    }

    /**
     * The parent only shapes the root's layout params during inflation. If attachToParent is true,
     * parent must be non-null, or addView throws NullPointerException.
     */
    @NonNull
    public static ItemRecyclerLogFileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_recycler_log_file, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the first id missing under rootView.
     */
    @NonNull
    public static ItemRecyclerLogFileBinding bind(@NonNull View rootView) {
        // The ids are checked in declaration order: container, date_text, divider,
        // file_length_text, name_text, show_button. If name_text and show_button are both missing,
        // the error names name_text.
        int id;
        missingId: {
            id = R.id.container;
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.date_text;
            TextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.file_length_text;
            TextView fileLengthText = ViewBindings.findChildViewById(rootView, id);
            if (fileLengthText == null) {
                break missingId;
            }

            id = R.id.name_text;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.show_button;
            MaterialButton showButton = ViewBindings.findChildViewById(rootView, id);
            if (showButton == null) {
                break missingId;
            }

            // Reached only after all six lookups succeed; only then is the root cast to
            // LinearLayout.
            return new ItemRecyclerLogFileBinding((LinearLayout) rootView, container, dateText,
                    divider, fileLengthText, nameText, showButton);
        }
        // Converts the id left by the failed lookup into its package:id/name resource name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}

/*
 * Exposes a dialog layout rooted at a FrameLayout as typed fields: six TextView actions and a
 * close Button. inflate builds the tree without attaching it, optionally adds it to a parent, then
 * calls bind, which looks up the seven children in field order and passes them to the constructor.
 * bind can also wrap a tree inflated elsewhere. The binding sets no text or listeners itself; its
 * fields are final and fixed at construction.
 */
package com.cyvizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.R;

/**
 * Binding for the subscription actions dialog: one row of clickable actions, each a text label,
 * and a close button below it.
 */
public final class FragmentDialogConfigGroupActionsBinding implements ViewBinding {
    /**
     * bind casts the given root to FrameLayout, so a layout whose top view is another type fails
     * with ClassCastException.
     */
    @NonNull
    public final FrameLayout rootView;

    /**
     * Typed only as TextView, so any TextView subclass with this id binds; a Button would too,
     * since Button extends TextView.
     */
    @NonNull
    public final TextView actUpdateSub;

    @NonNull
    public final TextView actPing;

    @NonNull
    public final TextView actEdit;

    @NonNull
    public final TextView actExtra;

    @NonNull
    public final TextView actPin;

    /**
     * Last of the six actions in both the field order and the lookup order in bind.
     */
    @NonNull
    public final TextView actLast;

    @NonNull
    public final Button btnClose;

    /**
     * Six TextView parameters in a row: swapping any two still compiles, so a caller other than
     * bind has to keep them in field order.
     */
    public FragmentDialogConfigGroupActionsBinding(@NonNull FrameLayout rootView,
            @NonNull TextView actUpdateSub, @NonNull TextView actPing, @NonNull TextView actEdit,
            @NonNull TextView actExtra, @NonNull TextView actPin, @NonNull TextView actLast,
            @NonNull Button btnClose) {
        this.rootView = rootView;
        this.actUpdateSub = actUpdateSub;
        this.actPing = actPing;
        this.actEdit = actEdit;
        this.actExtra = actExtra;
        this.actPin = actPin;
        this.actLast = actLast;
        this.btnClose = btnClose;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDialogConfigGroupActionsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root's layout_ attributes are not resolved against a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDialogConfigGroupActionsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches; parent only supplies layout parameters, and with
        // attachToParent true it must be non-null or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_dialog_config_group_actions, parent, false);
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
    public static FragmentDialogConfigGroupActionsBinding bind(@NonNull View rootView) {
        // Set before each lookup so the throw below can name whichever id came back null.
        int id;
        missingId: {
            id = R.id.act_update_sub;
            TextView actUpdateSub = ViewBindings.findChildViewById(rootView, id);
            if (actUpdateSub == null) {
                break missingId;
            }
            id = R.id.act_ping;
            TextView actPing = ViewBindings.findChildViewById(rootView, id);
            if (actPing == null) {
                break missingId;
            }
            id = R.id.act_edit;
            TextView actEdit = ViewBindings.findChildViewById(rootView, id);
            if (actEdit == null) {
                break missingId;
            }
            id = R.id.act_extra;
            TextView actExtra = ViewBindings.findChildViewById(rootView, id);
            if (actExtra == null) {
                break missingId;
            }
            id = R.id.act_pin;
            TextView actPin = ViewBindings.findChildViewById(rootView, id);
            if (actPin == null) {
                break missingId;
            }
            id = R.id.act_last;
            TextView actLast = ViewBindings.findChildViewById(rootView, id);
            if (actLast == null) {
                break missingId;
            }
            // Checked last: if act_last and btn_close are both missing, act_last is reported,
            // because its lookup comes first.
            id = R.id.btn_close;
            Button btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }
            // Reached only when all seven views were found; the root is cast to FrameLayout only
            // at this point.
            return new FragmentDialogConfigGroupActionsBinding((FrameLayout) rootView, actUpdateSub,
                    actPing, actEdit, actExtra, actPin, actLast, btnClose);
        }
        // getResourceName expands the numeric id to its package:type/entry name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}

/*
 * Inflates the QR overlay widget and binds its ConstraintLayout root, an image close button and
 * two MaterialButtons. inflate passes the inflated root to bind, which checks close_button,
 * first_button and second_button in that order and throws on the first one not found.
 */
package com.cyvizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.R;
import com.google.android.material.button.MaterialButton;

/**
 * firstButton and secondButton share a type, so their constructor order is not checked by the
 * compiler.
 */
public final class WidgetQrOverlayBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageButton closeButton;

    @NonNull
    public final MaterialButton firstButton;

    @NonNull
    public final MaterialButton secondButton;

    public WidgetQrOverlayBinding(@NonNull ConstraintLayout rootView,
                                   @NonNull AppCompatImageButton closeButton,
                                   @NonNull MaterialButton firstButton,
                                   @NonNull MaterialButton secondButton) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetQrOverlayBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attach, so the root's XML layout params are dropped.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WidgetQrOverlayBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so root is the widget's own root, which bind expects.
        View root = inflater.inflate(R.layout.widget_qr_overlay, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException at this call.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Finds each view by its id under rootView; a missing one throws NullPointerException naming
     * its id.
     */
    @NonNull
    public static WidgetQrOverlayBinding bind(@NonNull View rootView) {
        // id tracks the current lookup, so the message after the block names the first missing
        // button.
        int id;
        missingId: {
            id = R.id.close_button;
            AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }
            id = R.id.first_button;
            MaterialButton firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }
            id = R.id.second_button;
            MaterialButton secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }
            // The cast throws ClassCastException if the root is not a ConstraintLayout.
            return new WidgetQrOverlayBinding((ConstraintLayout) rootView, closeButton, firstButton,
                    secondButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}

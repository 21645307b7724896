package com.cyvizo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Binding for the QR overlay: a close button and two action buttons on a ConstraintLayout root.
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

    /**
     * firstButton and secondButton are both MaterialButton. Swapping them compiles, and each click
     * handler would then act on the other button.
     */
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

}

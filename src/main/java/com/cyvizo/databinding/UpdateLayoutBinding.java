package com.cyvizo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for the update settings block: a title section, a URL section and an auto-update switch.
 */
public final class UpdateLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout titleSection;

    @NonNull
    public final ConstraintLayout urlSection;

    @NonNull
    public final SwitchCompat autoUpdateSwitch;

    /**
     * rootView, titleSection and urlSection are all ConstraintLayout, so their order is not
     * checked by the compiler.
     */
    public UpdateLayoutBinding(@NonNull ConstraintLayout rootView,
                                @NonNull ConstraintLayout titleSection, @NonNull ConstraintLayout urlSection,
                                @NonNull SwitchCompat autoUpdateSwitch) {
        this.rootView = rootView;
        this.titleSection = titleSection;
        this.urlSection = urlSection;
        this.autoUpdateSwitch = autoUpdateSwitch;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

}

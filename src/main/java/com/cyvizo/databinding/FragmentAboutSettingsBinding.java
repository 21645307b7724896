package com.cyvizo.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for the about settings layout: a LinearLayout root holding three item rows. Each is
 * stored once, exactly as passed.
 */
public final class FragmentAboutSettingsBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final ConstraintLayout clItemOne;

    public final ConstraintLayout clItemTwo;

    public final ConstraintLayout clItemThree;

    public FragmentAboutSettingsBinding(LinearLayout rootView,
                                        ConstraintLayout clItemOne,
                                        ConstraintLayout clItemTwo,
                                        ConstraintLayout clItemThree) {
        this.rootView = rootView;
        this.clItemOne = clItemOne;
        this.clItemTwo = clItemTwo;
        this.clItemThree = clItemThree;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }
}

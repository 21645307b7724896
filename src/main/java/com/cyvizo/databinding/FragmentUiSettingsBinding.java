/*
 * Inflates or wraps the appearance settings layout and keeps typed references to its root, three
 * row containers and the night mode spinner. Both inflate overloads go through bind, which
 * searches the tree once and either returns a fully populated binding or throws. No partly filled
 * instance is ever built. Callers read the public final fields directly, and each field refers to
 * the view in the inflated tree.
 */
package com.cyvizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.R;
import com.cyvizo.ui.widget.CustomSpinner;

/**
 * View binding for the appearance section of the settings screen: the language row, the night
 * mode row with its spinner and the row that opens the interface settings.
 */
public final class FragmentUiSettingsBinding implements ViewBinding {
    /**
     * Also returned by getRoot; bind casts the root to LinearLayout only after all four lookups
     * succeed.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ConstraintLayout clLanguage;

    @NonNull
    public final ConstraintLayout clUiModeNight;

    @NonNull
    public final ConstraintLayout clUiSettings;

    /**
     * Typed as CustomSpinner, so a different widget class under spinner_ui_mode fails the cast in
     * bind with ClassCastException instead of being reported as missing.
     */
    @NonNull
    public final CustomSpinner spinnerUiMode;

    public FragmentUiSettingsBinding(@NonNull LinearLayout rootView,
                                     @NonNull ConstraintLayout clLanguage,
                                     @NonNull ConstraintLayout clUiModeNight,
                                     @NonNull ConstraintLayout clUiSettings,
                                     @NonNull CustomSpinner spinnerUiMode) {
        this.rootView = rootView;
        this.clLanguage = clLanguage;
        this.clUiModeNight = clUiModeNight;
        this.clUiSettings = clUiSettings;
        this.spinnerUiMode = spinnerUiMode;
    }

    @Override
    @NonNull
    public final LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and leaves the root detached, the same as calling the three-argument
     * overload with null and false.
     */
    @NonNull
    public static FragmentUiSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing the parent with attach false lets the inflater resolve the root's layout params
     * against it. Attaching is then done by addView, which needs a non-null parent whenever
     * attachToParent is true.
     */
    @NonNull
    public static FragmentUiSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_ui_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the first id missing under rootView.
     */
    @NonNull
    public static FragmentUiSettingsBinding bind(@NonNull View rootView) {
        // Each id is stored before its lookup so the failure path reports the exact one missing.
        // The checks run from cl_language to spinner_ui_mode, so a layout lacking both
        // cl_ui_settings and spinner_ui_mode is reported as missing cl_ui_settings.
        int id;
        missingId: {
            id = R.id.cl_language;
            ConstraintLayout clLanguage = ViewBindings.findChildViewById(rootView, id);
            if (clLanguage == null) {
                break missingId;
            }

            id = R.id.cl_ui_mode_night;
            ConstraintLayout clUiModeNight = ViewBindings.findChildViewById(rootView, id);
            if (clUiModeNight == null) {
                break missingId;
            }

            id = R.id.cl_ui_settings;
            ConstraintLayout clUiSettings = ViewBindings.findChildViewById(rootView, id);
            if (clUiSettings == null) {
                break missingId;
            }

            id = R.id.spinner_ui_mode;
            CustomSpinner spinnerUiMode = ViewBindings.findChildViewById(rootView, id);
            if (spinnerUiMode == null) {
                break missingId;
            }

            return new FragmentUiSettingsBinding((LinearLayout) rootView, clLanguage, clUiModeNight,
                    clUiSettings, spinnerUiMode);
        }
        // Turns the numeric id back into its full resource name, so the error names the layout
        // entry rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}

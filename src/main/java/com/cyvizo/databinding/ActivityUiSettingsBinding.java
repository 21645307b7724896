/*
 * Exposes the interface settings layout as typed fields: a ConstraintLayout row and a
 * SwitchCompat, a LinearLayout row and a CustomSpinner, and a toolbar. inflate builds the tree and
 * passes it to bind, which looks up each view by id and hands all five to the constructor; bind
 * alone works on a tree inflated elsewhere. Unlike the other bindings here, the toolbar is looked
 * up last, so when it and any row view are both missing, the row view is the one reported. Fields
 * are final and set once.
 */
package com.cyvizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.R;
import com.cyvizo.ui.widget.CustomSpinner;

/**
 * View binding for the interface settings screen: the speed switch row and the font size row.
 */
public final class ActivityUiSettingsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Looked up by its own id, independently of cscRoutingEnabled; both ids must be present for
     * bind to succeed.
     */
    @NonNull
    public final ConstraintLayout clEnableSpeed;

    @NonNull
    public final SwitchCompat cscRoutingEnabled;

    @NonNull
    public final LinearLayout llFontSize;

    /**
     * The CustomSpinner type comes from the declared variable in bind, because findChildViewById
     * is generic; a view with this id of another class fails there with ClassCastException.
     */
    @NonNull
    public final CustomSpinner spinnerFontSize;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Five child views in the order of the fields, not the lookup order in bind, which puts the
     * toolbar last.
     */
    public ActivityUiSettingsBinding(@NonNull LinearLayout rootView,
                                     @NonNull ConstraintLayout clEnableSpeed,
                                     @NonNull SwitchCompat cscRoutingEnabled,
                                     @NonNull LinearLayout llFontSize,
                                     @NonNull CustomSpinner spinnerFontSize,
                                     @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.clEnableSpeed = clEnableSpeed;
        this.cscRoutingEnabled = cscRoutingEnabled;
        this.llFontSize = llFontSize;
        this.spinnerFontSize = spinnerFontSize;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public final LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityUiSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityUiSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so parent only lends layout parameters; attaching is done
        // by addView, which needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_ui_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the first id missing under rootView.
     */
    @NonNull
    public static ActivityUiSettingsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Row views are checked first, so a layout missing several ids reports the first of
            // cl_enable_speed, csc_routing_enabled, ll_font_size, spinner_font_size and toolbar
            // that is absent.
            id = R.id.cl_enable_speed;
            ConstraintLayout clEnableSpeed = ViewBindings.findChildViewById(rootView, id);
            if (clEnableSpeed == null) {
                break missingId;
            }

            id = R.id.csc_routing_enabled;
            SwitchCompat cscRoutingEnabled = ViewBindings.findChildViewById(rootView, id);
            if (cscRoutingEnabled == null) {
                break missingId;
            }

            id = R.id.ll_font_size;
            LinearLayout llFontSize = ViewBindings.findChildViewById(rootView, id);
            if (llFontSize == null) {
                break missingId;
            }

            id = R.id.spinner_font_size;
            CustomSpinner spinnerFontSize = ViewBindings.findChildViewById(rootView, id);
            if (spinnerFontSize == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only when all five lookups succeed; the root is cast to LinearLayout here,
            // so a root of another type throws ClassCastException.
            return new ActivityUiSettingsBinding((LinearLayout) rootView, clEnableSpeed,
                    cscRoutingEnabled, llFontSize, spinnerFontSize, toolbar);
        }
        // id still holds the failed lookup; getResourceName turns it into the package:type/entry
        // form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}

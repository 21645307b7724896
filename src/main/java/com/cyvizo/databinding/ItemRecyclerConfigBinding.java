/*
 * Wraps one server row layout for a list and keeps typed references to the row container and the
 * controls inside it. Both inflate overloads call bind, which looks up each required id below the
 * root and returns a complete binding or throws. The constructor fills each field from its
 * arguments and also points configContainer at the same ConstraintLayout object as clConfig. The
 * two names are therefore interchangeable, and any state set through one is seen through the
 * other. Unlike the settings bindings, the root field is private and can be reached only through
 * getRoot.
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
 * Binding for item_recycler_config: one server row (clConfig) above a divider.
 *
 * <p>The focus code calls the row configContainer; that field holds the same view as clConfig.
 */
public final class ItemRecyclerConfigBinding implements ViewBinding {
    /**
     * Private, so callers reach the root only through getRoot; bind supplies it by casting the
     * given view to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ConstraintLayout clConfig;

    @NonNull
    public final View configActivated;

    @NonNull
    public final ImageView configCountryFlag;

    @NonNull
    public final TextView configName;

    @NonNull
    public final TextView configDescription;

    @NonNull
    public final TextView configAffiliationInfo;

    @NonNull
    public final TextView configEdit;

    @NonNull
    public final CheckBox configGroupCheckbox;

    @NonNull
    public final View divider;

    /** Same view as clConfig. */
    @NonNull
    public final ConstraintLayout configContainer;

    /**
     * The arguments are positional, and several share the TextView type, so swapping two of them
     * compiles and quietly binds the wrong view. bind passes them in the order the fields are
     * declared.
     */
    public ItemRecyclerConfigBinding(@NonNull LinearLayout rootView,
                                     @NonNull ConstraintLayout clConfig,
                                     @NonNull View configActivated,
                                     @NonNull ImageView configCountryFlag,
                                     @NonNull TextView configName,
                                     @NonNull TextView configDescription,
                                     @NonNull TextView configAffiliationInfo,
                                     @NonNull TextView configEdit,
                                     @NonNull CheckBox configGroupCheckbox,
                                     @NonNull View divider) {
        this.rootView = rootView;
        this.clConfig = clConfig;
        this.configActivated = configActivated;
        this.configCountryFlag = configCountryFlag;
        this.configName = configName;
        this.configDescription = configDescription;
        this.configAffiliationInfo = configAffiliationInfo;
        this.configEdit = configEdit;
        this.configGroupCheckbox = configGroupCheckbox;
        this.divider = divider;
        // Aliases clConfig instead of looking up a second view, so configContainer needs no id of
        // its own in the layout and is never a different object.
        this.configContainer = clConfig;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates detached with no parent, so the root's XML layout params are not applied.
     */
    @NonNull
    public static ItemRecyclerConfigBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing the parent with attach false lets the inflater build layout params for it. A true
     * attachToParent needs a non-null parent, because addView is called on it directly.
     */
    @NonNull
    public static ItemRecyclerConfigBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_recycler_config, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks nine ids in declaration order and leaves the labelled block at the first miss, with
     * id still holding that id. For example, if config_edit and divider are both absent, the
     * exception names config_edit. A view of the wrong class under a found id fails the cast
     * instead of counting as missing.
     */
    @NonNull
    public static ItemRecyclerConfigBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.cl_config;
            ConstraintLayout clConfig = ViewBindings.findChildViewById(rootView, id);
            if (clConfig == null) {
                break missingId;
            }

            id = R.id.config_activated;
            View configActivated = ViewBindings.findChildViewById(rootView, id);
            if (configActivated == null) {
                break missingId;
            }

            id = R.id.config_country_flag;
            ImageView configCountryFlag = ViewBindings.findChildViewById(rootView, id);
            if (configCountryFlag == null) {
                break missingId;
            }

            id = R.id.config_name;
            TextView configName = ViewBindings.findChildViewById(rootView, id);
            if (configName == null) {
                break missingId;
            }

            id = R.id.config_description;
            TextView configDescription = ViewBindings.findChildViewById(rootView, id);
            if (configDescription == null) {
                break missingId;
            }

            id = R.id.config_affiliation_info;
            TextView configAffiliationInfo = ViewBindings.findChildViewById(rootView, id);
            if (configAffiliationInfo == null) {
                break missingId;
            }

            id = R.id.config_edit;
            TextView configEdit = ViewBindings.findChildViewById(rootView, id);
            if (configEdit == null) {
                break missingId;
            }

            id = R.id.config_group_checkbox;
            CheckBox configGroupCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (configGroupCheckbox == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            // configContainer is not passed in; the constructor derives it from clConfig.
            return new ItemRecyclerConfigBinding((LinearLayout) rootView, clConfig, configActivated,
                    configCountryFlag, configName, configDescription, configAffiliationInfo,
                    configEdit, configGroupCheckbox, divider);
        }
        // concat appends the resource name, in the form package:id/name, to the fixed message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

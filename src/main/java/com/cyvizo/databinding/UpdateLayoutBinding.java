/*
 * Inflates the update settings layout and binds its ConstraintLayout root, two row containers and
 * the beta switch. inflate creates the tree and hands the root to bind; bind looks up the three
 * child views in a fixed order and stops at the first missing one, so a binding is built only when
 * every view is found.
 */
package com.cyvizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.R;

/**
 * Binding for the update settings block: the beta versions row with its switch and the check for
 * updates row.
 */
public final class UpdateLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clBetaVersionEnabled;

    @NonNull
    public final ConstraintLayout clCheckUpdate;

    @NonNull
    public final SwitchCompat cscBetaVersionEnabled;

    /**
     * rootView, clBetaVersionEnabled and clCheckUpdate are all ConstraintLayout, so their order is
     * not checked by the compiler.
     */
    public UpdateLayoutBinding(@NonNull ConstraintLayout rootView,
                                @NonNull ConstraintLayout clBetaVersionEnabled,
                                @NonNull ConstraintLayout clCheckUpdate,
                                @NonNull SwitchCompat cscBetaVersionEnabled) {
        this.rootView = rootView;
        this.clBetaVersionEnabled = clBetaVersionEnabled;
        this.clCheckUpdate = clCheckUpdate;
        this.cscBetaVersionEnabled = cscBetaVersionEnabled;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static UpdateLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root's XML layout params are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UpdateLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so root is the layout's own root and can go to bind; parent, if
        // given, only supplies layout params here.
        View root = inflater.inflate(R.layout.update_layout, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException at this call.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the first id missing under rootView.
     */
    @NonNull
    public static UpdateLayoutBinding bind(@NonNull View rootView) {
        // Each lookup writes id before searching, which is what lets the code after the block
        // report the missing view's name.
        int id;
        missingId: {
            id = R.id.cl_beta_version_enabled;
            ConstraintLayout clBetaVersionEnabled = ViewBindings.findChildViewById(rootView, id);
            if (clBetaVersionEnabled == null) {
                break missingId;
            }

            id = R.id.cl_check_update;
            ConstraintLayout clCheckUpdate = ViewBindings.findChildViewById(rootView, id);
            if (clCheckUpdate == null) {
                break missingId;
            }

            id = R.id.csc_beta_version_enabled;
            SwitchCompat cscBetaVersionEnabled = ViewBindings.findChildViewById(rootView, id);
            if (cscBetaVersionEnabled == null) {
                break missingId;
            }

            // The root must itself be a ConstraintLayout or this cast throws ClassCastException,
            // and only after all three lookups have passed.
            return new UpdateLayoutBinding((ConstraintLayout) rootView, clBetaVersionEnabled,
                    clCheckUpdate, cscBetaVersionEnabled);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}

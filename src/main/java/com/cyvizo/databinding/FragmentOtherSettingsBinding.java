/*
 * Inflates or wraps the other settings layout and keeps typed references to its root and four
 * child views, so callers use them without repeating lookups. Both inflate overloads end in bind,
 * the one place where the tree is searched. A binding object exists only once every required id
 * has been found. The update rows get their own nested binding, built from the view found under
 * the include id. The fields are final and refer to the views in the inflated tree.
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

/**
 * View binding for the other section of the settings screen: the included update rows, then the
 * statistics, logs and reset rows.
 */
public final class FragmentOtherSettingsBinding implements ViewBinding {
    /**
     * Also returned by getRoot. bind casts the given root to LinearLayout, so a layout whose top
     * element is another class fails with ClassCastException there.
     */
    @NonNull
    public final LinearLayout rootView;

    /**
     * A nested binding rather than a view; it wraps the view found under update_layout.
     */
    @NonNull
    public final UpdateLayoutBinding updateLayout;

    @NonNull
    public final ConstraintLayout clStatistic;

    @NonNull
    public final ConstraintLayout clLogs;

    @NonNull
    public final ConstraintLayout clReset;

    public FragmentOtherSettingsBinding(@NonNull LinearLayout rootView,
                                        @NonNull UpdateLayoutBinding updateLayout,
                                        @NonNull ConstraintLayout clStatistic,
                                        @NonNull ConstraintLayout clLogs,
                                        @NonNull ConstraintLayout clReset) {
        this.rootView = rootView;
        this.updateLayout = updateLayout;
        this.clStatistic = clStatistic;
        this.clLogs = clLogs;
        this.clReset = clReset;
    }

    @Override
    @NonNull
    public final LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand with no parent, so the root's XML layout params are not applied and the root stays
     * detached.
     */
    @NonNull
    public static FragmentOtherSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent goes to the inflater with attach false only so the root's layout params are built
     * for it; attaching is a separate addView, so attachToParent true with a null parent throws
     * NullPointerException.
     */
    @NonNull
    public static FragmentOtherSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_other_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the first id missing under rootView.
     */
    @NonNull
    public static FragmentOtherSettingsBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so when a lookup fails and the block is left it still
        // names the view that was not found. The checks run in field order, so with both cl_logs
        // and cl_reset absent the message names cl_logs.
        int id;
        missingId: {
            id = R.id.update_layout;
            View updateLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (updateLayoutView == null) {
                break missingId;
            }
            // The nested binding is built from the found view before the remaining three ids are
            // checked.
            UpdateLayoutBinding updateLayout = UpdateLayoutBinding.bind(updateLayoutView);

            id = R.id.cl_statistic;
            ConstraintLayout clStatistic = ViewBindings.findChildViewById(rootView, id);
            if (clStatistic == null) {
                break missingId;
            }

            id = R.id.cl_logs;
            ConstraintLayout clLogs = ViewBindings.findChildViewById(rootView, id);
            if (clLogs == null) {
                break missingId;
            }

            id = R.id.cl_reset;
            ConstraintLayout clReset = ViewBindings.findChildViewById(rootView, id);
            if (clReset == null) {
                break missingId;
            }

            // Reached only when all four lookups succeeded; the cast of the root happens only at
            // this point.
            return new FragmentOtherSettingsBinding((LinearLayout) rootView, updateLayout,
                    clStatistic, clLogs, clReset);
        }
        // getResourceName gives the full name, in the form package:id/cl_reset, so the message
        // points at the layout entry rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}

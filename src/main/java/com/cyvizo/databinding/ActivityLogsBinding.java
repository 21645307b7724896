/*
 * Holds direct references to the three required views of the logs layout, so callers reach them
 * without searching the tree. inflate builds the layout unattached, adds it to the parent if
 * asked, and hands the root to bind. bind looks up each child id in turn and casts the root to
 * LinearLayout.
 */
package com.cyvizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.R;

/**
 * View binding for the logs screen: the list of log files and, in a ScrollView, the text of the
 * file shown.
 */
public final class ActivityLogsBinding implements ViewBinding {
    /**
     * Public and also returned by getRoot; both give the same LinearLayout.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RecyclerView rvLogs;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvLogContent;

    public ActivityLogsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvLogs,
                               @NonNull Toolbar toolbar, @NonNull TextView tvLogContent) {
        this.rootView = rootView;
        this.rvLogs = rvLogs;
        this.toolbar = toolbar;
        this.tvLogContent = tvLogContent;
    }

    @Override
    @NonNull
    public final LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLogsBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the layout's own root layout parameters are not resolved against
        // any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLogsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and adding the view afterwards makes root the inflated
        // layout itself rather than the parent. attachToParent true with a null parent throws
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.activity_logs, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the first id missing under rootView.
     */
    @NonNull
    public static ActivityLogsBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before searching, so a break leaves id on the view that failed. For
        // example, if only the toolbar is missing, rv_logs is found and the message names toolbar.
        missingId: {
            id = R.id.rv_logs;
            RecyclerView rvLogs = ViewBindings.findChildViewById(rootView, id);
            if (rvLogs == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_log_content;
            TextView tvLogContent = ViewBindings.findChildViewById(rootView, id);
            if (tvLogContent == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's root is not a LinearLayout.
            return new ActivityLogsBinding((LinearLayout) rootView, rvLogs, toolbar, tvLogContent);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}

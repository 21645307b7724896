/*
 * Binds the download progress dialog layout: a LinearLayout root holding a cancel button, a
 * progress bar and three text views for percent, size and status. Because the constructor is
 * private, inflate and bind are the only ways to obtain an instance. inflate loads
 * R.layout.dialog_download_progress and passes the root to bind, which finds all five children by
 * id and throws if any one is absent.
 */
package com.cyvizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.R;
import com.google.android.material.button.MaterialButton;

/**
 * View binding for the update's download progress dialog.
 */
public final class DialogDownloadProgressBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final MaterialButton btnCancel;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView tvPercent;

    @NonNull
    public final TextView tvSize;

    @NonNull
    public final TextView tvStatus;

    private DialogDownloadProgressBinding(@NonNull LinearLayout rootView,
                                          @NonNull MaterialButton btnCancel,
                                          @NonNull ProgressBar progressBar,
                                          @NonNull TextView tvPercent, @NonNull TextView tvSize,
                                          @NonNull TextView tvStatus) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.progressBar = progressBar;
        this.tvPercent = tvPercent;
        this.tvSize = tvSize;
        this.tvStatus = tvStatus;
    }

    @Override
    @NonNull
    public final LinearLayout getRoot() {
        // Returns the LinearLayout type itself, so callers need no cast to use layout methods.
        return rootView;
    }

    @NonNull
    public static DialogDownloadProgressBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root is neither attached nor given layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogDownloadProgressBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent,
                                                        boolean attachToParent) {
        // Always inflates unattached, then adds root to the parent itself when asked. Passing
        // attachToParent true with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.dialog_download_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogDownloadProgressBinding bind(@NonNull View rootView) {
        int id;
        // The views are checked in field order: button, progress bar, percent, size, status. The
        // first null one stops the search, and id still holds its id.
        missingId: {
            id = R.id.btn_cancel;
            MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }
            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            id = R.id.tv_percent;
            TextView tvPercent = ViewBindings.findChildViewById(rootView, id);
            if (tvPercent == null) {
                break missingId;
            }
            id = R.id.tv_size;
            TextView tvSize = ViewBindings.findChildViewById(rootView, id);
            if (tvSize == null) {
                break missingId;
            }
            id = R.id.tv_status;
            TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvStatus == null) {
                break missingId;
            }
            // Throws ClassCastException if rootView is not a LinearLayout.
            return new DialogDownloadProgressBinding((LinearLayout) rootView, btnCancel,
                    progressBar, tvPercent, tvSize, tvStatus);
        }
        // getResourceName turns the numeric id into its resource name for the message. An id
        // unknown to the resources would throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}

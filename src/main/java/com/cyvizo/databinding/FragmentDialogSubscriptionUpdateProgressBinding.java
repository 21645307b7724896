/*
 * Inflates the update progress dialog layout and binds its four child views to typed fields.
 * inflate builds the view tree and passes the root to bind, which looks up each view by id in a
 * fixed order and only then calls the constructor, so a binding made by bind holds no null view.
 */
package com.cyvizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.R;

/**
 * Binding for the subscription update progress dialog: title, message, progress bar and close
 * button.
 */
public final class FragmentDialogSubscriptionUpdateProgressBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final Button btnClose;

    public FragmentDialogSubscriptionUpdateProgressBinding(@NonNull FrameLayout rootView,
            @NonNull TextView tvTitle, @NonNull TextView tvContent, @NonNull ProgressBar progress,
            @NonNull Button btnClose) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
        this.tvContent = tvContent;
        this.progress = progress;
        this.btnClose = btnClose;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDialogSubscriptionUpdateProgressBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent, so the root's layout params from the XML are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDialogSubscriptionUpdateProgressBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when attaching, so the returned view is the layout root
        // rather than parent; passing parent still lets it generate layout params.
        View root = inflater.inflate(R.layout.fragment_dialog_subscription_update_progress, parent, false);
        // Adding by hand keeps root as the value handed to bind; attachToParent true with a null
        // parent throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Finds each view by its id under rootView; a missing one throws NullPointerException naming
     * its id.
     */
    @NonNull
    public static FragmentDialogSubscriptionUpdateProgressBinding bind(@NonNull View rootView) {
        // id holds the last id tried, so after a break it names the first view that was not found.
        int id;
        missingId: {
            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }
            id = R.id.tv_content;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }
            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }
            id = R.id.btn_close;
            Button btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }
            // The cast throws ClassCastException if the layout root is not a FrameLayout; it runs
            // only after all four lookups succeed.
            return new FragmentDialogSubscriptionUpdateProgressBinding((FrameLayout) rootView,
                    tvTitle, tvContent, progress, btnClose);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}

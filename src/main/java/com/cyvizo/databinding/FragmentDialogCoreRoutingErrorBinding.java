/*
 * Exposes an error dialog layout rooted at a FrameLayout: one TextView for the message and three
 * Buttons. inflate builds the tree unattached, optionally adds it to a parent, then bind looks up
 * the four children in field order and passes them to the constructor. bind alone wraps a tree
 * inflated elsewhere, and the fields are final once set.
 */
package com.cyvizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.R;

/**
 * Binding for the core routing error dialog: the message and the close, run and update buttons.
 */
public final class FragmentDialogCoreRoutingErrorBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    /**
     * Looked up first, so if it is missing, no button lookup runs and tv_content is the id named
     * in the exception.
     */
    @NonNull
    public final TextView tvContent;

    @NonNull
    public final Button btnClose;

    @NonNull
    public final Button btnRun;

    @NonNull
    public final Button btnUpdate;

    /**
     * btnClose, btnRun and btnUpdate share one type, so swapping them still compiles; a caller
     * other than bind must keep this order.
     */
    public FragmentDialogCoreRoutingErrorBinding(@NonNull FrameLayout rootView,
            @NonNull TextView tvContent, @NonNull Button btnClose, @NonNull Button btnRun,
            @NonNull Button btnUpdate) {
        this.rootView = rootView;
        this.tvContent = tvContent;
        this.btnClose = btnClose;
        this.btnRun = btnRun;
        this.btnUpdate = btnUpdate;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDialogCoreRoutingErrorBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not resolved against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDialogCoreRoutingErrorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so parent only gives layout parameters; attaching needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_dialog_core_routing_error, parent, false);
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
    public static FragmentDialogCoreRoutingErrorBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after a break it identifies the missing view.
        int id;
        missingId: {
            id = R.id.tv_content;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }
            id = R.id.btn_close;
            Button btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }
            id = R.id.btn_run;
            Button btnRun = ViewBindings.findChildViewById(rootView, id);
            if (btnRun == null) {
                break missingId;
            }
            id = R.id.btn_update;
            Button btnUpdate = ViewBindings.findChildViewById(rootView, id);
            if (btnUpdate == null) {
                break missingId;
            }
            // Only reached when all four lookups succeed; a root that is not a FrameLayout fails
            // here with ClassCastException.
            return new FragmentDialogCoreRoutingErrorBinding((FrameLayout) rootView, tvContent,
                    btnClose, btnRun, btnUpdate);
        }
        // The id is turned into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}

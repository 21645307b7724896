/*
 * Exposes a dialog layout rooted at a FrameLayout: a title and a status TextView, a RecyclerView
 * and close and send Buttons. inflate builds the tree unattached, optionally adds it to a parent,
 * and calls bind, which finds the five children in field order and passes them to the constructor.
 * bind alone can wrap a tree inflated elsewhere. The binding sets no adapter, text or listeners;
 * its fields are final references.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.R;

/**
 * Binding for the send-to-TV dialog: the title, the list of subscriptions and servers to tick, a
 * status line and the close and send buttons.
 */
public final class FragmentDialogSubscriptionSendToTvBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final TextView tvTitle;

    /**
     * bind sets no adapter or layout manager, so the list shows nothing until the caller attaches
     * both.
     */
    @NonNull
    public final RecyclerView rvConfigGroups;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final Button btnClose;

    @NonNull
    public final Button btnSend;

    /**
     * Two TextViews and two Buttons of the same type: swapping tvTitle with tvStatus, or btnClose
     * with btnSend, still compiles, so callers outside bind must keep this order.
     */
    public FragmentDialogSubscriptionSendToTvBinding(@NonNull FrameLayout rootView,
            @NonNull TextView tvTitle, @NonNull RecyclerView rvConfigGroups,
            @NonNull TextView tvStatus, @NonNull Button btnClose, @NonNull Button btnSend) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
        this.rvConfigGroups = rvConfigGroups;
        this.tvStatus = tvStatus;
        this.btnClose = btnClose;
        this.btnSend = btnSend;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDialogSubscriptionSendToTvBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root's layout_ attributes are not resolved against a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDialogSubscriptionSendToTvBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches; a true attachToParent needs a non-null parent or addView
        // throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_dialog_subscription_send_to_tv, parent, false);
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
    public static FragmentDialogSubscriptionSendToTvBinding bind(@NonNull View rootView) {
        // Updated before each lookup so the exception after the block can name the first id that
        // was not found.
        int id;
        missingId: {
            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }
            id = R.id.rv_config_groups;
            RecyclerView rvConfigGroups = ViewBindings.findChildViewById(rootView, id);
            if (rvConfigGroups == null) {
                break missingId;
            }
            id = R.id.tv_status;
            TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvStatus == null) {
                break missingId;
            }
            id = R.id.btn_close;
            Button btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }
            id = R.id.btn_send;
            Button btnSend = ViewBindings.findChildViewById(rootView, id);
            if (btnSend == null) {
                break missingId;
            }
            // All five views were found; the root is cast to FrameLayout here, which throws
            // ClassCastException for any other root type.
            return new FragmentDialogSubscriptionSendToTvBinding((FrameLayout) rootView, tvTitle,
                    rvConfigGroups, tvStatus, btnClose, btnSend);
        }
        // getResourceName gives the package:type/entry name, e.g. ending in id/btn_send when that
        // lookup was the one that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}

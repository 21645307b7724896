/*
 * Holds the views of the routing rules editor layout so callers reach them through typed fields
 * instead of repeated lookups. The usual path is inflate, which builds the view tree, then bind,
 * which looks up each required child by id and passes them all to the constructor. bind can also
 * be called on its own for a tree inflated elsewhere. Every field is final and set once, so a
 * binding stays tied to the one tree it came from, and a fresh tree needs a new inflate or bind.
 */
package com.cyvizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.R;

/**
 * Binding for the routing rules editor: the toolbar, the rule list text and the search and save
 * buttons.
 */
public final class ActivityRoutingSettingsEditBinding implements ViewBinding {
    /**
     * Root of the tree; bind casts whatever view it is given to LinearLayout, so a root of any
     * other type fails with ClassCastException.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final EditText etRoutingContent;

    @NonNull
    public final Button btnSearch;

    @NonNull
    public final Button btnSave;

    public ActivityRoutingSettingsEditBinding(@NonNull LinearLayout rootView,
            @NonNull Toolbar toolbar, @NonNull EditText etRoutingContent, @NonNull Button btnSearch,
            @NonNull Button btnSave) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.etRoutingContent = etRoutingContent;
        this.btnSearch = btnSearch;
        this.btnSave = btnSave;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRoutingSettingsEditBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing no parent means the root's own layout_ attributes get no container to resolve
        // against.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRoutingSettingsEditBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, so parent only supplies layout parameters and
        // attaching is done by hand below; with attachToParent true, a null parent throws
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.activity_routing_settings_edit, parent, false);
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
    public static ActivityRoutingSettingsEditBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup in progress, so after a break it names the view
        // that was missing.
        int id;
        missingId: {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.et_routing_content;
            EditText etRoutingContent = ViewBindings.findChildViewById(rootView, id);
            if (etRoutingContent == null) {
                break missingId;
            }
            id = R.id.btn_search;
            Button btnSearch = ViewBindings.findChildViewById(rootView, id);
            if (btnSearch == null) {
                break missingId;
            }
            id = R.id.btn_save;
            Button btnSave = ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }
            return new ActivityRoutingSettingsEditBinding((LinearLayout) rootView, toolbar,
                    etRoutingContent, btnSearch, btnSave);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}

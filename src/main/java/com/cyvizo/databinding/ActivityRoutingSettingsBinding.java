/*
 * Holds references to the routing settings layout: the toolbar, the global proxy switch and its
 * row, and the proxy, direct and block rows. inflate creates the layout unattached, adds it to the
 * parent only when asked, and passes the root to bind. bind resolves the six ids in a fixed order,
 * casts the root to LinearLayout, and throws naming the first id missing.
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

/**
 * Binding for the routing rules screen: the global proxy switch row and the proxy, direct and
 * block rows under the toolbar.
 */
public final class ActivityRoutingSettingsBinding implements ViewBinding {
    /**
     * Stored as LinearLayout, but getRoot returns it only as View.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ConstraintLayout clProxyEditSwitch;

    /**
     * The only SwitchCompat here; its row clProxyEditSwitch is a separate required view.
     */
    @NonNull
    public final SwitchCompat cscProxyGlobal;

    @NonNull
    public final ConstraintLayout clProxy;

    @NonNull
    public final ConstraintLayout clDirect;

    @NonNull
    public final ConstraintLayout clBlock;

    public ActivityRoutingSettingsBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
            @NonNull ConstraintLayout clProxyEditSwitch, @NonNull SwitchCompat cscProxyGlobal,
            @NonNull ConstraintLayout clProxy, @NonNull ConstraintLayout clDirect,
            @NonNull ConstraintLayout clBlock) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.clProxyEditSwitch = clProxyEditSwitch;
        this.cscProxyGlobal = cscProxyGlobal;
        this.clProxy = clProxy;
        this.clDirect = clDirect;
        this.clBlock = clBlock;
    }

    @Override
    @NonNull
    public final View getRoot() {
        // Declared as View, so LinearLayout-specific calls need the field or a cast.
        return rootView;
    }

    @NonNull
    public static ActivityRoutingSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRoutingSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.activity_routing_settings, parent, false);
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
    public static ActivityRoutingSettingsBinding bind(@NonNull View rootView) {
        int id;
        // Order of checks: toolbar, cl_proxy_edit_switch, csc_proxy_global, cl_proxy, cl_direct,
        // cl_block. The first one missing in this order is reported and later ones are not
        // searched.
        missingId: {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.cl_proxy_edit_switch;
            ConstraintLayout clProxyEditSwitch = ViewBindings.findChildViewById(rootView, id);
            if (clProxyEditSwitch == null) {
                break missingId;
            }
            id = R.id.csc_proxy_global;
            // The lookup result is cast to SwitchCompat at this assignment, so another view class
            // under this id throws ClassCastException instead of giving null.
            SwitchCompat cscProxyGlobal = ViewBindings.findChildViewById(rootView, id);
            if (cscProxyGlobal == null) {
                break missingId;
            }
            id = R.id.cl_proxy;
            ConstraintLayout clProxy = ViewBindings.findChildViewById(rootView, id);
            if (clProxy == null) {
                break missingId;
            }
            id = R.id.cl_direct;
            ConstraintLayout clDirect = ViewBindings.findChildViewById(rootView, id);
            if (clDirect == null) {
                break missingId;
            }
            id = R.id.cl_block;
            ConstraintLayout clBlock = ViewBindings.findChildViewById(rootView, id);
            if (clBlock == null) {
                break missingId;
            }
            // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
            return new ActivityRoutingSettingsBinding((LinearLayout) rootView, toolbar,
                    clProxyEditSwitch, cscProxyGlobal, clProxy, clDirect, clBlock);
        }
        // Reached only by a break, and id still holds the lookup that failed, so the message names
        // that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}

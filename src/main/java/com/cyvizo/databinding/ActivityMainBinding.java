/*
 * Holds references to the views of activity_main: the drawer root, the toolbar and its buttons and
 * texts, the power controls, the hwid row, the config group list, the empty-list panel and a
 * fragment container. bind checks 18 child ids in a fixed order and stops at the first one
 * missing. The constructor stores each found view, then fills the alias fields from the same
 * arguments, so no view is looked up twice. Callers use either name set, and both reach the same
 * objects.
 */
package com.cyvizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.R;
import com.google.android.material.button.MaterialButton;

/**
 * Binding for activity_main: a DrawerLayout root whose content is root_layout, with a start
 * drawer panel.
 *
 * <p>The D-pad focus code names some views differently from MainActivity. Those names are extra
 * fields holding the same views: topStartView is toolbarMainSettings, topEndView is
 * toolbarMainAdd, headerView is btnPower, rvConfigs, recyclerView and groupList are
 * rvConfigGroups, noConfigsFirstView is btnClipboard and noConfigsSecondView is btnQrCode.
 */
public final class ActivityMainBinding implements ViewBinding {
    /**
     * Private, unlike the other bindings here, so the drawer is reachable only through getRoot.
     */
    @NonNull
    private final DrawerLayout rootView;

    /**
     * The drawer's content container, found by id like any other child.
     */
    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final LinearLayout toolbarLeftSide;

    @NonNull
    public final MaterialButton toolbarMainSettings;

    @NonNull
    public final TextView toolbarGeoFilesText;

    @NonNull
    public final TextView toolbarMainDevMode;

    @NonNull
    public final MaterialButton toolbarMainAdd;

    /**
     * The circle and the power icon are separate views, and bind requires both.
     */
    @NonNull
    public final ImageView btnPowerCircle;

    @NonNull
    public final ImageView btnPower;

    @NonNull
    public final TextView tvTestCurrentConfig;

    @NonNull
    public final TextView tvHideAll;

    /**
     * The hwid row and the text inside it are separate required ids, so removing either from the
     * layout breaks bind.
     */
    @NonNull
    public final LinearLayout llHwid;

    @NonNull
    public final TextView tvHwid;

    /**
     * This one view also backs three alias fields, so a change to it, such as its adapter, is seen
     * through every one of those names.
     */
    @NonNull
    public final RecyclerView rvConfigGroups;

    @NonNull
    public final LinearLayout layoutNoConfigs;

    @NonNull
    public final MaterialButton btnClipboard;

    @NonNull
    public final MaterialButton btnQrCode;

    /**
     * Required like the rest, so a layout without the container fails in bind, not later when a
     * fragment is added.
     */
    @NonNull
    public final FragmentContainerView fragmentContainerView;

    /** Same view as toolbarMainSettings. */
    @NonNull
    public final MaterialButton topStartView;

    /** Same view as toolbarMainAdd. */
    @NonNull
    public final MaterialButton topEndView;

    /** Same view as btnPower. */
    @NonNull
    public final ImageView headerView;

    /** Same view as rvConfigGroups. */
    @NonNull
    public final RecyclerView rvConfigs;

    /** Same view as rvConfigGroups. */
    @NonNull
    public final RecyclerView recyclerView;

    /** Same view as rvConfigGroups. */
    @NonNull
    public final RecyclerView groupList;

    /** Same view as btnClipboard. */
    @NonNull
    public final MaterialButton noConfigsFirstView;

    /** Same view as btnQrCode. */
    @NonNull
    public final MaterialButton noConfigsSecondView;

    public ActivityMainBinding(@NonNull DrawerLayout rootView,
                               @NonNull FrameLayout rootLayout,
                               @NonNull Toolbar toolbar,
                               @NonNull LinearLayout toolbarLeftSide,
                               @NonNull MaterialButton toolbarMainSettings,
                               @NonNull TextView toolbarGeoFilesText,
                               @NonNull TextView toolbarMainDevMode,
                               @NonNull MaterialButton toolbarMainAdd,
                               @NonNull ImageView btnPowerCircle,
                               @NonNull ImageView btnPower,
                               @NonNull TextView tvTestCurrentConfig,
                               @NonNull TextView tvHideAll,
                               @NonNull LinearLayout llHwid,
                               @NonNull TextView tvHwid,
                               @NonNull RecyclerView rvConfigGroups,
                               @NonNull LinearLayout layoutNoConfigs,
                               @NonNull MaterialButton btnClipboard,
                               @NonNull MaterialButton btnQrCode,
                               @NonNull FragmentContainerView fragmentContainerView) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
        this.toolbarLeftSide = toolbarLeftSide;
        this.toolbarMainSettings = toolbarMainSettings;
        this.toolbarGeoFilesText = toolbarGeoFilesText;
        this.toolbarMainDevMode = toolbarMainDevMode;
        this.toolbarMainAdd = toolbarMainAdd;
        this.btnPowerCircle = btnPowerCircle;
        this.btnPower = btnPower;
        this.tvTestCurrentConfig = tvTestCurrentConfig;
        this.tvHideAll = tvHideAll;
        this.llHwid = llHwid;
        this.tvHwid = tvHwid;
        this.rvConfigGroups = rvConfigGroups;
        this.layoutNoConfigs = layoutNoConfigs;
        this.btnClipboard = btnClipboard;
        this.btnQrCode = btnQrCode;
        this.fragmentContainerView = fragmentContainerView;
        // The aliases take the same argument objects, so for example topStartView ==
        // toolbarMainSettings is true. Because the fields are final, the pairs can never drift
        // apart.
        this.topStartView = toolbarMainSettings;
        this.topEndView = toolbarMainAdd;
        this.headerView = btnPower;
        this.rvConfigs = rvConfigGroups;
        this.recyclerView = rvConfigGroups;
        this.groupList = rvConfigGroups;
        this.noConfigsFirstView = btnClipboard;
        this.noConfigsSecondView = btnQrCode;
    }

    /**
     * Narrows ViewBinding.getRoot's View to DrawerLayout, so callers can open or close the drawer
     * without a cast.
     */
    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Same pattern as the other bindings: inflate without attaching, add to the parent only if
        // asked, then bind the new root.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        int id;
        // The lookup order decides which id the error names when several are missing. For example,
        // with both toolbar and btn_power absent, the message names toolbar, because it is checked
        // earlier.
        missingId:
        {
            // findChildViewById searches the descendants of rootView, so views nested inside
            // root_layout or the drawer panel are found from the drawer root.
            id = R.id.root_layout;
            FrameLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
            if (rootLayout == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.toolbar_left_side;
            LinearLayout toolbarLeftSide = ViewBindings.findChildViewById(rootView, id);
            if (toolbarLeftSide == null) {
                break missingId;
            }

            id = R.id.toolbar_main_settings;
            MaterialButton toolbarMainSettings = ViewBindings.findChildViewById(rootView, id);
            if (toolbarMainSettings == null) {
                break missingId;
            }

            id = R.id.toolbar_geo_files_text;
            TextView toolbarGeoFilesText = ViewBindings.findChildViewById(rootView, id);
            if (toolbarGeoFilesText == null) {
                break missingId;
            }

            id = R.id.toolbar_main_dev_mode;
            TextView toolbarMainDevMode = ViewBindings.findChildViewById(rootView, id);
            if (toolbarMainDevMode == null) {
                break missingId;
            }

            id = R.id.toolbar_main_add;
            MaterialButton toolbarMainAdd = ViewBindings.findChildViewById(rootView, id);
            if (toolbarMainAdd == null) {
                break missingId;
            }

            id = R.id.btn_power_circle;
            ImageView btnPowerCircle = ViewBindings.findChildViewById(rootView, id);
            if (btnPowerCircle == null) {
                break missingId;
            }

            id = R.id.btn_power;
            ImageView btnPower = ViewBindings.findChildViewById(rootView, id);
            if (btnPower == null) {
                break missingId;
            }

            id = R.id.tv_test_current_config;
            TextView tvTestCurrentConfig = ViewBindings.findChildViewById(rootView, id);
            if (tvTestCurrentConfig == null) {
                break missingId;
            }

            id = R.id.tv_hide_all;
            TextView tvHideAll = ViewBindings.findChildViewById(rootView, id);
            if (tvHideAll == null) {
                break missingId;
            }

            id = R.id.ll_hwid;
            LinearLayout llHwid = ViewBindings.findChildViewById(rootView, id);
            if (llHwid == null) {
                break missingId;
            }

            id = R.id.tv_hwid;
            TextView tvHwid = ViewBindings.findChildViewById(rootView, id);
            if (tvHwid == null) {
                break missingId;
            }

            // One lookup serves rvConfigGroups and its three aliases.
            id = R.id.rv_config_groups;
            RecyclerView rvConfigGroups = ViewBindings.findChildViewById(rootView, id);
            if (rvConfigGroups == null) {
                break missingId;
            }

            id = R.id.layout_no_configs;
            LinearLayout layoutNoConfigs = ViewBindings.findChildViewById(rootView, id);
            if (layoutNoConfigs == null) {
                break missingId;
            }

            id = R.id.btn_clipboard;
            MaterialButton btnClipboard = ViewBindings.findChildViewById(rootView, id);
            if (btnClipboard == null) {
                break missingId;
            }

            id = R.id.btn_qr_code;
            MaterialButton btnQrCode = ViewBindings.findChildViewById(rootView, id);
            if (btnQrCode == null) {
                break missingId;
            }

            id = R.id.fragment_container_view;
            FragmentContainerView fragmentContainerView =
                    ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainerView == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a DrawerLayout; any other root throws
            // ClassCastException even when every child id was found.
            return new ActivityMainBinding((DrawerLayout) rootView, rootLayout, toolbar,
                    toolbarLeftSide, toolbarMainSettings, toolbarGeoFilesText, toolbarMainDevMode,
                    toolbarMainAdd, btnPowerCircle, btnPower, tvTestCurrentConfig, tvHideAll,
                    llHwid, tvHwid, rvConfigGroups, layoutNoConfigs, btnClipboard, btnQrCode,
                    fragmentContainerView);
        }
        // getResourceName gives the full package:id/name form, so the message names the exact
        // missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Wraps one subscription card layout and keeps typed references to the card's header controls, its
 * meta info block and the nested server list, 24 views in all counting the root. Both inflate
 * overloads end in bind, which looks up 23 ids below the root in a fixed order. It returns a
 * complete binding or throws, naming the first absent id. The constructor also sets configList to
 * the same RecyclerView object as configGroupRvConfig, so settings applied through either name act
 * on one list. The fields are final, so a binding stays tied to the one tree it was built from.
 */
package com.cyvizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.R;

/**
 * Binding for item_recycler_config_group: one subscription card with its header controls, the
 * meta info block (traffic, expiry, links, announce) and the nested list of servers.
 *
 * <p>The focus code calls the nested list configList; that field holds the same view as
 * configGroupRvConfig.
 */
public final class ItemRecyclerConfigGroupBinding implements ViewBinding {
    /**
     * Private; it is exposed only through getRoot and is set from the cast in bind.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The first id checked in bind, so a layout that lacks every view reports config_group_main.
     */
    @NonNull
    public final LinearLayout configGroupMain;

    /**
     * The card-level checkbox. The server row binding has its own field under the same
     * config_group_checkbox id, and each binding resolves that id only inside its own tree.
     */
    @NonNull
    public final CheckBox configGroupCheckbox;

    @NonNull
    public final TextView configGroupName;

    @NonNull
    public final TextView configGroupPin;

    @NonNull
    public final TextView configGroupExtraStatus;

    @NonNull
    public final TextView configGroupRefresh;

    @NonNull
    public final TextView configGroupPing;

    @NonNull
    public final TextView configGroupMore;

    /**
     * The only header control typed as ImageView; the other header actions are TextViews, so text
     * setters do not apply to it.
     */
    @NonNull
    public final ImageView configGroupExpandCollapse;

    @NonNull
    public final TextView configGroupDescription;

    /**
     * Four LinearLayout fields cover the meta block. Because they share one type, the constructor
     * cannot catch a swap among them, so they must be passed in the order bind finds them.
     */
    @NonNull
    public final LinearLayout configGroupMetaInfo;

    @NonNull
    public final LinearLayout configGroupMetaInfoLayout;

    @NonNull
    public final LinearLayout configGroupMetaUserInfo;

    @NonNull
    public final LinearLayout configGroupMetaProgress;

    /**
     * The only ProgressBar in the binding; a different widget class under pb_horizontal fails the
     * cast in bind.
     */
    @NonNull
    public final ProgressBar pbHorizontal;

    /**
     * Like expireText, a plain TextView; bind checks only that it is present and of the right
     * type, never what it contains.
     */
    @NonNull
    public final TextView trafficCount;

    @NonNull
    public final TextView expireText;

    @NonNull
    public final ImageView iconLink;

    @NonNull
    public final ImageView iconWebPage;

    /**
     * Typed as plain View, so any widget class under divider_middle passes the lookup.
     */
    @NonNull
    public final View dividerMiddle;

    @NonNull
    public final ConstraintLayout configGroupMetaInfoAnnounceLayout;

    /**
     * Both the announce layout and announceText are required, so this class cannot bind a card
     * layout that has no announce area.
     */
    @NonNull
    public final TextView announceText;

    /**
     * The last id checked; the binding is built only after it is found.
     */
    @NonNull
    public final RecyclerView configGroupRvConfig;

    /** Same view as configGroupRvConfig. */
    @NonNull
    public final RecyclerView configList;

    /**
     * Takes 24 positional arguments in declaration order. Many are TextView or LinearLayout, so a
     * swapped pair compiles and binds the wrong view without any error.
     */
    public ItemRecyclerConfigGroupBinding(@NonNull LinearLayout rootView,
                                          @NonNull LinearLayout configGroupMain,
                                          @NonNull CheckBox configGroupCheckbox,
                                          @NonNull TextView configGroupName,
                                          @NonNull TextView configGroupPin,
                                          @NonNull TextView configGroupExtraStatus,
                                          @NonNull TextView configGroupRefresh,
                                          @NonNull TextView configGroupPing,
                                          @NonNull TextView configGroupMore,
                                          @NonNull ImageView configGroupExpandCollapse,
                                          @NonNull TextView configGroupDescription,
                                          @NonNull LinearLayout configGroupMetaInfo,
                                          @NonNull LinearLayout configGroupMetaInfoLayout,
                                          @NonNull LinearLayout configGroupMetaUserInfo,
                                          @NonNull LinearLayout configGroupMetaProgress,
                                          @NonNull ProgressBar pbHorizontal,
                                          @NonNull TextView trafficCount,
                                          @NonNull TextView expireText,
                                          @NonNull ImageView iconLink,
                                          @NonNull ImageView iconWebPage,
                                          @NonNull View dividerMiddle,
                                          @NonNull ConstraintLayout configGroupMetaInfoAnnounceLayout,
                                          @NonNull TextView announceText,
                                          @NonNull RecyclerView configGroupRvConfig) {
        this.rootView = rootView;
        this.configGroupMain = configGroupMain;
        this.configGroupCheckbox = configGroupCheckbox;
        this.configGroupName = configGroupName;
        this.configGroupPin = configGroupPin;
        this.configGroupExtraStatus = configGroupExtraStatus;
        this.configGroupRefresh = configGroupRefresh;
        this.configGroupPing = configGroupPing;
        this.configGroupMore = configGroupMore;
        this.configGroupExpandCollapse = configGroupExpandCollapse;
        this.configGroupDescription = configGroupDescription;
        this.configGroupMetaInfo = configGroupMetaInfo;
        this.configGroupMetaInfoLayout = configGroupMetaInfoLayout;
        this.configGroupMetaUserInfo = configGroupMetaUserInfo;
        this.configGroupMetaProgress = configGroupMetaProgress;
        this.pbHorizontal = pbHorizontal;
        this.trafficCount = trafficCount;
        this.expireText = expireText;
        this.iconLink = iconLink;
        this.iconWebPage = iconWebPage;
        this.dividerMiddle = dividerMiddle;
        this.configGroupMetaInfoAnnounceLayout = configGroupMetaInfoAnnounceLayout;
        this.announceText = announceText;
        this.configGroupRvConfig = configGroupRvConfig;
        // An alias, not a second lookup: configList and configGroupRvConfig are the same object,
        // so no separate id is needed in the layout.
        this.configList = configGroupRvConfig;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Detached inflation with no parent, so the root's XML layout params are not applied.
     */
    @NonNull
    public static ItemRecyclerConfigGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent only supplies layout params during inflation. Attaching is a separate addView
     * call, which needs a non-null parent when attachToParent is true.
     */
    @NonNull
    public static ItemRecyclerConfigGroupBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_recycler_config_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Walks the 23 ids from top to bottom, storing each in id before its lookup so the exit path
     * can name it. If icon_link and announce_text are both absent, the error names icon_link
     * because it is checked first.
     */
    @NonNull
    public static ItemRecyclerConfigGroupBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.config_group_main;
            LinearLayout configGroupMain = ViewBindings.findChildViewById(rootView, id);
            if (configGroupMain == null) {
                break missingId;
            }

            id = R.id.config_group_checkbox;
            CheckBox configGroupCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (configGroupCheckbox == null) {
                break missingId;
            }

            id = R.id.config_group_name;
            TextView configGroupName = ViewBindings.findChildViewById(rootView, id);
            if (configGroupName == null) {
                break missingId;
            }

            id = R.id.config_group_pin;
            TextView configGroupPin = ViewBindings.findChildViewById(rootView, id);
            if (configGroupPin == null) {
                break missingId;
            }

            id = R.id.config_group_extra_status;
            TextView configGroupExtraStatus = ViewBindings.findChildViewById(rootView, id);
            if (configGroupExtraStatus == null) {
                break missingId;
            }

            id = R.id.config_group_refresh;
            TextView configGroupRefresh = ViewBindings.findChildViewById(rootView, id);
            if (configGroupRefresh == null) {
                break missingId;
            }

            id = R.id.config_group_ping;
            TextView configGroupPing = ViewBindings.findChildViewById(rootView, id);
            if (configGroupPing == null) {
                break missingId;
            }

            id = R.id.config_group_more;
            TextView configGroupMore = ViewBindings.findChildViewById(rootView, id);
            if (configGroupMore == null) {
                break missingId;
            }

            id = R.id.config_group_expand_collapse;
            ImageView configGroupExpandCollapse = ViewBindings.findChildViewById(rootView, id);
            if (configGroupExpandCollapse == null) {
                break missingId;
            }

            id = R.id.config_group_description;
            TextView configGroupDescription = ViewBindings.findChildViewById(rootView, id);
            if (configGroupDescription == null) {
                break missingId;
            }

            id = R.id.config_group_meta_info;
            LinearLayout configGroupMetaInfo = ViewBindings.findChildViewById(rootView, id);
            if (configGroupMetaInfo == null) {
                break missingId;
            }

            id = R.id.config_group_meta_info_layout;
            LinearLayout configGroupMetaInfoLayout = ViewBindings.findChildViewById(rootView, id);
            if (configGroupMetaInfoLayout == null) {
                break missingId;
            }

            id = R.id.config_group_meta_user_info;
            LinearLayout configGroupMetaUserInfo = ViewBindings.findChildViewById(rootView, id);
            if (configGroupMetaUserInfo == null) {
                break missingId;
            }

            id = R.id.config_group_meta_progress;
            LinearLayout configGroupMetaProgress = ViewBindings.findChildViewById(rootView, id);
            if (configGroupMetaProgress == null) {
                break missingId;
            }

            id = R.id.pb_horizontal;
            ProgressBar pbHorizontal = ViewBindings.findChildViewById(rootView, id);
            if (pbHorizontal == null) {
                break missingId;
            }

            id = R.id.traffic_count;
            TextView trafficCount = ViewBindings.findChildViewById(rootView, id);
            if (trafficCount == null) {
                break missingId;
            }

            id = R.id.expire_text;
            TextView expireText = ViewBindings.findChildViewById(rootView, id);
            if (expireText == null) {
                break missingId;
            }

            id = R.id.icon_link;
            ImageView iconLink = ViewBindings.findChildViewById(rootView, id);
            if (iconLink == null) {
                break missingId;
            }

            id = R.id.icon_web_page;
            ImageView iconWebPage = ViewBindings.findChildViewById(rootView, id);
            if (iconWebPage == null) {
                break missingId;
            }

            id = R.id.divider_middle;
            View dividerMiddle = ViewBindings.findChildViewById(rootView, id);
            if (dividerMiddle == null) {
                break missingId;
            }

            id = R.id.config_group_meta_info_announce_layout;
            ConstraintLayout configGroupMetaInfoAnnounceLayout =
                    ViewBindings.findChildViewById(rootView, id);
            if (configGroupMetaInfoAnnounceLayout == null) {
                break missingId;
            }

            id = R.id.announce_text;
            TextView announceText = ViewBindings.findChildViewById(rootView, id);
            if (announceText == null) {
                break missingId;
            }

            id = R.id.config_group_rv_config;
            RecyclerView configGroupRvConfig = ViewBindings.findChildViewById(rootView, id);
            if (configGroupRvConfig == null) {
                break missingId;
            }

            // The arguments follow the field order exactly. configList is left out because the
            // constructor derives it from configGroupRvConfig.
            return new ItemRecyclerConfigGroupBinding((LinearLayout) rootView, configGroupMain,
                    configGroupCheckbox, configGroupName, configGroupPin, configGroupExtraStatus,
                    configGroupRefresh, configGroupPing, configGroupMore, configGroupExpandCollapse,
                    configGroupDescription, configGroupMetaInfo, configGroupMetaInfoLayout,
                    configGroupMetaUserInfo, configGroupMetaProgress, pbHorizontal, trafficCount,
                    expireText, iconLink, iconWebPage, dividerMiddle,
                    configGroupMetaInfoAnnounceLayout, announceText, configGroupRvConfig);
        }
        // Reached only through break, with id still holding the failed lookup; getResourceName
        // turns it into the package:id/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

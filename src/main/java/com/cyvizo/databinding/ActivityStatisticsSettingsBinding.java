/*
 * Exposes the statistics layout as typed fields: a toolbar and eight pairs, each a
 * ConstraintLayout row with the TextView for its figure. inflate builds the tree and hands it to
 * bind, which looks up all seventeen child views in a fixed order and passes them to the
 * constructor; bind alone serves a tree inflated elsewhere. Nothing in this class writes text or
 * sets listeners; the fields are final references set once. getRoot returns the LinearLayout type
 * itself, so callers need no cast.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.R;

/**
 * View binding for the statistics screen: one focusable row per figure, each with the TextView
 * that shows its value, from the time the connection started down to the direct traffic.
 */
public final class ActivityStatisticsSettingsBinding implements ViewBinding {
    /**
     * bind casts the given root to LinearLayout, so a layout whose top view is another type fails
     * with ClassCastException before the constructor runs.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Found by its own id, separately from tvConnectedSince, so the layout must keep both ids even
     * if a caller only touches one of them.
     */
    @NonNull
    public final ConstraintLayout clConnectedSince;

    @NonNull
    public final TextView tvConnectedSince;

    @NonNull
    public final ConstraintLayout clConnectedTime;

    @NonNull
    public final TextView tvConnectedTime;

    /**
     * The two speed rows come before the four total rows in both the field order and the lookup
     * order in bind.
     */
    @NonNull
    public final ConstraintLayout clProxyDownloadSpeed;

    @NonNull
    public final TextView tvProxyDownloadSpeed;

    @NonNull
    public final ConstraintLayout clProxyUploadSpeed;

    @NonNull
    public final TextView tvProxyUploadSpeed;

    /**
     * Proxy totals come before direct totals; the direct pair at the end is the last thing bind
     * checks.
     */
    @NonNull
    public final ConstraintLayout clProxyDownloadTotal;

    @NonNull
    public final TextView tvProxyDownloadTotal;

    @NonNull
    public final ConstraintLayout clProxyUploadTotal;

    @NonNull
    public final TextView tvProxyUploadTotal;

    /**
     * Like every field, its type comes from the declared variable in bind, because
     * findChildViewById is generic; a view with this id of another class fails with
     * ClassCastException there.
     */
    @NonNull
    public final ConstraintLayout clDirectDownloadTotal;

    @NonNull
    public final TextView tvDirectDownloadTotal;

    @NonNull
    public final ConstraintLayout clDirectUploadTotal;

    @NonNull
    public final TextView tvDirectUploadTotal;

    /**
     * Eighteen parameters in declaration order, each row's ConstraintLayout before its TextView;
     * swapping two arguments of the same type still compiles, so any caller other than bind must
     * keep this order by hand.
     */
    public ActivityStatisticsSettingsBinding(@NonNull LinearLayout rootView,
                                             @NonNull Toolbar toolbar,
                                             @NonNull ConstraintLayout clConnectedSince,
                                             @NonNull TextView tvConnectedSince,
                                             @NonNull ConstraintLayout clConnectedTime,
                                             @NonNull TextView tvConnectedTime,
                                             @NonNull ConstraintLayout clProxyDownloadSpeed,
                                             @NonNull TextView tvProxyDownloadSpeed,
                                             @NonNull ConstraintLayout clProxyUploadSpeed,
                                             @NonNull TextView tvProxyUploadSpeed,
                                             @NonNull ConstraintLayout clProxyDownloadTotal,
                                             @NonNull TextView tvProxyDownloadTotal,
                                             @NonNull ConstraintLayout clProxyUploadTotal,
                                             @NonNull TextView tvProxyUploadTotal,
                                             @NonNull ConstraintLayout clDirectDownloadTotal,
                                             @NonNull TextView tvDirectDownloadTotal,
                                             @NonNull ConstraintLayout clDirectUploadTotal,
                                             @NonNull TextView tvDirectUploadTotal) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.clConnectedSince = clConnectedSince;
        this.tvConnectedSince = tvConnectedSince;
        this.clConnectedTime = clConnectedTime;
        this.tvConnectedTime = tvConnectedTime;
        this.clProxyDownloadSpeed = clProxyDownloadSpeed;
        this.tvProxyDownloadSpeed = tvProxyDownloadSpeed;
        this.clProxyUploadSpeed = clProxyUploadSpeed;
        this.tvProxyUploadSpeed = tvProxyUploadSpeed;
        this.clProxyDownloadTotal = clProxyDownloadTotal;
        this.tvProxyDownloadTotal = tvProxyDownloadTotal;
        this.clProxyUploadTotal = clProxyUploadTotal;
        this.tvProxyUploadTotal = tvProxyUploadTotal;
        this.clDirectDownloadTotal = clDirectDownloadTotal;
        this.tvDirectDownloadTotal = tvDirectDownloadTotal;
        this.clDirectUploadTotal = clDirectUploadTotal;
        this.tvDirectUploadTotal = tvDirectUploadTotal;
    }

    /**
     * Narrows the return type to LinearLayout, which the ViewBinding interface allows because Java
     * return types are covariant.
     */
    @Override
    @NonNull
    public final LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityStatisticsSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching, so the root's layout_ attributes are not resolved against
        // any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityStatisticsSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here so parent serves only for layout parameters; with
        // attachToParent true the parent must be non-null or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_statistics_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the first id missing under rootView.
     */
    @NonNull
    public static ActivityStatisticsSettingsBinding bind(@NonNull View rootView) {
        // Reassigned before each lookup so that, after a break, it holds the id that came back
        // null.
        int id;
        // A break jumps past the return to the throw at the end; the block itself only exits by
        // return or break.
        missingId: {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // From here each row's container is looked up before its TextView, matching the
            // constructor's parameter order.
            id = R.id.cl_connected_since;
            ConstraintLayout clConnectedSince = ViewBindings.findChildViewById(rootView, id);
            if (clConnectedSince == null) {
                break missingId;
            }

            id = R.id.tv_connected_since;
            TextView tvConnectedSince = ViewBindings.findChildViewById(rootView, id);
            if (tvConnectedSince == null) {
                break missingId;
            }

            id = R.id.cl_connected_time;
            ConstraintLayout clConnectedTime = ViewBindings.findChildViewById(rootView, id);
            if (clConnectedTime == null) {
                break missingId;
            }

            id = R.id.tv_connected_time;
            TextView tvConnectedTime = ViewBindings.findChildViewById(rootView, id);
            if (tvConnectedTime == null) {
                break missingId;
            }

            id = R.id.cl_proxy_download_speed;
            ConstraintLayout clProxyDownloadSpeed = ViewBindings.findChildViewById(rootView, id);
            if (clProxyDownloadSpeed == null) {
                break missingId;
            }

            id = R.id.tv_proxy_download_speed;
            TextView tvProxyDownloadSpeed = ViewBindings.findChildViewById(rootView, id);
            if (tvProxyDownloadSpeed == null) {
                break missingId;
            }

            id = R.id.cl_proxy_upload_speed;
            ConstraintLayout clProxyUploadSpeed = ViewBindings.findChildViewById(rootView, id);
            if (clProxyUploadSpeed == null) {
                break missingId;
            }

            // Worked case: if tv_proxy_upload_speed and cl_direct_upload_total are both missing,
            // the search stops here at the ninth of seventeen lookups and only
            // tv_proxy_upload_speed is reported; the later id shows up only after this one is
            // restored.
            id = R.id.tv_proxy_upload_speed;
            TextView tvProxyUploadSpeed = ViewBindings.findChildViewById(rootView, id);
            if (tvProxyUploadSpeed == null) {
                break missingId;
            }

            id = R.id.cl_proxy_download_total;
            ConstraintLayout clProxyDownloadTotal = ViewBindings.findChildViewById(rootView, id);
            if (clProxyDownloadTotal == null) {
                break missingId;
            }

            id = R.id.tv_proxy_download_total;
            TextView tvProxyDownloadTotal = ViewBindings.findChildViewById(rootView, id);
            if (tvProxyDownloadTotal == null) {
                break missingId;
            }

            id = R.id.cl_proxy_upload_total;
            ConstraintLayout clProxyUploadTotal = ViewBindings.findChildViewById(rootView, id);
            if (clProxyUploadTotal == null) {
                break missingId;
            }

            id = R.id.tv_proxy_upload_total;
            TextView tvProxyUploadTotal = ViewBindings.findChildViewById(rootView, id);
            if (tvProxyUploadTotal == null) {
                break missingId;
            }

            id = R.id.cl_direct_download_total;
            ConstraintLayout clDirectDownloadTotal = ViewBindings.findChildViewById(rootView, id);
            if (clDirectDownloadTotal == null) {
                break missingId;
            }

            id = R.id.tv_direct_download_total;
            TextView tvDirectDownloadTotal = ViewBindings.findChildViewById(rootView, id);
            if (tvDirectDownloadTotal == null) {
                break missingId;
            }

            id = R.id.cl_direct_upload_total;
            ConstraintLayout clDirectUploadTotal = ViewBindings.findChildViewById(rootView, id);
            if (clDirectUploadTotal == null) {
                break missingId;
            }

            id = R.id.tv_direct_upload_total;
            TextView tvDirectUploadTotal = ViewBindings.findChildViewById(rootView, id);
            if (tvDirectUploadTotal == null) {
                break missingId;
            }

            // Reached only when all seventeen lookups found a view; the cast of the root to
            // LinearLayout happens only now.
            return new ActivityStatisticsSettingsBinding((LinearLayout) rootView, toolbar,
                    clConnectedSince, tvConnectedSince, clConnectedTime, tvConnectedTime,
                    clProxyDownloadSpeed, tvProxyDownloadSpeed, clProxyUploadSpeed,
                    tvProxyUploadSpeed, clProxyDownloadTotal, tvProxyDownloadTotal,
                    clProxyUploadTotal, tvProxyUploadTotal, clDirectDownloadTotal,
                    tvDirectDownloadTotal, clDirectUploadTotal, tvDirectUploadTotal);
        }
        // getResourceName gives the full package:type/entry form, so the message reads like
        // "Missing required view with ID: <package>:id/tv_direct_upload_total".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}

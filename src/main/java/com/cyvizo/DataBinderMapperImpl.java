package com.cyvizo;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyvizo.databinding.FragmentDialogSubscriptionEditBindingImpl;
import com.cyvizo.databinding.ActivityReportBindingImpl;
import com.cyvizo.databinding.ActivityResetSettingsBindingImpl;
import com.cyvizo.databinding.ActivitySubscriptionSettingsBindingImpl;
import com.cyvizo.databinding.ActivityVpnSettingsBindingImpl;

/**
 * Creates the binding of a data-bound layout of the app from its root view, which carries the tag
 * {@code layout/<name>_0}.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (layoutId == R.layout.fragment_dialog_subscription_edit) {
            if ("layout/fragment_dialog_subscription_edit_0".equals(tag)) {
                return new FragmentDialogSubscriptionEditBindingImpl(component, view);
            }
            throw new IllegalArgumentException(
                    "The tag for fragment_dialog_subscription_edit is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.activity_report) {
            if ("layout/activity_report_0".equals(tag)) {
                return new ActivityReportBindingImpl(component, view);
            }
            throw new IllegalArgumentException(
                    "The tag for activity_report is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.activity_reset_settings) {
            if ("layout/activity_reset_settings_0".equals(tag)) {
                return new ActivityResetSettingsBindingImpl(component, view);
            }
            throw new IllegalArgumentException(
                    "The tag for activity_reset_settings is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.activity_subscription_settings) {
            if ("layout/activity_subscription_settings_0".equals(tag)) {
                return new ActivitySubscriptionSettingsBindingImpl(component, view);
            }
            throw new IllegalArgumentException(
                    "The tag for activity_subscription_settings is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.activity_vpn_settings) {
            if ("layout/activity_vpn_settings_0".equals(tag)) {
                return new ActivityVpnSettingsBindingImpl(component, view);
            }
            throw new IllegalArgumentException(
                    "The tag for activity_vpn_settings is invalid. Received: " + tag);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/fragment_dialog_subscription_edit_0".equals(tag)) {
            return R.layout.fragment_dialog_subscription_edit;
        }
        if ("layout/activity_report_0".equals(tag)) {
            return R.layout.activity_report;
        }
        if ("layout/activity_reset_settings_0".equals(tag)) {
            return R.layout.activity_reset_settings;
        }
        if ("layout/activity_subscription_settings_0".equals(tag)) {
            return R.layout.activity_subscription_settings;
        }
        if ("layout/activity_vpn_settings_0".equals(tag)) {
            return R.layout.activity_vpn_settings;
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}

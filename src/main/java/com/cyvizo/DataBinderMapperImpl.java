package com.cyvizo;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyvizo.databinding.FragmentDialogSubscriptionEditBindingImpl;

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
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}

package com.cyvizo.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class SpinnerDropdownItemBinding implements ViewBinding {
    @Override
    public final View getRoot() {
        return null;
    }
}

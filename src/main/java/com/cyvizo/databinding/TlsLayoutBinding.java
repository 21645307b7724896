package com.cyvizo.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class TlsLayoutBinding implements ViewBinding {
    @Override
    public final View getRoot() {
        return null;
    }
}

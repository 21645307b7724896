/*
 * Implements ViewBinding with no views; getRoot always returns null.
 */
package com.cyvizo.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class DialogAlertBinding implements ViewBinding {
    @Override
    public final View getRoot() {
        return null;
    }
}

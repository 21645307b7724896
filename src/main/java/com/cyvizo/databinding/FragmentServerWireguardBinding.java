/*
 * ViewBinding with nothing bound; callers asking getRoot receive null, not a view.
 */
package com.cyvizo.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class FragmentServerWireguardBinding implements ViewBinding {
    @Override
    public final View getRoot() {
        return null;
    }
}

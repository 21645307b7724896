package com.cyvizo.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

/**
 * Holds only the root LinearLayout and the toolbar. getRoot returns that root.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final Toolbar toolbar;

  public ActivitySettingsBinding(LinearLayout rootView, Toolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}

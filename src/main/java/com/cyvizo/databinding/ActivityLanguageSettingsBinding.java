package com.cyvizo.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Plain holder for views inflated elsewhere; getRoot returns the LinearLayout given to the
 * constructor, not the RecyclerView.
 */
public final class ActivityLanguageSettingsBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final RecyclerView recyclerView;
  public final Toolbar toolbar;

  public ActivityLanguageSettingsBinding(
      LinearLayout rootView, RecyclerView recyclerView, Toolbar toolbar
  ) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}

package com.cyvizo.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Plain holder for the search screen's views. getRoot returns the LinearLayout given to the
 * constructor. Fields are only assigned, and no listeners are attached here.
 */
public final class ActivityRoutingSettingsEditSearchBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final EditText searchEditText;

  public final RecyclerView recyclerView;

  public final Toolbar toolbar;

  public ActivityRoutingSettingsEditSearchBinding(LinearLayout rootView, EditText searchEditText,
      RecyclerView recyclerView, Toolbar toolbar) {
    this.rootView = rootView;
    this.searchEditText = searchEditText;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}

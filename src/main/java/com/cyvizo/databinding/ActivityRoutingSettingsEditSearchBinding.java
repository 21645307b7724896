/*
 * Inflates or wraps the routing edit-search layout and holds its text field, list of geo file
 * groups and toolbar. Both inflate overloads end in bind, which finds the three children by id and
 * builds the holder or throws for the first one missing.
 */
package com.cyvizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.R;

public final class ActivityRoutingSettingsEditSearchBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final EditText etRoutingContent;

  public final RecyclerView rvGeoFileGroups;

  public final Toolbar toolbar;

  /**
   * Parameter order matches bind's lookup order: text field, list, toolbar.
   */
  public ActivityRoutingSettingsEditSearchBinding(LinearLayout rootView, EditText etRoutingContent,
      RecyclerView rvGeoFileGroups, Toolbar toolbar) {
    this.rootView = rootView;
    this.etRoutingContent = etRoutingContent;
    this.rvGeoFileGroups = rvGeoFileGroups;
    this.toolbar = toolbar;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and never attaches.
   */
  public static ActivityRoutingSettingsEditSearchBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityRoutingSettingsEditSearchBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_routing_settings_edit_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds each view by its id under rootView; a missing one throws NullPointerException naming
   * its id.
   */
  public static ActivityRoutingSettingsEditSearchBinding bind(View rootView) {
    int id;
    // id always holds the lookup in progress, so a break leaves the first missing id for the
    // exception.
    missingId: {
      id = R.id.et_routing_content;
      EditText etRoutingContent = ViewBindings.findChildViewById(rootView, id);
      if (etRoutingContent == null) {
        break missingId;
      }
      id = R.id.rv_geo_file_groups;
      RecyclerView rvGeoFileGroups = ViewBindings.findChildViewById(rootView, id);
      if (rvGeoFileGroups == null) {
        break missingId;
      }
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityRoutingSettingsEditSearchBinding((LinearLayout) rootView, etRoutingContent,
          rvGeoFileGroups, toolbar);
    }
    // getResourceName throws Resources.NotFoundException when the id has no resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: " + missingId);
  }
}

/*
 * Inflates or wraps the scanner layout and holds its camera preview view and QR overlay view under
 * a FrameLayout root. bind finds both children by id and builds the holder, or throws naming the
 * first one missing.
 */
package com.cyvizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.R;
import com.cyvizo.ui.widget.QROverlayView;

public final class ActivityScannerBinding implements ViewBinding {
  public final FrameLayout rootView;

  /**
   * bind requires a QROverlayView or a subclass of it under overlay_view; another view type throws
   * ClassCastException.
   */
  public final QROverlayView overlayView;

  public final PreviewView previewView;

  public ActivityScannerBinding(FrameLayout rootView, QROverlayView overlayView,
      PreviewView previewView) {
    this.rootView = rootView;
    this.overlayView = overlayView;
    this.previewView = previewView;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static ActivityScannerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityScannerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater does not attach; addView below does, and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds each view by its id under rootView; a missing one throws NullPointerException naming
   * its id.
   */
  public static ActivityScannerBinding bind(View rootView) {
    int id;
    missingId: {
      // The overlay is checked first, so with both views absent the message names overlay_view.
      id = R.id.overlay_view;
      QROverlayView overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }
      id = R.id.preview_view;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }
      // The root must be a FrameLayout or the cast throws ClassCastException.
      return new ActivityScannerBinding((FrameLayout) rootView, overlayView, previewView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: " + missingId);
  }
}

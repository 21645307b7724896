package com.cyvizo.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;

import com.cyvizo.ui.widget.QROverlayView;

/**
 * Holds the PreviewView and the QROverlayView of the scanner screen. getRoot returns the
 * FrameLayout passed as the first argument.
 */
public final class ActivityScannerBinding implements ViewBinding {
  public final FrameLayout rootView;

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
}

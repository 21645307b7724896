/*
 * Implements ViewBinding without holding any views; getRoot always returns null.
 */
package com.cyvizo.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ActivityNoneBinding implements ViewBinding {
  @Override
  public final View getRoot() {
    return null;
  }
}

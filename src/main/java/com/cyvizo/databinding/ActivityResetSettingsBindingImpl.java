/*
 * Concrete reset-screen binding with no expressions to evaluate. Its dirty flag only records that
 * a pass is pending: the constructor and invalidateAll set it to 1 and request a rebind, and
 * executeBindings just clears it, so hasPendingBindings turns false after the first pass.
 */
package com.cyvizo.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyvizo.R;

public class ActivityResetSettingsBindingImpl extends ActivityResetSettingsBinding {
  /**
   * Slots 1 to 10 of the bindings array; slot 0 is the root LinearLayout.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.ll_main, 2);
    sViewsWithIds.put(R.id.title_category, 3);
    sViewsWithIds.put(R.id.cl_reset_user_settings, 4);
    sViewsWithIds.put(R.id.tv_reset_user_settings, 5);
    sViewsWithIds.put(R.id.tv_reset_user_settings_description, 6);
    sViewsWithIds.put(R.id.divider_1, 7);
    sViewsWithIds.put(R.id.cl_reset_settings, 8);
    sViewsWithIds.put(R.id.tv_reset_settings, 9);
    sViewsWithIds.put(R.id.tv_reset_settings_description, 10);
  }

  public long mDirtyFlags_0 = -1L;

  public ActivityResetSettingsBindingImpl(DataBindingComponent component, View view) {
    // 11 is the bindings array size, covering slots 0 to 10.
    this(component, view, ViewDataBinding.mapBindings(component, view, 11, null, sViewsWithIds));
  }

  // Receives the views mapped from the layout so they can be passed to the base class.
  private ActivityResetSettingsBindingImpl(DataBindingComponent component, View view,
      Object[] bindings) {
    // Slot 8 is cl_reset_settings, 4 is cl_reset_user_settings and 1 is the toolbar, matching the
    // base constructor's parameter order.
    super(component, view, (ConstraintLayout) bindings[8], (ConstraintLayout) bindings[4],
        (Toolbar) bindings[1]);
    ((LinearLayout) bindings[0]).setTag(null);
    setRootTag(view);
    synchronized (this) {
      mDirtyFlags_0 = 1L;
    }
    requestRebind();
  }

  @Override
  public final void executeBindings() {
    synchronized (this) {
      mDirtyFlags_0 = 0L;
    }
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags_0 == 0L) {
        return false;
      }
    }
    return true;
  }

  @Override
  protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returning false means no field change ever schedules a rebind.
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags_0 = 1L;
    }
    requestRebind();
  }

  /** The layout declares no variable. */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
}

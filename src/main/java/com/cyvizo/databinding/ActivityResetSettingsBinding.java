package com.cyvizo.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the reset screen with no bound variable. The super call declares 0 local fields, and
 * the Impl's onFieldChange never reports a change.
 */
public abstract class ActivityResetSettingsBinding extends ViewDataBinding {
  public final ConstraintLayout clResetSettings;

  public final ConstraintLayout resetUserSettingsLayout;

  public final Toolbar toolbar;

  public ActivityResetSettingsBinding(DataBindingComponent component, View view,
      ConstraintLayout clResetSettings, ConstraintLayout resetUserSettingsLayout,
      Toolbar toolbar) {
    super(component, view, 0);
    this.clResetSettings = clResetSettings;
    this.resetUserSettingsLayout = resetUserSettingsLayout;
    this.toolbar = toolbar;
  }
}

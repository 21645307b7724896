/*
 * Abstract data-binding holder for the subscription settings screen: 24 views, mostly cl rows
 * paired with csc switches, plus three edit fields, a list, a spinner and the toolbar, and the
 * bound SubscriptionSettingsState in mState. The super call reserves one observed local field.
 * Views are only stored here; nothing in this class reads or writes them.
 */
package com.cyvizo.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvizo.feature.subscription_settings.SubscriptionSettingsState;
import com.cyvizo.ui.widget.CustomSpinner;

public abstract class ActivitySubscriptionSettingsBinding extends ViewDataBinding {
  public final SwitchCompat cscAutoUpdateShowNotifications;

  public final SwitchCompat cscAutoUpdateSubsEnabled;

  public final ConstraintLayout clAutoUpdateInitialDelay;

  public final SwitchCompat cscConnectOnOpen;

  public final ConstraintLayout clAutoUpdateInterval;

  public final SwitchCompat cscPingOnOpen;

  public final ConstraintLayout clAutoUpdateShowNotifications;

  public final SwitchCompat cscRejectDuplicates;

  public final ConstraintLayout clAutoUpdateSubsEnabled;

  public final SwitchCompat cscSendHwidEnabled;

  public final ConstraintLayout clConnectOnOpen;

  public final SwitchCompat cscUpdateOnOpenEnabled;

  public final ConstraintLayout clConnectTo;

  public final FrameLayout flUserAgent;

  /**
   * Declared as a LinearLayout, while every other cl field is a ConstraintLayout.
   */
  public final LinearLayout clSendHwidEnabled;

  /**
   * rvSortServer is the only list on this screen; no adapter is set here.
   */
  public final RecyclerView rvSortServer;

  public final CustomSpinner spinnerAutoConnect;

  public final ConstraintLayout clPingOnOpen;

  public final Toolbar toolbar;

  public final AppCompatEditText etAutoUpdateInitialDelay;

  public final AppCompatEditText etAutoUpdateInterval;

  public final AppCompatEditText etUserAgent;

  public final ConstraintLayout clUpdateOnOpenEnabled;

  public final ConstraintLayout clRejectDuplicates;

  /**
   * Holds the bound SubscriptionSettingsState; it is null until assigned.
   */
  public SubscriptionSettingsState mState;

  /**
   * Parameters come in alphabetical order of their names, not field order: ten cl rows (one of
   * them the LinearLayout clSendHwidEnabled), then seven SwitchCompats, three AppCompatEditTexts,
   * the FrameLayout, list, spinner and toolbar. Because so many share a type, a caller that swaps
   * two same-typed arguments still compiles and binds the wrong views.
   */
  public ActivitySubscriptionSettingsBinding(DataBindingComponent component, View view,
      ConstraintLayout clAutoUpdateInitialDelay, ConstraintLayout clAutoUpdateInterval,
      ConstraintLayout clAutoUpdateShowNotifications, ConstraintLayout clAutoUpdateSubsEnabled,
      ConstraintLayout clConnectOnOpen, ConstraintLayout clConnectTo, ConstraintLayout clPingOnOpen,
      ConstraintLayout clRejectDuplicates, LinearLayout clSendHwidEnabled,
      ConstraintLayout clUpdateOnOpenEnabled, SwitchCompat cscAutoUpdateShowNotifications,
      SwitchCompat cscAutoUpdateSubsEnabled, SwitchCompat cscConnectOnOpen,
      SwitchCompat cscPingOnOpen, SwitchCompat cscRejectDuplicates, SwitchCompat cscSendHwidEnabled,
      SwitchCompat cscUpdateOnOpenEnabled, AppCompatEditText etAutoUpdateInitialDelay,
      AppCompatEditText etAutoUpdateInterval, AppCompatEditText etUserAgent,
      FrameLayout flUserAgent, RecyclerView rvSortServer, CustomSpinner spinnerAutoConnect,
      Toolbar toolbar) {
    // Assignments below follow field declaration order, which interleaves switches and rows, not
    // the parameter order.
    super(component, view, 1);
    this.cscAutoUpdateShowNotifications = cscAutoUpdateShowNotifications;
    this.cscAutoUpdateSubsEnabled = cscAutoUpdateSubsEnabled;
    this.clAutoUpdateInitialDelay = clAutoUpdateInitialDelay;
    this.cscConnectOnOpen = cscConnectOnOpen;
    this.clAutoUpdateInterval = clAutoUpdateInterval;
    this.cscPingOnOpen = cscPingOnOpen;
    this.clAutoUpdateShowNotifications = clAutoUpdateShowNotifications;
    this.cscRejectDuplicates = cscRejectDuplicates;
    this.clAutoUpdateSubsEnabled = clAutoUpdateSubsEnabled;
    this.cscSendHwidEnabled = cscSendHwidEnabled;
    this.clConnectOnOpen = clConnectOnOpen;
    this.cscUpdateOnOpenEnabled = cscUpdateOnOpenEnabled;
    this.clConnectTo = clConnectTo;
    this.flUserAgent = flUserAgent;
    this.clSendHwidEnabled = clSendHwidEnabled;
    this.rvSortServer = rvSortServer;
    this.spinnerAutoConnect = spinnerAutoConnect;
    this.clPingOnOpen = clPingOnOpen;
    this.toolbar = toolbar;
    this.etAutoUpdateInitialDelay = etAutoUpdateInitialDelay;
    this.etAutoUpdateInterval = etAutoUpdateInterval;
    this.etUserAgent = etUserAgent;
    this.clUpdateOnOpenEnabled = clUpdateOnOpenEnabled;
    this.clRejectDuplicates = clRejectDuplicates;
  }

  /**
   * Declared on the base type so code holding an ActivitySubscriptionSettingsBinding can bind a
   * new state without knowing the concrete class.
   */
  public abstract void setState(SubscriptionSettingsState state);
}

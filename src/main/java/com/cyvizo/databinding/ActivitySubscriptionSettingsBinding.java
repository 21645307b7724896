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

/**
 * Views of the subscription settings screen plus the SubscriptionSettingsState they show. A
 * subclass must supply setState.
 */
public abstract class ActivitySubscriptionSettingsBinding extends ViewDataBinding {
  public final SwitchCompat autoUpdateSwitch;

  public final SwitchCompat switchB;

  public final ConstraintLayout containerQ;

  public final SwitchCompat switchC;

  public final ConstraintLayout containerR;

  public final SwitchCompat switchD;

  public final ConstraintLayout containerS;

  public final SwitchCompat switchE;

  public final ConstraintLayout containerT;

  public final SwitchCompat switchF;

  public final ConstraintLayout containerU;

  public final SwitchCompat switchG;

  public final ConstraintLayout containerV;

  public final FrameLayout frameLayout;

  public final LinearLayout containerY;

  public final RecyclerView recyclerView;

  public final CustomSpinner spinnerAutoConnect;

  public final ConstraintLayout containerW;

  public final Toolbar toolbar;

  public final AppCompatEditText inputH;

  public final AppCompatEditText inputI;

  public final AppCompatEditText inputJ;

  public final ConstraintLayout containerZ;

  public final ConstraintLayout containerX;

  public SubscriptionSettingsState mState;

  /**
   * Arguments are positional: eight ConstraintLayouts, a LinearLayout, another ConstraintLayout,
   * seven SwitchCompats, three AppCompatEditTexts, then the rest. Two swapped arguments of one
   * type still compile but bind the wrong view.
   */
  public ActivitySubscriptionSettingsBinding(DataBindingComponent component, View view,
      ConstraintLayout containerQ, ConstraintLayout containerR, ConstraintLayout containerS,
      ConstraintLayout containerT, ConstraintLayout containerU, ConstraintLayout containerV,
      ConstraintLayout containerW, ConstraintLayout containerX, LinearLayout containerY,
      ConstraintLayout containerZ, SwitchCompat autoUpdateSwitch, SwitchCompat switchB,
      SwitchCompat switchC, SwitchCompat switchD, SwitchCompat switchE, SwitchCompat switchF,
      SwitchCompat switchG, AppCompatEditText inputH, AppCompatEditText inputI,
      AppCompatEditText inputJ, FrameLayout frameLayout, RecyclerView recyclerView,
      CustomSpinner spinnerAutoConnect, Toolbar toolbar) {
    // One local field is declared to ViewDataBinding, as in ActivityReportBinding.
    super(component, view, 1);
    this.autoUpdateSwitch = autoUpdateSwitch;
    this.switchB = switchB;
    this.containerQ = containerQ;
    this.switchC = switchC;
    this.containerR = containerR;
    this.switchD = switchD;
    this.containerS = containerS;
    this.switchE = switchE;
    this.containerT = containerT;
    this.switchF = switchF;
    this.containerU = containerU;
    this.switchG = switchG;
    this.containerV = containerV;
    this.frameLayout = frameLayout;
    this.containerY = containerY;
    this.recyclerView = recyclerView;
    this.spinnerAutoConnect = spinnerAutoConnect;
    this.containerW = containerW;
    this.toolbar = toolbar;
    this.inputH = inputH;
    this.inputI = inputI;
    this.inputJ = inputJ;
    this.containerZ = containerZ;
    this.containerX = containerX;
  }

  public abstract void setState(SubscriptionSettingsState state);
}

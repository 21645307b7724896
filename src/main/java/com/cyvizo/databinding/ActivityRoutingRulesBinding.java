package com.cyvizo.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cyvizo.ui.widget.CustomSpinner;

/**
 * Plain holder for the routing rules screen's views. getRoot returns the LinearLayout passed as
 * the first argument.
 */
public final class ActivityRoutingRulesBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final SwitchCompat enableSwitch;

  public final ConstraintLayout containerD;

  public final TextView labelE;

  public final ConstraintLayout containerE;

  public final ConstraintLayout containerF;

  public final ConstraintLayout containerG;

  public final ConstraintLayout containerH;

  public final ConstraintLayout containerI;

  public final ConstraintLayout containerJ;

  public final ConstraintLayout containerK;

  public final ConstraintLayout containerL;

  public final ConstraintLayout containerM;

  public final ConstraintLayout containerN;

  public final ConstraintLayout containerO;

  public final ConstraintLayout containerP;

  public final LinearLayout containerZ;

  public final View dividerR;

  public final View dividerS;

  public final CustomSpinner spinnerA;

  public final CustomSpinner spinnerB;

  public final CustomSpinner spinnerC;

  public final AppCompatEditText inputT;

  public final AppCompatEditText inputU;

  public final AppCompatEditText inputV;

  public final AppCompatEditText inputW;

  public final ImageView iconX;

  public final ImageView iconY;

  public final Toolbar toolbar;

  public final TextView labelF;

  public final TextView labelG;

  public final TextView labelH;

  public final TextView labelI;

  /**
   * Arguments are positional, and many share a type: 13 ConstraintLayouts, then the switch, two
   * Views, four AppCompatEditTexts, two ImageViews, the LinearLayout, three CustomSpinners, the
   * toolbar and five TextViews. Swapping two arguments of the same type still compiles but binds
   * the wrong view.
   */
  public ActivityRoutingRulesBinding(
      LinearLayout rootView, ConstraintLayout containerD, ConstraintLayout containerE,
      ConstraintLayout containerF, ConstraintLayout containerG, ConstraintLayout containerH,
      ConstraintLayout containerI, ConstraintLayout containerJ, ConstraintLayout containerK,
      ConstraintLayout containerL, ConstraintLayout containerM, ConstraintLayout containerN,
      ConstraintLayout containerO, ConstraintLayout containerP, SwitchCompat enableSwitch,
      View dividerR, View dividerS, AppCompatEditText inputT, AppCompatEditText inputU,
      AppCompatEditText inputV, AppCompatEditText inputW, ImageView iconX, ImageView iconY,
      LinearLayout containerZ, CustomSpinner spinnerA, CustomSpinner spinnerB,
      CustomSpinner spinnerC, Toolbar toolbar, TextView labelE, TextView labelF,
      TextView labelG, TextView labelH, TextView labelI) {
    // Fields are assigned in declaration order, not parameter order. enableSwitch is the 15th
    // argument and labelE the 29th.
    this.rootView = rootView;
    this.enableSwitch = enableSwitch;
    this.containerD = containerD;
    this.labelE = labelE;
    this.containerE = containerE;
    this.containerF = containerF;
    this.containerG = containerG;
    this.containerH = containerH;
    this.containerI = containerI;
    this.containerJ = containerJ;
    this.containerK = containerK;
    this.containerL = containerL;
    this.containerM = containerM;
    this.containerN = containerN;
    this.containerO = containerO;
    this.containerP = containerP;
    this.containerZ = containerZ;
    this.dividerR = dividerR;
    this.dividerS = dividerS;
    this.spinnerA = spinnerA;
    this.spinnerB = spinnerB;
    this.spinnerC = spinnerC;
    this.inputT = inputT;
    this.inputU = inputU;
    this.inputV = inputV;
    this.inputW = inputW;
    this.iconX = iconX;
    this.iconY = iconY;
    this.toolbar = toolbar;
    this.labelF = labelF;
    this.labelG = labelG;
    this.labelH = labelH;
    this.labelI = labelI;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}

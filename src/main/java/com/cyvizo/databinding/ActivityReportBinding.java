/*
 * Abstract data-binding holder for the report screen: it keeps the send button, consent checkbox,
 * text field, toolbar and symbol indicator, plus the bound ReportState. The super call reserves
 * one observed local field, which the subclass fills with the state object.
 */
package com.cyvizo.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyvizo.feature.report.ReportState;

public abstract class ActivityReportBinding extends ViewDataBinding {
  public final AppCompatButton sendButton;

  public final AppCompatCheckBox checkBox;

  public final AppCompatEditText reportEditText;

  public final Toolbar toolbar;

  public final AppCompatTextView symbolsIndicatorTextView;

  /**
   * Bound variable read by executeBindings; setState in the subclass assigns it and registers it
   * for change callbacks.
   */
  public ReportState state;

  public ActivityReportBinding(DataBindingComponent component, View view,
      AppCompatButton sendButton, AppCompatCheckBox checkBox, AppCompatEditText reportEditText,
      Toolbar toolbar, AppCompatTextView symbolsIndicatorTextView) {
    super(component, view, 1);
    this.sendButton = sendButton;
    this.checkBox = checkBox;
    this.reportEditText = reportEditText;
    this.toolbar = toolbar;
    this.symbolsIndicatorTextView = symbolsIndicatorTextView;
  }

  public abstract void setState(ReportState state);
}

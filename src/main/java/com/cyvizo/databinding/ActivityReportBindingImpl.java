/*
 * Concrete report binding that turns ReportState into the enabled state of the send button and the
 * checked state of the checkbox. Changes arrive through setState, onFieldChange or invalidateAll,
 * each of which marks bits in mDirtyFlags_0; executeBindings later takes and clears those bits
 * under the object's lock and updates only the views whose masks match.
 */
package com.cyvizo.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyvizo.R;
import com.cyvizo.feature.report.ReportState;

public class ActivityReportBindingImpl extends ActivityReportBinding {
  /**
   * Maps view ids to their slots in the bindings array, slots 3 to 9; slots 0 to 2 hold the root,
   * checkbox and button that the constructor reads.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.toolbar, 3);
    sViewsWithIds.put(R.id.scroll_main, 4);
    sViewsWithIds.put(R.id.ll_report_problem, 5);
    sViewsWithIds.put(R.id.et_report, 6);
    sViewsWithIds.put(R.id.tv_symbols_indicator, 7);
    sViewsWithIds.put(R.id.cc_send_data, 8);
    sViewsWithIds.put(R.id.textView12, 9);
  }

  /**
   * Bit 1 marks a new or wholly changed state, bits 2 and 4 mark the two observed state fields,
   * and bit 8 marks invalidateAll; the initial value is replaced in the constructor.
   */
  public long mDirtyFlags_0 = -1L;

  public ActivityReportBindingImpl(DataBindingComponent component, View view) {
    // 10 is the size of the bindings array, one slot per index 0 to 9.
    this(component, view, ViewDataBinding.mapBindings(component, view, 10, null, sViewsWithIds));
  }

  // Receives the views mapped from the layout so they can be passed to the base class.
  private ActivityReportBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
    super(component, view, (AppCompatButton) bindings[2], (AppCompatCheckBox) bindings[1],
        (AppCompatEditText) bindings[6], (Toolbar) bindings[3], (AppCompatTextView) bindings[7]);
    sendButton.setTag(null);
    checkBox.setTag(null);
    ((LinearLayout) bindings[0]).setTag(null);
    setRootTag(view);
    synchronized (this) {
      // Bit 8 lies in both masks used by executeBindings, so the first pass sets the button and the checkbox.
      mDirtyFlags_0 = 8L;
    }
    requestRebind();
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags;
    // Taking and clearing the flags under the lock means a change that lands during this pass sets
    // fresh bits and triggers a later pass instead of being lost.
    synchronized (this) {
      dirtyFlags = mDirtyFlags_0;
      mDirtyFlags_0 = 0L;
    }
    ReportState state = this.state;
    boolean sendEnabled = false;
    boolean checked;
    // 0xf is bits 1, 2, 4 and 8 and drives the button. 0xb is bits 1, 2 and 8 and drives the
    // checkbox. A null state disables sending and unchecks the box.
    if ((0xfL & dirtyFlags) != 0L) {
      // Sending needs the consent box checked and a non-empty report.
      if ((dirtyFlags & 0xfL) != 0L && state != null && state.sendDataChecked
          && state.reportText.length() > 0) {
        sendEnabled = true;
      } else {
        sendEnabled = false;
      }
      if ((dirtyFlags & 0xbL) != 0L && state != null) {
        checked = state.sendDataChecked;
      } else {
        checked = false;
      }
    } else {
      checked = false;
    }
    // Example: with only bit 4 dirty, 4 & 0xf is nonzero so the button updates, but 4 & 0xb is
    // zero so the checkbox is left alone.
    if ((dirtyFlags & 0xfL) != 0L) {
      sendButton.setEnabled(sendEnabled);
    }
    if ((dirtyFlags & 0xbL) != 0L) {
      CompoundButton button = checkBox;
      // The checkbox is written only when its current value differs.
      if (button.isChecked() != checked) {
        button.setChecked(checked);
      }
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
    ReportState state = (ReportState) object;
    if (fieldId == com.cyvizo.BR._all) {
      synchronized (this) {
        mDirtyFlags_0 |= 1L;
        return true;
      }
    }
    // Field ids other than _all, 1 and 10 return false and set no bit, so they cause no rebind.
    if (fieldId == 1) {
      synchronized (this) {
        mDirtyFlags_0 |= 2L;
        return true;
      }
    }
    if (fieldId == 10) {
      synchronized (this) {
        mDirtyFlags_0 |= 4L;
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags_0 = 8L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (variableId == com.cyvizo.BR.state) {
      setState((ReportState) variable);
      return true;
    }
    return false;
  }

  @Override
  public final void setState(ReportState state) {
    // Moves the observer in slot 0 from any previous state to the new one before the field is
    // replaced.
    updateRegistration(0, state);
    this.state = state;
    synchronized (this) {
      mDirtyFlags_0 |= 1L;
    }
    notifyPropertyChanged(com.cyvizo.BR.state);
    requestRebind();
  }
}

package com.cyvizo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyvizo.R;
import com.cyvizo.feature.subscription_edit.SubscriptionEditState;

/**
 * Data-binding implementation for the subscription edit dialog. Its only bound value is state,
 * which decides whether btnSave is enabled.
 */
public class FragmentDialogSubscriptionEditBindingImpl extends FragmentDialogSubscriptionEditBinding {
    /**
     * Maps view IDs to slots 2 through 28 of the array built in the constructor. Slots 0 and 1
     * hold the root layout and btnSave and are not listed here.
     */
    public static final SparseIntArray viewIdToIndex = new SparseIntArray();

    /**
     * Bit set of pending changes: 1 for state, 2 for its url, 4 for the initial pass. It starts
     * with every bit set.
     */
    public long pendingFlags = -1L;

    static {
        viewIdToIndex.put(R.id.fragment_main, 2);
        viewIdToIndex.put(R.id.cl_main_title, 3);
        viewIdToIndex.put(R.id.tv_main_title, 4);
        viewIdToIndex.put(R.id.dialog_state_close, 5);
        viewIdToIndex.put(R.id.cl_options, 6);
        viewIdToIndex.put(R.id.title_options, 7);
        viewIdToIndex.put(R.id.cl_hide_server_settings, 8);
        viewIdToIndex.put(R.id.csc_hide_server_settings_enabled, 9);
        viewIdToIndex.put(R.id.divider_hide_server_settings, 10);
        viewIdToIndex.put(R.id.cl_encrypted_subscription, 11);
        viewIdToIndex.put(R.id.csc_encrypted_subscription_enabled, 12);
        viewIdToIndex.put(R.id.divider_encrypted_subscription, 13);
        viewIdToIndex.put(R.id.cl_allow_insecure, 14);
        viewIdToIndex.put(R.id.csc_allow_insecure_enabled, 15);
        viewIdToIndex.put(R.id.divider_allow_insecure, 16);
        viewIdToIndex.put(R.id.cl_title_and_url, 17);
        viewIdToIndex.put(R.id.title_and_url, 18);
        viewIdToIndex.put(R.id.cl_title, 19);
        viewIdToIndex.put(R.id.et_title, 20);
        viewIdToIndex.put(R.id.divider_title, 21);
        viewIdToIndex.put(R.id.tv_symbols_indicator, 22);
        viewIdToIndex.put(R.id.cl_url, 23);
        viewIdToIndex.put(R.id.et_url, 24);
        viewIdToIndex.put(R.id.divider_url, 25);
        viewIdToIndex.put(R.id.switch_four, 26);
        viewIdToIndex.put(R.id.switch_five, 27);
        viewIdToIndex.put(R.id.layout_url, 28);
    }

    public FragmentDialogSubscriptionEditBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        // 29 slots, one more than the highest index 28 in viewIdToIndex.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 29, null, viewIdToIndex));
    }

    private FragmentDialogSubscriptionEditBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] objects) {
        super(dataBindingComponent, view, (androidx.appcompat.widget.AppCompatButton) objects[1], (androidx.constraintlayout.widget.ConstraintLayout) objects[14], (androidx.constraintlayout.widget.ConstraintLayout) objects[11], (androidx.constraintlayout.widget.ConstraintLayout) objects[8], (androidx.constraintlayout.widget.ConstraintLayout) objects[19], (androidx.constraintlayout.widget.ConstraintLayout) objects[23], (androidx.appcompat.widget.SwitchCompat) objects[15], (androidx.appcompat.widget.SwitchCompat) objects[12], (androidx.appcompat.widget.SwitchCompat) objects[9], (androidx.appcompat.widget.AppCompatImageView) objects[5], (android.view.View) objects[25], (androidx.appcompat.widget.AppCompatEditText) objects[20], (androidx.appcompat.widget.AppCompatEditText) objects[24], (android.widget.LinearLayout) objects[2], (android.widget.TextView) objects[4], (androidx.appcompat.widget.AppCompatTextView) objects[22], (androidx.appcompat.widget.SwitchCompat) objects[26], (androidx.appcompat.widget.SwitchCompat) objects[27], (android.widget.LinearLayout) objects[28]);
        this.btnSave.setTag(null);
        ((ConstraintLayout) objects[0]).setTag(null);
        setRootTag(view);
        synchronized (this) {
            // Leaves only the initial-pass bit, so the first run of executeBindings computes the save button
            // even while state is still null.
            this.pendingFlags = 4L;
        }
        requestRebind();
    }

    /**
     * Reads and clears the pending bits under the lock, then recomputes btnSave. A change arriving
     * during the pass sets fresh bits for the next pass. Mask 7 covers bits 1, 2 and 4; after
     * construction the flags are 4, and 4 & 7 = 4.
     */
    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }
        SubscriptionEditState value = this.mState;
        int valueLengthInt = 0;
        boolean stateGetUrlLengthGt0 = false;
        // Saving is only possible once a URL has been entered
        if((dirtyFlags & 7L) != 0) {
            // A null state counts as length 0, so the button stays disabled.
            if (value != null) {
                valueLengthInt = value.getUrl().length();
            }
            if(valueLengthInt > 0) {
                stateGetUrlLengthGt0 = true;
            } else {
                stateGetUrlLengthGt0 = false;
            }
        }
        if ((dirtyFlags & 7L) != 0) {
            this.btnSave.setEnabled(stateGetUrlLengthGt0);
        }
    }

    /**
     * True while any bit in pendingFlags is still set.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (pendingFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Field id 0 sets bit 1, the url's id sets bit 2, and any other id returns false. The cast
     * throws ClassCastException unless object is a SubscriptionEditState or null.
     */
    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        SubscriptionEditState changedState = (SubscriptionEditState) object;
        if (fieldId == com.cyvizo.BR._all) {
            synchronized (this) {
                pendingFlags |= 1L;
                return true;
            }
        }
        if (fieldId == com.cyvizo.BR.url) {
            synchronized (this) {
                pendingFlags |= 2L;
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            pendingFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == com.cyvizo.BR.state) {
            setState((SubscriptionEditState) variable);
            return true;
        }
        return false;
    }

    /**
     * Stores the new state and sets bit 1, so the next pass of executeBindings reads its url again.
     */
    @Override
    public final void setState(SubscriptionEditState State) {
        updateRegistration(0, State);
        this.mState = State;
        synchronized(this) {
            pendingFlags |= 1L;
        };
        notifyPropertyChanged(com.cyvizo.BR.state);
        requestRebind();
    }
}

/*
 * Connects the subscription settings layout to a SubscriptionSettingsState through three switches
 * and a spinner, which show the state's ping-on-open, connect-on-open, reject-duplicates and
 * auto-connect values. setState registers the state as observed slot 0 and marks bit 0x1. Later
 * property changes arrive through onFieldChange, which maps each known field id to its own bit.
 * executeBindings takes and clears the pending bits under the object lock, reads from the state
 * only the values whose masks match, and writes a view only when it differs from the state. The
 * remaining views are located once by the constructor and handed to the superclass without being
 * bound here.
 */
package com.cyvizo.databinding;

import android.util.SparseIntArray;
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

import com.cyvizo.BR;
import com.cyvizo.R;
import com.cyvizo.dto.enums.SubscriptionAutoConnectType;
import com.cyvizo.feature.subscription_settings.SubscriptionSettingsState;
import com.cyvizo.ui.widget.CustomSpinner;

/**
 * Data-binding view holder for the subscription settings screen. Pending work is kept as bits in
 * mDirtyFlags and applied in executeBindings.
 */
public class ActivitySubscriptionSettingsBindingImpl extends ActivitySubscriptionSettingsBinding {

    /**
     * Maps each layout view id to its slot in the array that mapBindings fills, using slots 5 to
     * 42. Slots 0 to 4 are absent from the table: the constructor treats them as the LinearLayout,
     * the three bound switches and the spinner.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.scroll_subscription_settings, 6);
        sViewsWithIds.put(R.id.ll_main, 7);
        sViewsWithIds.put(R.id.title_subscription, 8);
        sViewsWithIds.put(R.id.cl_auto_update_subs_enabled, 9);
        sViewsWithIds.put(R.id.csc_auto_update_subs_enabled, 10);
        sViewsWithIds.put(R.id.divider_auto_update_subs_enabled, 11);
        sViewsWithIds.put(R.id.cl_auto_update_interval, 12);
        sViewsWithIds.put(R.id.tv_auto_update_interval, 13);
        sViewsWithIds.put(R.id.et_auto_update_interval, 14);
        sViewsWithIds.put(R.id.divider_auto_update_interval, 15);
        sViewsWithIds.put(R.id.cl_auto_update_initial_delay, 16);
        sViewsWithIds.put(R.id.tv_auto_update_initial_delay, 17);
        sViewsWithIds.put(R.id.et_auto_update_initial_delay, 18);
        sViewsWithIds.put(R.id.divider_auto_update_initial_delay, 19);
        sViewsWithIds.put(R.id.cl_auto_update_show_notifications, 20);
        sViewsWithIds.put(R.id.csc_auto_update_show_notifications, 21);
        sViewsWithIds.put(R.id.tv_auto_update_description, 22);
        sViewsWithIds.put(R.id.cl_update_on_open_enabled, 23);
        sViewsWithIds.put(R.id.csc_update_on_open_enabled, 24);
        sViewsWithIds.put(R.id.cl_ping_on_open, 25);
        sViewsWithIds.put(R.id.cl_connect_on_open, 26);
        sViewsWithIds.put(R.id.cl_connect_to, 27);
        sViewsWithIds.put(R.id.textView2, 28);
        sViewsWithIds.put(R.id.cl_reject_duplicates, 29);
        sViewsWithIds.put(R.id.tv_update_on_open_description, 30);
        sViewsWithIds.put(R.id.cl_send_hwid, 31);
        sViewsWithIds.put(R.id.title_sending_data, 32);
        sViewsWithIds.put(R.id.cl_send_hwid_enabled, 33);
        sViewsWithIds.put(R.id.csc_send_hwid_enabled, 34);
        sViewsWithIds.put(R.id.tv_send_hw_description, 35);
        sViewsWithIds.put(R.id.cl_user_agent, 36);
        sViewsWithIds.put(R.id.title_user_agent, 37);
        sViewsWithIds.put(R.id.fl_user_agent, 38);
        sViewsWithIds.put(R.id.et_user_agent, 39);
        sViewsWithIds.put(R.id.cl_sort_server, 40);
        sViewsWithIds.put(R.id.title_sort_server, 41);
        sViewsWithIds.put(R.id.rv_sort_server, 42);
    }
    /**
     * Bits: 0x1 state object, 0x2 pingOnOpen, 0x4 connectOnOpen, 0x8 autoConnectType, 0x10
     * rejectDuplicates, 0x20 full rebind. Every mask in executeBindings includes 0x1 and 0x20.
     */
    public long mDirtyFlags = -1L;
    // The three bound switches, slots 1, 2 and 4: ping on open, connect on open, reject duplicates
    private final SwitchCompat mboundView1;
    /**
     * The same switch objects also go to the superclass, in its parameter list below;
     * executeBindings reaches them only through these private references.
     */
    private final SwitchCompat mboundView2;
    private final SwitchCompat mboundView4;

    /**
     * Builds a 43-entry slot array, indices 0 through 42, from root using mapBindings and the id
     * table. The size must stay one past the highest slot in sViewsWithIds, or the last views
     * would fall outside the array.
     */
    public ActivitySubscriptionSettingsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 43, null, sViewsWithIds));
    }
    private ActivitySubscriptionSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass constructor's parameter order; swapping two entries
        // would hand a view to the wrong parameter or fail with ClassCastException.
        super(bindingComponent, root
            , (ConstraintLayout) bindings[16]
            , (ConstraintLayout) bindings[12]
            , (ConstraintLayout) bindings[20]
            , (ConstraintLayout) bindings[9]
            , (ConstraintLayout) bindings[26]
            , (ConstraintLayout) bindings[27]
            , (ConstraintLayout) bindings[25]
            , (ConstraintLayout) bindings[29]
            , (LinearLayout) bindings[33]
            , (ConstraintLayout) bindings[23]
            , (SwitchCompat) bindings[21]
            , (SwitchCompat) bindings[10]
            , (SwitchCompat) bindings[2]
            , (SwitchCompat) bindings[1]
            , (SwitchCompat) bindings[4]
            , (SwitchCompat) bindings[34]
            , (SwitchCompat) bindings[24]
            , (AppCompatEditText) bindings[18]
            , (AppCompatEditText) bindings[14]
            , (AppCompatEditText) bindings[39]
            , (FrameLayout) bindings[38]
            , (RecyclerView) bindings[42]
            , (CustomSpinner) bindings[3]
            , (Toolbar) bindings[5]
            );
        this.mboundView1 = (SwitchCompat) bindings[1];
        this.mboundView2 = (SwitchCompat) bindings[2];
        this.mboundView4 = (SwitchCompat) bindings[4];
        // Clears the view tags on the slots that are not in sViewsWithIds: the three switches,
        // slot 0 and the spinner.
        this.mboundView2.setTag(null);
        this.mboundView1.setTag(null);
        this.mboundView4.setTag(null);
        ((LinearLayout) bindings[0]).setTag(null);
        this.spinnerAutoConnect.setTag(null);
        // setRootTag records this binding on the root view, so the binding can later be looked up
        // from that view.
        setRootTag(root);
        // 0x20 forces a full rebind on the first pass
        synchronized (this) {
            mDirtyFlags = 0x20L;
        }
        // requestRebind schedules a later pass rather than binding here, so a setState made before
        // that pass is included in the first update.
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Copying and zeroing the flags in one locked step means a bit set by another thread after
        // this point waits for the next pass rather than being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // mState is read once, so the whole pass works on a single state object; a null state
        // leaves every value at false or 0.
        SubscriptionSettingsState state = mState;
        int stateAutoConnectTypeOrdinal;
        boolean statePingOnOpen;
        boolean stateRejectDuplicates;
        boolean stateConnectOnOpen;
        // 0x3f is the union of all masks, so a pass with no bits set reads nothing from the state.
        if ((dirtyFlags & 0x3fL) != 0) {
            // Example: with only 0x8 pending, 0x29 matches and the enum is read. A null state or a
            // null enum gives ordinal 0, the spinner's first position.
            if ((dirtyFlags & 0x29L) != 0) {
                SubscriptionAutoConnectType stateAutoConnectType;
                if (state != null) {
                    stateAutoConnectType = state.getAutoConnectType();
                } else {
                    stateAutoConnectType = null;
                }
                if (stateAutoConnectType != null) {
                    stateAutoConnectTypeOrdinal = stateAutoConnectType.ordinal();
                } else {
                    stateAutoConnectTypeOrdinal = 0;
                }
            } else {
                stateAutoConnectTypeOrdinal = 0;
            }
            // Each getter runs only when its mask matches. Otherwise the value stays false, and it
            // is never written, because the same mask guards that view's update below.
            if ((dirtyFlags & 0x23L) != 0 && state != null) {
                statePingOnOpen = state.getPingOnOpen();
            } else {
                statePingOnOpen = false;
            }
            if ((dirtyFlags & 0x31L) != 0 && state != null) {
                stateRejectDuplicates = state.getRejectDuplicates();
            } else {
                stateRejectDuplicates = false;
            }
            if ((dirtyFlags & 0x25L) != 0 && state != null) {
                stateConnectOnOpen = state.getConnectOnOpen();
            } else {
                stateConnectOnOpen = false;
            }
        } else {
            stateConnectOnOpen = false;
            stateRejectDuplicates = false;
            stateAutoConnectTypeOrdinal = 0;
            statePingOnOpen = false;
        }
        // Each view refreshes only for its own bit, 0x1 or 0x20. For example, onFieldChange(6) sets 0x2; only
        // the mask 0x23 matches it, so only mboundView1 is updated.
        if ((dirtyFlags & 0x25L) != 0) {
            SwitchCompat compat = this.mboundView2;
            // setChecked is called only when the switch differs from the state, so a switch that
            // already shows the right value is left alone.
            if (compat.isChecked() != stateConnectOnOpen) {
                compat.setChecked(stateConnectOnOpen);
            }
        }
        if ((dirtyFlags & 0x23L) != 0) {
            SwitchCompat compat = this.mboundView1;
            if (compat.isChecked() != statePingOnOpen) {
                compat.setChecked(statePingOnOpen);
            }
        }
        if ((dirtyFlags & 0x31L) != 0) {
            SwitchCompat compat = this.mboundView4;
            if (compat.isChecked() != stateRejectDuplicates) {
                compat.setChecked(stateRejectDuplicates);
            }
        }
        if ((dirtyFlags & 0x29L) != 0) {
            CustomSpinner spinner = this.spinnerAutoConnect;
            // The enum ordinal is used as the item position, so the spinner's items must follow
            // the declaration order of SubscriptionAutoConnectType; ordinal 2 selects the third
            // item.
            if (spinner.getSelectedItemPosition() != stateAutoConnectTypeOrdinal) {
                spinner.setSelection(stateAutoConnectTypeOrdinal);
            }
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the full-rebind bit 0x20. The read is
            // locked, like every write to the flags.
            if (mDirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Throws ClassCastException if the observed object is not a SubscriptionSettingsState.
        SubscriptionSettingsState state = (SubscriptionSettingsState) object;
        // Only the field id picks the bit: 6 gives 0x2 (ping), 4 gives 0x4 (connect), 5 gives 0x8
        // (auto-connect type) and 7 gives 0x10 (reject duplicates). Returning true asks for a
        // rebind; an unknown id returns false and leaves the flags unchanged.
        switch (fieldId) {
            case BR._all :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                    return true;
                }
            case 6 :
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                    return true;
                }
            case 4 :
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                    return true;
                }
            case 5 :
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                    return true;
                }
            case 7 :
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                    return true;
                }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x20 alone already matches every mask and any other
            // pending bit would add nothing.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.state is accepted, and any other id returns false. A value of the wrong type
        // fails the cast with ClassCastException.
        if (variableId == BR.state) {
            setState((SubscriptionSettingsState) variable);
            return true;
        }
        return false;
    }

    @Override
    public final void setState(SubscriptionSettingsState State) {
        // Moves observation in slot 0 from the previous state to this one, so the new state's
        // property changes reach onFieldChange.
        updateRegistration(0, State);
        this.mState = State;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged tells listeners on this binding that the state variable changed.
        // requestRebind then schedules executeBindings, which sees 0x1 and refreshes all four
        // views.
        notifyPropertyChanged(BR.state);
        requestRebind();
    }
}

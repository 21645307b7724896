/*
 * Binds a VpnSettingsState to the VPN settings layout, where one property, expanded, decides
 * whether the DNS settings block and its description are shown. setState registers the state in
 * slot 0 and sets bit 0x1. onFieldChange turns whole-object and expanded changes into bits 0x1 and
 * 0x2. executeBindings clears the bits under the lock and applies one visibility to both views.
 * The other views are looked up once in the constructor and passed to the superclass, not bound.
 */
package com.cyvizo.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyvizo.BR;
import com.cyvizo.R;
import com.cyvizo.feature.vpn_settings.VpnSettingsState;
import com.cyvizo.ui.widget.CustomSpinner;

public class ActivityVpnSettingsBindingImpl extends ActivityVpnSettingsBinding  {

    /**
     * Gives slots 3 to 31 by view id. Slots 0, 1 and 2 (the LinearLayout, llDnsSettings and
     * tvDnsDescription) are absent from the table, and they are the views whose tags the
     * constructor clears.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.cl_main, 4);
        sViewsWithIds.put(R.id.title_vpn_setting, 5);
        sViewsWithIds.put(R.id.cl_local_dns_enabled, 6);
        sViewsWithIds.put(R.id.csc_local_dns_enabled, 7);
        sViewsWithIds.put(R.id.divider_local_dns_enabled, 8);
        sViewsWithIds.put(R.id.cl_local_dns_port, 9);
        sViewsWithIds.put(R.id.tv_local_dns_port, 10);
        sViewsWithIds.put(R.id.et_local_dns_port, 11);
        sViewsWithIds.put(R.id.divider_local_dns_port, 12);
        sViewsWithIds.put(R.id.cl_sniffing_enabled, 13);
        sViewsWithIds.put(R.id.csc_sniffing_enabled, 14);
        sViewsWithIds.put(R.id.divider_sniffing_enabled, 15);
        sViewsWithIds.put(R.id.cl_vpn_mode, 16);
        sViewsWithIds.put(R.id.textView9, 17);
        sViewsWithIds.put(R.id.spinner_vpn_mode, 18);
        sViewsWithIds.put(R.id.cl_resolve_server_enabled, 19);
        sViewsWithIds.put(R.id.csc_resolve_server_enabled, 20);
        sViewsWithIds.put(R.id.cl_resolve_server_dns_ip, 21);
        sViewsWithIds.put(R.id.border_resolve_server_dns_ip, 22);
        sViewsWithIds.put(R.id.tv_resolve_server_dns_ip, 23);
        sViewsWithIds.put(R.id.et_resolve_server_dns_ip, 24);
        sViewsWithIds.put(R.id.cl_resolve_server_dns_domain, 25);
        sViewsWithIds.put(R.id.border_resolve_server_dns_domain, 26);
        sViewsWithIds.put(R.id.tv_resolve_server_dns_domain, 27);
        sViewsWithIds.put(R.id.et_resolve_server_dns_domain, 28);
        sViewsWithIds.put(R.id.title_background_settings, 29);
        sViewsWithIds.put(R.id.ll_background_settings, 30);
        sViewsWithIds.put(R.id.iv_language, 31);
    }
    /**
     * Bits: 0x1 state object, 0x2 local field 3, 0x4 full rebind. The only mask in executeBindings, 0x7, covers
     * all three.
     */
    public long mDirtyFlags = -1L;

    public ActivityVpnSettingsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 32 slots cover indices 0 through 31, one past the highest slot in the table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 32, null, sViewsWithIds));
    }
    private ActivityVpnSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order must match ActivityVpnSettingsBinding's constructor. llDnsSettings comes from
        // slot 1 and tvDnsDescription from slot 2, the two views executeBindings changes.
        super(bindingComponent, root
            , (LinearLayout) bindings[1]
            , (ConstraintLayout) bindings[6]
            , (ConstraintLayout) bindings[9]
            , (LinearLayout) bindings[4]
            , (ConstraintLayout) bindings[25]
            , (ConstraintLayout) bindings[21]
            , (ConstraintLayout) bindings[13]
            , (ConstraintLayout) bindings[16]
            , (SwitchCompat) bindings[7]
            , (SwitchCompat) bindings[20]
            , (SwitchCompat) bindings[14]
            , (AppCompatEditText) bindings[11]
            , (AppCompatEditText) bindings[28]
            , (AppCompatEditText) bindings[24]
            , (LinearLayout) bindings[30]
            , (CustomSpinner) bindings[18]
            , (Toolbar) bindings[3]
            , (TextView) bindings[2]
            );
        // Clears the tags only on the three views outside the id table.
        this.llDnsSettings.setTag(null);
        ((LinearLayout) bindings[0]).setTag(null);
        this.tvDnsDescription.setTag(null);
        // Records this binding on the root view so it can be looked up from there.
        setRootTag(root);
        // 0x4 forces a full rebind on the first pass
        synchronized(this) {
            mDirtyFlags = 0x4L;
        }
        // Schedules the first executeBindings instead of running it during construction.
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a pass is pending, including the full-rebind bit 0x4.
            if (mDirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing, since 0x4 alone satisfies the 0x7 mask.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Other variable ids return false. A non-VpnSettingsState value fails the cast with
        // ClassCastException.
        if (variableId == BR.state) {
            setState((VpnSettingsState) variable);
            return true;
        }
        return false;
    }

    @Override
    public final void setState(VpnSettingsState State) {
        // Registers the new state in observable slot 0 and drops any earlier registration, so its
        // expanded changes reach onFieldChange.
        updateRegistration(0, State);
        // Setting 0x1 makes executeBindings recompute visibility even for a null state, which shows both views.
        this.mState = State;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners the state variable changed, then schedules a pass that sees 0x1.
        notifyPropertyChanged(BR.state);
        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Throws ClassCastException if the observed object is not a VpnSettingsState.
        VpnSettingsState state = (VpnSettingsState) object;
        // Only field ids 0 and 3 (expanded) are tracked. Any other id returns false and sets no bit.
        switch (fieldId) {
            case BR._all :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                    return true;
                }
            case BR.expanded :
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                    return true;
                }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Taking and zeroing the flags under one lock keeps a bit set during the pass for the next
        // one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so both views get a value computed from the same state object.
        VpnSettingsState state = mState;
        // For example, onFieldChange(3) sets 0x2, which 0x7 matches, so expanded is read again on the next
        // pass.
        int stateExpandedViewVISIBLEViewGONE = View.VISIBLE;

        // Hidden only when a state is set and it is not expanded
        if ((dirtyFlags & 0x7L) != 0 && state != null && !state.getExpanded()) {
            stateExpandedViewVISIBLEViewGONE = View.GONE;
        }
        // The same 0x7 test guards the writes, so a pass with no flags leaves both views
        // untouched. Example: a state with expanded false and bit 0x2 set writes GONE to both
        // views; a null state writes VISIBLE.
        if ((dirtyFlags & 0x7L) != 0) {
            this.llDnsSettings.setVisibility(stateExpandedViewVISIBLEViewGONE);
            this.tvDnsDescription.setVisibility(stateExpandedViewVISIBLEViewGONE);
        }
    }
}

/*
 * Declares the VPN settings binding's view fields and its observable VpnSettingsState variable,
 * leaving setState and all rebinding logic to a subclass. The constructor stores each view it
 * receives in the field of the same name and reserves one observable slot in ViewDataBinding.
 */
package com.cyvizo.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyvizo.feature.vpn_settings.VpnSettingsState;
import com.cyvizo.ui.widget.CustomSpinner;

public abstract class ActivityVpnSettingsBinding extends ViewDataBinding {
    public static final int DEFAULT_VALUE;
    public final LinearLayout llDnsSettings;
    public final ConstraintLayout clLocalDnsEnabled;
    public final ConstraintLayout clLocalDnsPort;
    /**
     * Named like a layout row but typed LinearLayout; ActivityVpnSettingsBindingImpl fills it from
     * slot 4.
     */
    public final LinearLayout clMain;
    public final ConstraintLayout clResolveServerDnsDomain;
    public final ConstraintLayout clResolveServerDnsIp;
    public final ConstraintLayout clSniffingEnabled;
    public final ConstraintLayout clVpnMode;
    /**
     * ActivityVpnSettingsBindingImpl's executeBindings writes only llDnsSettings and
     * tvDnsDescription. These switches, edit texts and the spinner are held for callers to read or
     * wire up.
     */
    public final SwitchCompat switchLocalDnsEnabled;
    public final SwitchCompat switchResolveServerEnabled;
    public final SwitchCompat switchSniffingEnabled;
    public final AppCompatEditText etLocalDnsPort;
    public final AppCompatEditText etResolveServerDnsDomain;
    public final AppCompatEditText etResolveServerDnsIp;
    public final LinearLayout llBackgroundSettings;
    public final CustomSpinner spinnerVpnMode;
    public final Toolbar toolbar;
    public final TextView tvDnsDescription;
    /**
     * Assigned by the subclass in setState and may be null. executeBindings treats null as the expanded case.
     */
    public VpnSettingsState mState;

    static {
        DEFAULT_VALUE = 0;
    }

    public ActivityVpnSettingsBinding(DataBindingComponent _bindingComponent, View _root
        , LinearLayout llDnsSettings
        , ConstraintLayout clLocalDnsEnabled
        , ConstraintLayout clLocalDnsPort
        , LinearLayout clMain
        , ConstraintLayout clResolveServerDnsDomain
        , ConstraintLayout clResolveServerDnsIp
        , ConstraintLayout clSniffingEnabled
        , ConstraintLayout clVpnMode
        , SwitchCompat switchLocalDnsEnabled
        , SwitchCompat switchResolveServerEnabled
        , SwitchCompat switchSniffingEnabled
        , AppCompatEditText etLocalDnsPort
        , AppCompatEditText etResolveServerDnsDomain
        , AppCompatEditText etResolveServerDnsIp
        , LinearLayout llBackgroundSettings
        , CustomSpinner spinnerVpnMode
        , Toolbar toolbar
        , TextView tvDnsDescription
    ) {
        // The 1 is the number of observable local-field slots. ActivityVpnSettingsBindingImpl uses
        // slot 0 for the state in setState.
        super(_bindingComponent, _root, 1);
        // Each view is stored as given, with no null or type check, so the subclass's casts decide
        // what ends up here.
        this.llDnsSettings = llDnsSettings;
        this.clLocalDnsEnabled = clLocalDnsEnabled;
        this.clLocalDnsPort = clLocalDnsPort;
        this.clMain = clMain;
        this.clResolveServerDnsDomain = clResolveServerDnsDomain;
        this.clResolveServerDnsIp = clResolveServerDnsIp;
        this.clSniffingEnabled = clSniffingEnabled;
        this.clVpnMode = clVpnMode;
        this.switchLocalDnsEnabled = switchLocalDnsEnabled;
        this.switchResolveServerEnabled = switchResolveServerEnabled;
        this.switchSniffingEnabled = switchSniffingEnabled;
        this.etLocalDnsPort = etLocalDnsPort;
        this.etResolveServerDnsDomain = etResolveServerDnsDomain;
        this.etResolveServerDnsIp = etResolveServerDnsIp;
        this.llBackgroundSettings = llBackgroundSettings;
        this.spinnerVpnMode = spinnerVpnMode;
        this.toolbar = toolbar;
        this.tvDnsDescription = tvDnsDescription;
    }
    /**
     * ActivityVpnSettingsBindingImpl implements this by registering the state in slot 0, storing
     * it in mState, marking it dirty and scheduling a rebind.
     */
    public abstract void setState(VpnSettingsState State);
}

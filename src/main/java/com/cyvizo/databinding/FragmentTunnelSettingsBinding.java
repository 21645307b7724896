/*
 * Holds typed references to the views of the tunnel settings screen: a LinearLayout root,
 * seventeen ConstraintLayout sections, two switches, five edit texts, three LinearLayout rows,
 * four CustomSpinner drop-downs and a title and description. Instances come from the public
 * constructor, which copies each argument into the field of the same name, so the caller finds the
 * views and passes them in the declared order. getRoot returns the root LinearLayout given to the
 * constructor.
 */
package com.cyvizo.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cyvizo.ui.widget.CustomSpinner;

/**
 * Fields are public and final, so callers read views directly and a binding cannot be pointed at
 * other views after construction.
 */
public final class FragmentTunnelSettingsBinding implements ViewBinding {
    /**
     * Returned by getRoot; the constructor does not check that the other views lie under it.
     */
    @NonNull
    public final LinearLayout rootView;

    /**
     * The seventeen section fields share one type, so only the argument order ties each to its
     * view; two swapped arguments still compile and bind the wrong section.
     */
    @NonNull
    public final ConstraintLayout sectionGeneral;

    @NonNull
    public final ConstraintLayout sectionRouting;

    @NonNull
    public final ConstraintLayout sectionDns;

    @NonNull
    public final ConstraintLayout sectionMtu;

    @NonNull
    public final ConstraintLayout sectionProxy;

    @NonNull
    public final ConstraintLayout sectionLogging;

    @NonNull
    public final ConstraintLayout sectionTimeout;

    @NonNull
    public final ConstraintLayout sectionSniffing;

    @NonNull
    public final ConstraintLayout sectionStats;

    @NonNull
    public final ConstraintLayout sectionAdvanced;

    @NonNull
    public final ConstraintLayout sectionPorts;

    @NonNull
    public final ConstraintLayout sectionAuth;

    @NonNull
    public final ConstraintLayout sectionTls;

    @NonNull
    public final ConstraintLayout sectionFragment;

    @NonNull
    public final ConstraintLayout sectionMux;

    @NonNull
    public final ConstraintLayout sectionBypass;

    @NonNull
    public final ConstraintLayout sectionExtra;

    /**
     * switchEnabled and switchAutoStart are both SwitchCompat, so their order in the constructor
     * is also unchecked by the compiler.
     */
    @NonNull
    public final SwitchCompat switchEnabled;

    @NonNull
    public final SwitchCompat switchAutoStart;

    /**
     * The five edit fields are told apart by position only; their names say nothing of what each
     * holds, so check the code that builds the binding.
     */
    @NonNull
    public final AppCompatEditText etFieldOne;

    @NonNull
    public final AppCompatEditText etFieldTwo;

    @NonNull
    public final AppCompatEditText etFieldThree;

    @NonNull
    public final AppCompatEditText etFieldFour;

    @NonNull
    public final AppCompatEditText etFieldFive;

    /**
     * rowOne to rowThree are LinearLayout like rootView, so rootView could be swapped with a row
     * without a compile error.
     */
    @NonNull
    public final LinearLayout rowOne;

    @NonNull
    public final LinearLayout rowTwo;

    @NonNull
    public final LinearLayout rowThree;

    /**
     * CustomSpinner comes from com.cyvizo.ui.widget. The four spinners are likewise matched by
     * position only.
     */
    @NonNull
    public final CustomSpinner spinnerOne;

    @NonNull
    public final CustomSpinner spinnerTwo;

    @NonNull
    public final CustomSpinner spinnerThree;

    @NonNull
    public final CustomSpinner spinnerFour;

    /**
     * tvTitle and tvDescription come last in the constructor, after the four spinners, and are
     * both TextView.
     */
    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvDescription;

    public FragmentTunnelSettingsBinding(@NonNull LinearLayout rootView,
                                          @NonNull ConstraintLayout sectionGeneral,
                                          @NonNull ConstraintLayout sectionRouting,
                                          @NonNull ConstraintLayout sectionDns,
                                          @NonNull ConstraintLayout sectionMtu,
                                          @NonNull ConstraintLayout sectionProxy,
                                          @NonNull ConstraintLayout sectionLogging,
                                          @NonNull ConstraintLayout sectionTimeout,
                                          @NonNull ConstraintLayout sectionSniffing,
                                          @NonNull ConstraintLayout sectionStats,
                                          @NonNull ConstraintLayout sectionAdvanced,
                                          @NonNull ConstraintLayout sectionPorts,
                                          @NonNull ConstraintLayout sectionAuth,
                                          @NonNull ConstraintLayout sectionTls,
                                          @NonNull ConstraintLayout sectionFragment,
                                          @NonNull ConstraintLayout sectionMux,
                                          @NonNull ConstraintLayout sectionBypass,
                                          @NonNull ConstraintLayout sectionExtra, @NonNull SwitchCompat switchEnabled,
                                          @NonNull SwitchCompat switchAutoStart,
                                          @NonNull AppCompatEditText etFieldOne,
                                          @NonNull AppCompatEditText etFieldTwo,
                                          @NonNull AppCompatEditText etFieldThree,
                                          @NonNull AppCompatEditText etFieldFour,
                                          @NonNull AppCompatEditText etFieldFive, @NonNull LinearLayout rowOne,
                                          @NonNull LinearLayout rowTwo, @NonNull LinearLayout rowThree,
                                          @NonNull CustomSpinner spinnerOne, @NonNull CustomSpinner spinnerTwo,
                                          @NonNull CustomSpinner spinnerThree,
                                          @NonNull CustomSpinner spinnerFour, @NonNull TextView tvTitle,
                                          @NonNull TextView tvDescription) {
        // Each assignment copies the reference, so the views are shared with the caller rather
        // than duplicated.
        this.rootView = rootView;
        this.sectionGeneral = sectionGeneral;
        this.sectionRouting = sectionRouting;
        this.sectionDns = sectionDns;
        this.sectionMtu = sectionMtu;
        this.sectionProxy = sectionProxy;
        this.sectionLogging = sectionLogging;
        this.sectionTimeout = sectionTimeout;
        this.sectionSniffing = sectionSniffing;
        this.sectionStats = sectionStats;
        this.sectionAdvanced = sectionAdvanced;
        this.sectionPorts = sectionPorts;
        this.sectionAuth = sectionAuth;
        this.sectionTls = sectionTls;
        this.sectionFragment = sectionFragment;
        this.sectionMux = sectionMux;
        this.sectionBypass = sectionBypass;
        this.sectionExtra = sectionExtra;
        this.switchEnabled = switchEnabled;
        this.switchAutoStart = switchAutoStart;
        this.etFieldOne = etFieldOne;
        this.etFieldTwo = etFieldTwo;
        this.etFieldThree = etFieldThree;
        this.etFieldFour = etFieldFour;
        this.etFieldFive = etFieldFive;
        this.rowOne = rowOne;
        this.rowTwo = rowTwo;
        this.rowThree = rowThree;
        this.spinnerOne = spinnerOne;
        this.spinnerTwo = spinnerTwo;
        this.spinnerThree = spinnerThree;
        this.spinnerFour = spinnerFour;
        this.tvTitle = tvTitle;
        this.tvDescription = tvDescription;
    }

    /**
     * Returns the same rootView on every call.
     */
    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

}

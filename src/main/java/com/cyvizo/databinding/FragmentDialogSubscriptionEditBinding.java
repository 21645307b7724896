/*
 * Declares the subscription edit dialog's binding: a save button, title and URL rows, several
 * switches, edit texts and text views, plus a SubscriptionEditState kept in mState. The
 * constructor stores every view it receives and reserves one observable slot in ViewDataBinding.
 * Storing and observing the state is left to whichever class implements setState. Instances come
 * from the static inflate and bind methods, which go through ViewDataBinding with
 * DataBindingUtil's default component and R.layout.fragment_dialog_subscription_edit.
 */
package com.cyvizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvizo.R;
import com.cyvizo.feature.subscription_edit.SubscriptionEditState;

public abstract class FragmentDialogSubscriptionEditBinding extends ViewDataBinding {
    public static final int DEFAULT_VALUE;
    public final AppCompatButton btnSave;
    public final ConstraintLayout clAllowInsecure;
    public final ConstraintLayout clEncryptedSubscription;
    public final ConstraintLayout clHideServerSettings;
    public final ConstraintLayout clTitle;
    public final ConstraintLayout clUrl;
    public final SwitchCompat cscAllowInsecureEnabled;
    public final SwitchCompat cscEncryptedSubscriptionEnabled;
    public final SwitchCompat cscHideServerSettingsEnabled;
    public final AppCompatImageView ivIcon;
    /**
     * Typed as a plain View, so any view class in the layout can fill this slot.
     */
    public final View divider;
    public final AppCompatEditText etTitle;
    public final AppCompatEditText etUrl;
    public final LinearLayout fragmentMain;
    public final TextView tvTitle;
    public final AppCompatTextView tvSymbolsIndicator;
    public final SwitchCompat switchFour;
    public final SwitchCompat switchFive;
    public final LinearLayout layoutUrl;
    /**
     * Stays null until an implementation of setState assigns it.
     */
    public SubscriptionEditState mState;

    static {
        DEFAULT_VALUE = 0;
    }

    public FragmentDialogSubscriptionEditBinding(DataBindingComponent _bindingComponent, View _root
        , AppCompatButton btnSave
        , ConstraintLayout clAllowInsecure
        , ConstraintLayout clEncryptedSubscription
        , ConstraintLayout clHideServerSettings
        , ConstraintLayout clTitle
        , ConstraintLayout clUrl
        , SwitchCompat cscAllowInsecureEnabled
        , SwitchCompat cscEncryptedSubscriptionEnabled
        , SwitchCompat cscHideServerSettingsEnabled
        , AppCompatImageView ivIcon
        , View divider
        , AppCompatEditText etTitle
        , AppCompatEditText etUrl
        , LinearLayout fragmentMain
        , TextView tvTitle
        , AppCompatTextView tvSymbolsIndicator
        , SwitchCompat switchFour
        , SwitchCompat switchFive
        , LinearLayout layoutUrl
    ) {
        // Reserves one observable local-field slot in ViewDataBinding for this binding.
        super(_bindingComponent, _root, 1);
        // Each view is stored exactly as passed, with no null or type check.
        this.btnSave = btnSave;
        this.clAllowInsecure = clAllowInsecure;
        this.clEncryptedSubscription = clEncryptedSubscription;
        this.clHideServerSettings = clHideServerSettings;
        this.clTitle = clTitle;
        this.clUrl = clUrl;
        this.cscAllowInsecureEnabled = cscAllowInsecureEnabled;
        this.cscEncryptedSubscriptionEnabled = cscEncryptedSubscriptionEnabled;
        this.cscHideServerSettingsEnabled = cscHideServerSettingsEnabled;
        this.ivIcon = ivIcon;
        this.divider = divider;
        this.etTitle = etTitle;
        this.etUrl = etUrl;
        this.fragmentMain = fragmentMain;
        this.tvTitle = tvTitle;
        this.tvSymbolsIndicator = tvSymbolsIndicator;
        this.switchFour = switchFour;
        this.switchFive = switchFive;
        this.layoutUrl = layoutUrl;
    }

    public SubscriptionEditState getState() {
        // Returns whatever mState holds at the moment, which is null before any state is stored.
        return mState;
    }

    /**
     * getState can only read back what an implementation of this method stores in mState.
     */
    public abstract void setState(SubscriptionEditState State);

    /**
     * The concrete binding comes from the data-binding mapper, as for every ViewDataBinding.
     */
    public static FragmentDialogSubscriptionEditBinding inflate(LayoutInflater inflater) {
        // Uses no parent and does not attach the inflated view.
        return inflate(inflater, null, false);
    }

    public static FragmentDialogSubscriptionEditBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot) {
        // inflateInternal inflates the layout through DataBindingUtil with the default component
        // and returns the binding registered for this layout id.
        return ViewDataBinding.<FragmentDialogSubscriptionEditBinding>inflateInternal(inflater,
                R.layout.fragment_dialog_subscription_edit, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }

    public static FragmentDialogSubscriptionEditBinding bind(View view) {
        // Binds an already inflated view using the default component and this layout id. The cast
        // throws ClassCastException if a different binding type comes back.
        return (FragmentDialogSubscriptionEditBinding) bind(DataBindingUtil.getDefaultComponent(), view,
                R.layout.fragment_dialog_subscription_edit);
    }
}

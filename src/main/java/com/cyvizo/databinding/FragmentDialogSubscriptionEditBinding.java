package com.cyvizo.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyvizo.feature.subscription_edit.SubscriptionEditState;

/**
 * Abstract data binding for the subscription edit dialog. It holds the dialog's views and the last
 * SubscriptionEditState given to setState.
 */
public abstract class FragmentDialogSubscriptionEditBinding extends ViewDataBinding {
    /**
     * Always 0; assigned once in the static block.
     */
    public static final int DEFAULT_VALUE;
    public final AppCompatButton btnSave;
    public final ConstraintLayout clItemOne;
    public final ConstraintLayout clItemTwo;
    public final ConstraintLayout clItemThree;
    public final ConstraintLayout clItemFour;
    public final ConstraintLayout clItemFive;
    public final SwitchCompat switchOne;
    public final SwitchCompat switchTwo;
    public final SwitchCompat switchThree;
    public final AppCompatImageView ivIcon;
    /**
     * Typed as a plain View, so only View methods are available without a cast.
     */
    public final View divider;
    public final AppCompatEditText etOne;
    public final AppCompatEditText etTwo;
    public final LinearLayout llContent;
    public final TextView tvTitle;
    public final AppCompatTextView tvDescription;
    public SubscriptionEditState mState;

    static {
        DEFAULT_VALUE = 0;
    }

    public FragmentDialogSubscriptionEditBinding(DataBindingComponent _bindingComponent, View _root
        , AppCompatButton btnSave
        , ConstraintLayout clItemOne
        , ConstraintLayout clItemTwo
        , ConstraintLayout clItemThree
        , ConstraintLayout clItemFour
        , ConstraintLayout clItemFive
        , SwitchCompat switchOne
        , SwitchCompat switchTwo
        , SwitchCompat switchThree
        , AppCompatImageView ivIcon
        , View divider
        , AppCompatEditText etOne
        , AppCompatEditText etTwo
        , LinearLayout llContent
        , TextView tvTitle
        , AppCompatTextView tvDescription
    ) {
        // The 1 is the count of observable local fields; only the state is observed. Views are
        // stored exactly as passed, with no null check.
        super(_bindingComponent, _root, 1);
        this.btnSave = btnSave;
        this.clItemOne = clItemOne;
        this.clItemTwo = clItemTwo;
        this.clItemThree = clItemThree;
        this.clItemFour = clItemFour;
        this.clItemFive = clItemFive;
        this.switchOne = switchOne;
        this.switchTwo = switchTwo;
        this.switchThree = switchThree;
        this.ivIcon = ivIcon;
        this.divider = divider;
        this.etOne = etOne;
        this.etTwo = etTwo;
        this.llContent = llContent;
        this.tvTitle = tvTitle;
        this.tvDescription = tvDescription;
    }
    /**
     * Abstract: each concrete binding decides how a new state reaches the views.
     */
    public abstract void setState(SubscriptionEditState State);
}

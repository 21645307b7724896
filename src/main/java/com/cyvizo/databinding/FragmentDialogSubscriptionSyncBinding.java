/*
 * Declares the abstract data-binding base for the subscription sync dialog, holding fifteen view
 * references as public final fields. Its constructor stores each view it is given and passes
 * bindingFlags to ViewDataBinding. FragmentDialogSubscriptionSyncBindingImpl finds the views,
 * supplies them through this constructor, and implements executeBindings, hasPendingBindings,
 * onFieldChange and setVariable.
 */
package com.cyvizo.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Each field is assigned once in the constructor from the argument of the same name, so a binding
 * always points at the same views for its whole life.
 */
public abstract class FragmentDialogSubscriptionSyncBinding extends ViewDataBinding {
    public final AppCompatButton btnBackSkip;
    public final AppCompatButton btnWebInput;
    public final AppCompatImageView imgShareQr;
    public final LinearLayout llFlows;
    public final LinearLayout llBrowserFlow;
    public final LinearLayout llQrFlow;
    public final RelativeLayout rlLoader;
    public final Space spaceQrDescription;
    public final Space spaceTitleDescription;
    public final Space spaceBackWebInput;
    public final TextView tvBrowserCode;
    public final TextView tvOr;
    public final TextView tvQrDescription;
    public final TextView tvTitle;
    public final TextView tvDescription;

    /**
     * Arguments are matched by position only: the three LinearLayouts, three Spaces, five
     * TextViews and two buttons each share a type, so swapping two of a kind still compiles.
     */
    public FragmentDialogSubscriptionSyncBinding(DataBindingComponent _bindingComponent,
                                                    View _root,
                                                    AppCompatButton btnBackSkip,
                                                    AppCompatButton btnWebInput,
                                                    AppCompatImageView imgShareQr,
                                                    LinearLayout llFlows,
                                                    LinearLayout llBrowserFlow,
                                                    LinearLayout llQrFlow,
                                                    RelativeLayout rlLoader,
                                                    Space spaceQrDescription,
                                                    Space spaceTitleDescription,
                                                    Space spaceBackWebInput,
                                                    TextView tvBrowserCode,
                                                    TextView tvOr,
                                                    TextView tvQrDescription,
                                                    TextView tvTitle,
                                                    TextView tvDescription) {
        // bindingFlags is 0 and goes to ViewDataBinding as its count of observed local fields, so
        // this binding registers none. It is a static constant, so using it here is legal although
        // it is declared below.
        super(_bindingComponent, _root, bindingFlags);
        this.btnBackSkip = btnBackSkip;
        this.btnWebInput = btnWebInput;
        this.imgShareQr = imgShareQr;
        this.llFlows = llFlows;
        this.llBrowserFlow = llBrowserFlow;
        this.llQrFlow = llQrFlow;
        this.rlLoader = rlLoader;
        this.spaceQrDescription = spaceQrDescription;
        this.spaceTitleDescription = spaceTitleDescription;
        this.spaceBackWebInput = spaceBackWebInput;
        this.tvBrowserCode = tvBrowserCode;
        this.tvOr = tvOr;
        this.tvQrDescription = tvQrDescription;
        this.tvTitle = tvTitle;
        this.tvDescription = tvDescription;
    }

    /**
     * Zero matches the Impl's onFieldChange, which reports every change as unhandled.
     */
    public static final int bindingFlags = 0;
}

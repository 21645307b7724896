/*
 * Builds the sync dialog binding from an inflated view tree. The static viewIdToIndex table tells
 * mapBindings which of 17 slots each child view goes to. The private constructor casts those slots
 * into the base class fields, and the last constructor hands them up. The layout has no variables
 * or observed fields, so executeBindings only clears dirtyFlags. invalidateAll, called once at
 * construction, sets bit 1 and requests a rebind, which keeps hasPendingBindings true until that
 * pass runs.
 */
package com.cyvizo.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;

import com.cyvizo.R;

public class FragmentDialogSubscriptionSyncBindingImpl extends FragmentDialogSubscriptionSyncBinding {
    /**
     * Ids map to slots 1 through 16; slot 0 is the root view, which mapBindings fills without an
     * entry here.
     */
    public static final SparseIntArray viewIdToIndex = new SparseIntArray();

    /**
     * executeBindings only clears this and nothing in this class sets a bit, so hasPendingBindings returns false unless a bit is
     * set from outside.
     */
    public long dirtyFlags;

    static {
        // Slot numbers must match the indices cast in the private constructor; a view put in the
        // wrong slot fails there with ClassCastException or lands in the wrong field.
        viewIdToIndex.put(R.id.ll_flows, 1);
        viewIdToIndex.put(R.id.ll_browser_flow, 2);
        viewIdToIndex.put(R.id.tv_browser_code, 3);
        viewIdToIndex.put(R.id.tv_or, 4);
        viewIdToIndex.put(R.id.ll_qr_flow, 5);
        viewIdToIndex.put(R.id.tv_qr_description, 6);
        viewIdToIndex.put(R.id.space_qr_description, 7);
        viewIdToIndex.put(R.id.img_share_qr_content, 8);
        viewIdToIndex.put(R.id.ll_texts_with_buttons, 9);
        viewIdToIndex.put(R.id.tv_title, 10);
        viewIdToIndex.put(R.id.space_title_description, 11);
        viewIdToIndex.put(R.id.tv_description, 12);
        viewIdToIndex.put(R.id.btn_back_skip, 13);
        viewIdToIndex.put(R.id.space_back_web_input, 14);
        viewIdToIndex.put(R.id.btn_web_input, 15);
        viewIdToIndex.put(R.id.rl_loader, 16);
    }

    @Override
    public final void executeBindings() {
        // Clears the flags under the same lock that invalidateAll and hasPendingBindings take, so
        // the clear cannot interleave with a flag being set.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always reports the change as unhandled; with 0 observed fields passed to the base, no
        // observable is registered to call this.
        return false;
    }

    /**
     * Finds the views under the tagged root: slot 0 is the root, the others as in viewIdToIndex.
     */
    public FragmentDialogSubscriptionSyncBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        // 17 is one more than the highest slot, 16; adding a higher index to viewIdToIndex needs
        // this count raised too.
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 17, null, viewIdToIndex));
    }

    private FragmentDialogSubscriptionSyncBindingImpl(DataBindingComponent dataBindingComponent, View view,
            Object[] objects) {
        // Slots map to base parameters: 13 is btnBackSkip, 15 btnWebInput, 8 the share QR image, 1
        // llFlows, and so on; each cast throws ClassCastException if the layout's view type
        // changes.
        this(dataBindingComponent, view, (AppCompatButton) objects[13], (AppCompatButton) objects[15],
                (AppCompatImageView) objects[8], (LinearLayout) objects[1], (LinearLayout) objects[2],
                (LinearLayout) objects[5], (RelativeLayout) objects[16], (Space) objects[7], (Space) objects[11],
                (Space) objects[14], (TextView) objects[3], (TextView) objects[4], (TextView) objects[6],
                (TextView) objects[10], (TextView) objects[12]);
        ((View) objects[0]).setTag(null);
        // The root's tag is cleared just before this, then setRootTag stores this binding on view.
        setRootTag(view);
        // Sets bit 1 and requests a rebind, so one executeBindings pass runs after construction
        // and clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    /** The layout declares no variables; every id is accepted and ignored. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    /**
     * Only forwards to the base constructor; the private constructor above reaches it through
     * this(...).
     */
    public FragmentDialogSubscriptionSyncBindingImpl(DataBindingComponent dataBindingComponent, View view,
            AppCompatButton btnBackSkip, AppCompatButton btnWebInput, AppCompatImageView imgShareQrContent,
            LinearLayout llFlows, LinearLayout llBrowserFlow, LinearLayout llQrFlow, RelativeLayout rlLoader,
            Space spaceQrDescription, Space spaceTitleDescription, Space spaceBackWebInput, TextView tvBrowserCode,
            TextView tvOr, TextView tvQrDescription, TextView tvTitle, TextView tvDescription) {
        super(dataBindingComponent, view, btnBackSkip, btnWebInput, imgShareQrContent, llFlows, llBrowserFlow,
                llQrFlow, rlLoader, spaceQrDescription, spaceTitleDescription, spaceBackWebInput, tvBrowserCode,
                tvOr, tvQrDescription, tvTitle, tvDescription);
    }
}

package com.cyvizo.feature.main.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.cyvizo.R
import com.cyvizo.databinding.FragmentDialogConfigGroupActionsBinding
import com.cyvizo.extension.isTelevision
import com.cyvizo.feature.main.ui.focus.ConfigGroupActionsFocusManager
import com.cyvizo.interfaces.ConfigGroupActionsListener
import com.cyvizo.ui.MainActivity
import com.cyvizo.ui.dialog_fragments.BaseDialogFragment
import com.cyvizo.util.MmkvManager

/**
 * The actions of one card of the main screen: update its subscription, ping its servers, edit
 * it, turn it on or off, pin it to the top or unpin it, delete it. Each closes the dialog and
 * reaches the host screen's handler of that name; the pin goes to the main screen's view model.
 */
class DialogConfigGroupActionsFragment : BaseDialogFragment() {

    lateinit var binding: FragmentDialogConfigGroupActionsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDialogConfigGroupActionsBinding.inflate(inflater, container, false)
        val args = requireArguments()
        val subId = args.getString("sub_id").orEmpty()
        val isSubConfigGroup = args.getBoolean("is_sub_config_group")
        val isEmptyConfigGroup = args.getBoolean("is_empty_config_group")
        val isRestrictedAccess = args.getBoolean("is_restricted_access")

        with(binding) {
            // Only a subscription has a source to update from and settings to edit. As on its
            // card, a restricted one is neither updated nor pinged, and an empty group has
            // nothing to ping.
            actUpdateSub.isVisible = isSubConfigGroup && !isRestrictedAccess
            actPing.isVisible = !isEmptyConfigGroup && !isRestrictedAccess
            actEdit.isVisible = isSubConfigGroup
            val isEnabled = MmkvManager.decodeSubscription(subId)?.enabled != false
            actExtra.setText(if (isEnabled) R.string.config_group_actions_turn_off else R.string.config_group_actions_turn_on)
            // "Pin" or "Unpin" as the card is; both toggle through the card pin's own call
            val viewModel = (activity as? MainActivity)?.viewModel
            actPin.isVisible = isSubConfigGroup
            val isPinned = viewModel?.configGroups?.firstOrNull { it.subId == subId }?.isPinned == true
            actPin.setText(if (isPinned) R.string.config_group_actions_unpin else R.string.config_group_actions_pin)

            actUpdateSub.setOnClickListener {
                act { it.onRefreshSubscriptionClick(subId, MmkvManager.decodeSubscription(subId)) {} }
            }
            actPing.setOnClickListener { act { it.onPingSubClick(subId) } }
            actEdit.setOnClickListener { act { it.onEditSubscriptionClick(subId) } }
            actExtra.setOnClickListener { act { it.onSubscriptionClick(subId) } }
            actPin.setOnClickListener { act { viewModel?.pinSubscription(subId) } }
            actLast.setOnClickListener { act { it.onDeleteSubscriptionClick(subId) } }
            btnClose.setOnClickListener { dismiss() }
            // A tap beside the card closes the dialog too.
            root.setOnClickListener { dismiss() }
        }

        val focusManager = object : ConfigGroupActionsFocusManager(binding) {
            override fun onNavigateDown() {
                binding.btnClose.requestFocus()
            }
        }
        focusManager.releaseFocus()
        focusManager.restoreFocus()
        if (requireContext().isTelevision()) {
            with(binding) { listOf(actUpdateSub, actPing, actEdit, actExtra) }
                .first { it.isVisible }
                .requestFocus()
        }
        return binding.root
    }

    /** Closes the dialog, then hands the action to the host screen. */
    private fun act(action: (ConfigGroupActionsListener) -> Unit) {
        val listener = activity as? ConfigGroupActionsListener
        dismiss()
        listener?.let(action)
    }
}

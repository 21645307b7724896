package com.cyvizo.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.cyvizo.R
import com.cyvizo.databinding.FragmentDialogSubscriptionUpdateProgressBinding
import com.cyvizo.ui.dialog_fragments.BaseDialogFragment

/**
 * Progress of a subscription download, shown over the main screen. While it updates, only the
 * progress bar shows; an error state tells what went wrong and can be closed.
 */
class DialogSubscriptionUpdateProgress : BaseDialogFragment() {

    enum class State {
        UPDATING,
        ERROR_CONNECTION,
        ERROR_RESTRICTED,
        ERROR_PARSING
    }

    private var binding: FragmentDialogSubscriptionUpdateProgressBinding? = null

    val state: State
        get() = State.valueOf(requireArguments().getString(KEY_STATE, State.UPDATING.name))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentDialogSubscriptionUpdateProgressBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.tvTitle.setText(R.string.dialog_subscription_update_title)
        binding.btnClose.setOnClickListener { dismissAllowingStateLoss() }
        render()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun setState(state: State) {
        requireArguments().putString(KEY_STATE, state.name)
        render()
    }

    private fun render() {
        val binding = binding ?: return
        val updating = state == State.UPDATING
        binding.progress.visibility = if (updating) View.VISIBLE else View.GONE
        binding.btnClose.visibility = if (updating) View.GONE else View.VISIBLE
        binding.tvContent.setText(
            when (state) {
                State.UPDATING -> R.string.dialog_subscription_update_msg_updating
                State.ERROR_CONNECTION -> R.string.dialog_subscription_update_msg_error_connection
                State.ERROR_RESTRICTED -> R.string.dialog_subscription_update_msg_restricted_access
                State.ERROR_PARSING -> R.string.dialog_subscription_update_msg_error_parsing
            }
        )
    }

    companion object {
        private const val KEY_STATE = "state"

        private fun shown(fm: FragmentManager): DialogSubscriptionUpdateProgress? =
            fm.fragments.filterIsInstance<DialogSubscriptionUpdateProgress>().firstOrNull()

        /** Shows the dialog in [state]; one already shown switches to it. */
        fun show(fm: FragmentManager, state: State = State.UPDATING) {
            val dialog = shown(fm)
            if (dialog != null) {
                dialog.setState(state)
                return
            }
            val fragment = DialogSubscriptionUpdateProgress()
            fragment.arguments = bundleOf(KEY_STATE to state.name)
            BaseDialogFragment.show(
                fm,
                fragment,
                DialogSubscriptionUpdateProgress::class.java.name,
                R.id.fragment_container_view
            )
            // added now, so that the next show finds it instead of adding a second one
            fm.executePendingTransactions()
        }

        fun dismiss(fm: FragmentManager) {
            shown(fm)?.dismissAllowingStateLoss()
        }
    }
}

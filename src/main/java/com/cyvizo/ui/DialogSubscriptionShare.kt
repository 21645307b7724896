package com.cyvizo.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import com.cyvizo.R
import com.cyvizo.databinding.FragmentDialogSubscriptionShareBinding
import com.cyvizo.ui.dialog_fragments.BaseDialogFragment

/**
 * Tells how sharing a server went: shared (its link copied, or its file sent), refused, or its
 * link shown as a QR code.
 */
class DialogSubscriptionShare : BaseDialogFragment() {
    enum class State {
        SUCCESS,
        FAILURE,
        QR_CODE
    }

    lateinit var binding: FragmentDialogSubscriptionShareBinding

    /**
     * Held by this instance only, not in its arguments: an image of this size would overflow the
     * saved state. A dialog made again after the process died shows no image.
     */
    private var bitmap: Bitmap? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDialogSubscriptionShareBinding.inflate(inflater, container, false)
        val state = State.valueOf(requireArguments().getString(ARG_STATE, State.FAILURE.name))
        with(binding) {
            when (state) {
                State.SUCCESS -> {
                    tvTitle.setText(R.string.share_dialog_success_title)
                    tvContent.isVisible = false
                }
                State.FAILURE -> {
                    tvTitle.setText(R.string.share_dialog_failure_title)
                    tvContent.setText(R.string.share_dialog_failure)
                }
                State.QR_CODE -> {
                    tvTitle.setText(R.string.share_dialog_qr_title)
                    tvContent.setText(R.string.share_dialog_qr)
                }
            }
            ivQr.setImageBitmap(bitmap)
            ivQr.isVisible = state == State.QR_CODE && bitmap != null
            btnClose.setOnClickListener { dismiss() }
            // A tap beside the card closes the dialog too.
            root.setOnClickListener { dismiss() }
        }
        return binding.root
    }

    companion object {
        private const val ARG_STATE = "state"

        /** Shows [state] over the main screen, in its fragment_container_view. */
        fun show(fm: FragmentManager, state: State, bitmap: Bitmap? = null) {
            val fragment = DialogSubscriptionShare().apply {
                arguments = bundleOf(ARG_STATE to state.name)
                this.bitmap = bitmap
            }
            BaseDialogFragment.show(fm, fragment, "DialogSubscriptionShare", R.id.fragment_container_view)
        }
    }
}

/*
 * Shows a full-screen dialog with a QR code for syncing a subscription, in either a mobile screen
 * or a browser screen. On attach it starts the view model's mobile flow with a listener that
 * passes received URLs and server-stop events to the host's Listener. The web-input button starts
 * the web flow with a WebFlowListener that passes on the same events. The screen is driven by
 * dialogFlow, collected while the fragment is started: null shows the loader, and Mobile or Web
 * each draw a QR code and rearrange the layout. The companion's dismiss finds the dialog by tag,
 * cancels the server job, marks the server stopped and closes the dialog.
 */
package com.cyvizo.feature.subscription_sync

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.transition.TransitionManager
import com.google.gson.Gson
import com.cyvizo.R
import com.cyvizo.databinding.FragmentDialogSubscriptionSyncBinding
import com.cyvizo.dto.enums.EDeeplinkType
import com.cyvizo.extension.launchWithDefaultHandler
import com.cyvizo.extension.visible
import com.cyvizo.feature.send_to_tv.SendToTVServer
import com.cyvizo.util.QRCodeDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SubscriptionSyncDialogFragment : DialogFragment() {

    private lateinit var binding: FragmentDialogSubscriptionSyncBinding

    /**
     * Set in onAttach from the host context, or null when the host does not implement Listener;
     * both server listeners call it with a safe call, so events are dropped while it is null.
     */
    var listener: Listener? = null

    /**
     * Chooses which sync screen is shown; both variants carry the code that goes into the QR
     * image, and Web also prints it as text.
     */
    sealed interface DialogFlow {
        data class Web(val qrData: String) : DialogFlow
        data class Mobile(val qrData: String) : DialogFlow
    }

    /**
     * Starts null so the loader shows until a flow is set. It is public so listeners holding this
     * fragment, and the Back button, can switch screens.
     */
    val dialogFlow = MutableStateFlow<DialogFlow?>(null)

    private val viewModel by viewModels<SubscriptionSyncViewModel>()

    /**
     * Stretches the dialog window to match its parent in both directions. It copies the current
     * attributes first so other window settings are kept, and does nothing when there is no dialog
     * window.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val window = dialog?.window
        if (window != null) {
            val params = WindowManager.LayoutParams()
            params.copyFrom(window.attributes)
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = params
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent; the returned root becomes the dialog's content.
        binding = DataBindingUtil.inflate(
            layoutInflater, R.layout.fragment_dialog_subscription_sync,
            null, false
        )

        // Each click launches the web flow in the view model's scope rather than the view's, and
        // the WebFlowListener sends its events back through this fragment.
        binding.btnWebInput.setOnClickListener {
            with(viewModel) {
                viewModelScope.launchWithDefaultHandler {
                    launchWebFlow(WebFlowListener(this@SubscriptionSyncDialogFragment))
                }
            }
        }

        // Collection runs only while the fragment is at least STARTED. It restarts when the
        // fragment returns, and because a StateFlow replays its current value, the latest screen
        // is drawn again.
        lifecycleScope.launchWithDefaultHandler(Dispatchers.Main) {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                dialogFlow.collect { flow ->
                    when (flow) {
                        is DialogFlow.Mobile -> {
                            binding.rlLoader.visibility = View.GONE
                            // Both containers are animated so the visibility changes below
                            // transition smoothly instead of jumping.
                            TransitionManager.beginDelayedTransition(binding.llFlows)
                            TransitionManager.beginDelayedTransition(binding.llQrFlow)
                            // The payload joins the scheme, the SEND_TO_DEVICE prefix and the
                            // code, in that order. If generation returns null, the previous image
                            // is kept.
                            QRCodeDecoder.generateQrCode("happ://" + EDeeplinkType.SEND_TO_DEVICE.prefix + flow.qrData)
                                ?.let { qrBitmap ->
                                    initQR(qrBitmap)
                                }
                            binding.btnBackSkip.requestFocus()
                            // From Skip, D-pad down moves to the web-input button, which only this
                            // screen shows.
                            binding.btnBackSkip.nextFocusDownId = R.id.btn_web_input

                            binding.llBrowserFlow.visible(false)
                            binding.tvQrDescription.visible(false)
                            binding.tvTitle.visible(true)
                            binding.spaceTitleDescription.visible(true)
                            binding.tvOr.visible(false)
                            binding.spaceBackWebInput.visible(true)
                            binding.tvDescription.text = getString(R.string.sync_with_mobile_description)
                            binding.btnBackSkip.text = getString(R.string.skip)
                            binding.spaceQrDescription.visible(false)
                            binding.btnWebInput.visible(true)

                            // Here the button reads Skip and only calls dismiss();
                            // stopServerAndDismiss is the path that also stops the server.
                            binding.btnBackSkip.setOnClickListener {
                                dismiss()
                            }

                            binding.btnBackSkip.requestFocus()
                        }

                        is DialogFlow.Web -> {
                            binding.rlLoader.visibility = View.GONE
                            TransitionManager.beginDelayedTransition(binding.llFlows)
                            TransitionManager.beginDelayedTransition(binding.llQrFlow)
                            // The browser QR puts the code at the end of the portal address, and
                            // tvBrowserCode shows the same code so it can be typed by hand.
                            QRCodeDecoder.generateQrCode("https://tv.sync-portal.example/${flow.qrData}")
                                ?.let { qrBitmap ->
                                    initQR(qrBitmap)
                                }
                            binding.btnBackSkip.requestFocus()
                            // The web-input button is hidden here, so focus moving down stays on
                            // Back.
                            binding.btnBackSkip.nextFocusDownId = R.id.btn_back_skip

                            binding.llBrowserFlow.visible(true)
                            binding.tvBrowserCode.text = flow.qrData
                            binding.tvQrDescription.visible(true)
                            binding.tvTitle.visible(false)
                            binding.spaceTitleDescription.visible(false)
                            binding.tvOr.visible(true)
                            binding.spaceBackWebInput.visible(false)
                            binding.tvDescription.text =
                                getString(R.string.sync_with_mobile_transfer_data_using_browser)
                            binding.btnBackSkip.text = getString(R.string.back)
                            binding.spaceQrDescription.visible(true)
                            binding.btnWebInput.visible(false)

                            // Back posts a Mobile value with the same code; the collector then
                            // redraws the mobile screen without starting a new flow.
                            binding.btnBackSkip.setOnClickListener {
                                dialogFlow.update { DialogFlow.Mobile(flow.qrData) }
                            }

                            binding.btnBackSkip.requestFocus()
                        }

                        // No flow yet, so only the loader is made visible and the rest of the
                        // layout stays as it is.
                        null -> {
                            binding.rlLoader.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }

        return binding.root
    }

    // Shows the QR code with rounded corners (10dp); skipped while detached.
    private fun initQR(qrBitmap: Bitmap) {
        val res = context?.resources ?: return
        // Converts 10dp to pixels for the screen's density, for example 20px at density 2.0.
        val radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, res.displayMetrics)
        val drawable = RoundedBitmapDrawableFactory.create(res, qrBitmap)
        drawable.cornerRadius = radius
        binding.imgShareQr.setImageDrawable(drawable)
    }

    /**
     * A bare AlertDialog in the full-screen dialog style; its content comes from onCreateView.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext(), R.style.AppThemeDialogFull)
            .create()

    /**
     * Cancels the running server job, if there is one, and sets the state to STOPPED before
     * closing, so anything watching the state sees the stop.
     */
    fun stopServerAndDismiss() {
        viewModel.sendToTvServer.apply {
            serverJob?.cancel()
            state.update { SendToTVServer.ServerState.STOPPED }
        }
        dismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? Listener

        // The mobile flow starts at attach, before any view exists.
        with(viewModel) {
            // This local val hides the listener field, so the overrides use this@ to reach the
            // host listener, which they read at the time of each call.
            val listener = object : SendToTVServer.Listener {
                override val fragment = this@SubscriptionSyncDialogFragment

                override fun onUrl(url: String) {
                    this@SubscriptionSyncDialogFragment.listener?.onUrlReceived(url)
                }

                // An empty result is reported to the host as the server stopping.
                override fun onEmpty() {
                    this@SubscriptionSyncDialogFragment.listener?.onServerStopped()
                }
            }

            viewModelScope.launchWithDefaultHandler {
                launchMobileFlow(listener)
            }
        }
    }

    /**
     * Implemented by the host context to receive a synced URL or the stop signal from either flow.
     */
    interface Listener {
        fun onUrlReceived(url: String)
        fun onServerStopped()
    }

    companion object {
        /**
         * A process-wide main-thread scope; with SupervisorJob, one failed launch does not cancel
         * later ones.
         */
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

        val gson = Gson()

        // Stops the server and closes the dialog if it is currently shown.
        fun dismiss(fragmentManager: FragmentManager) {
            withActiveDialog(fragmentManager) { stopServerAndDismiss() }
        }

        /**
         * The action runs after the launch is dispatched on the main thread. It only finds a
         * dialog added under the tag "DialogSubscriptionSync", and does nothing if there is none.
         */
        private inline fun withActiveDialog(
            fragmentManager: FragmentManager,
            crossinline action: SubscriptionSyncDialogFragment.() -> Unit
        ) {
            scope.launch {
                (fragmentManager.findFragmentByTag("DialogSubscriptionSync") as? SubscriptionSyncDialogFragment)
                    ?.action()
            }
        }
    }
}

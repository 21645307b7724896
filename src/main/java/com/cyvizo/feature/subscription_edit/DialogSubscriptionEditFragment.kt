/*
 * Shows a dialog that adds a new subscription or edits one stored in MMKV as JSON under the id
 * passed in the arguments. onCreateView puts that id into the view model state and builds the
 * form. It fills the form from the stored item when one exists and keeps the view model's url in
 * step with the URL field. Save runs saveSub: a stored item is rewritten and saved back by
 * editAndSaveSub, while a new one gets a fresh id and goes to the host listener. On success the
 * host is told which id changed and the dialog closes; the listener comes from the hosting context
 * in onAttach.
 */
package com.cyvizo.feature.subscription_edit

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.cyvizo.HappApplication
import com.cyvizo.R
import com.cyvizo.databinding.FragmentDialogSubscriptionEditBinding
import com.cyvizo.domain.UidGenerator
import com.cyvizo.domain.check_extra.CheckExtraIdsInteractor
import com.cyvizo.domain.store_setting.StoreSettingsInteractor
import com.cyvizo.dto.HeaderMetaParams
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.dto.enums.EDeeplinkType
import com.cyvizo.extension.isTelevision
import com.cyvizo.extension.isInteractive
import com.cyvizo.extension.launchWithDefaultHandler
import com.cyvizo.extension.toast
import com.cyvizo.ui.BaseActivity
import com.cyvizo.ui.dialog_fragments.BaseDialogFragment
import com.cyvizo.util.DeeplinkUtil
import com.cyvizo.util.MmkvManager
import com.cyvizo.util.StringUtil
import com.cyvizo.util.Utils
import com.cyvizo.util.error.RestrictedSubscriptionException
import com.cyvizo.util.protection.EncryptedSubUtils
import com.tencent.mmkv.MMKV
import java.net.URI
import java.net.URL
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DialogSubscriptionEditFragment : BaseDialogFragment() {
    companion object {
        /**
         * A null subId opens the dialog in add mode, because it becomes isUpdate = false and an
         * empty editSubId in onCreateView.
         */
        fun show(fm: FragmentManager, subId: String?, requestCode: Int?) {
            val f = DialogSubscriptionEditFragment()
            f.arguments = Bundle().apply {
                putString("sub_id", subId)
            }
            BaseDialogFragment.show(fm, f, javaClass.name, requestCode)
        }
    }

    private val viewModel: SubscriptionEditViewModel by viewModels()
    private val storeSettingsInteractor: StoreSettingsInteractor by lazy { StoreSettingsInteractor() }
    /**
     * When MMKV gives no instance, the lookups below return null and the form behaves as if
     * nothing were stored.
     */
    private val mmkv: MMKV? by lazy { MMKV.defaultMMKV() }

    /**
     * Set in onCreateView; the listeners and both save methods read it, so it must not be touched
     * before the view exists.
     */
    lateinit var binding: FragmentDialogSubscriptionEditBinding

    private var listener: DialogSubscriptionEditFragmentListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Throws if the fragment was created without arguments, as show always supplies them.
        val subId = requireNotNull(arguments).getString("sub_id")
        // editSubId is "" when adding. isUpdate records whether an id was passed in.
        viewModel.updateState { copy(editSubId = subId ?: "") }
        viewModel.updateState { copy(isUpdate = subId != null) }

        binding = FragmentDialogSubscriptionEditBinding.inflate(inflater, container, false)

        // Assigned once with the state at this moment; later updateState calls are not pushed to
        // the binding here.
        binding.state = viewModel.state.value

        val isTv = requireContext().isTelevision()

        // Rows are focusable in touch mode only on a television, where focus is how the remote
        // moves between rows.
        binding.ivIcon.isFocusableInTouchMode = isTv
        binding.clHideServerSettings.isFocusableInTouchMode = isTv
        binding.clEncryptedSubscription.isFocusableInTouchMode = isTv
        binding.clAllowInsecure.isFocusableInTouchMode = isTv
        binding.clTitle.isFocusableInTouchMode = isTv
        binding.clUrl.isFocusableInTouchMode = isTv
        binding.btnSave.isFocusableInTouchMode = isTv

        binding.clHideServerSettings.requestFocus()

        // Each row toggles its own switch, so a tap anywhere on the row acts on it.
        binding.clHideServerSettings.setOnClickListener { binding.cscHideServerSettingsEnabled.toggle() }
        binding.clEncryptedSubscription.setOnClickListener { binding.cscEncryptedSubscriptionEnabled.toggle() }
        binding.clAllowInsecure.setOnClickListener { binding.cscAllowInsecureEnabled.toggle() }
        binding.clTitle.setOnClickListener { binding.switchFour.toggle() }
        binding.clUrl.setOnClickListener { binding.switchFive.toggle() }

        val baseActivity = requireActivity() as BaseActivity
        // Bottom padding equals the navigation bar height, so the content is not drawn under that
        // bar.
        val navigationBarHeight = baseActivity.getBarHeight(BaseActivity.TypeBar.NAVIGATION)
        binding.fragmentMain.setPadding(
            binding.fragmentMain.paddingLeft,
            binding.fragmentMain.paddingTop,
            binding.fragmentMain.paddingRight,
            navigationBarHeight
        )

        // Only add mode changes the heading; editing keeps the title from the layout.
        if (viewModel.state.value.editSubId.isNullOrEmpty()) {
            binding.tvTitle.text = getString(R.string.dialog_subscription_add_title)
        }

        // The filter and the counter share the limit of 25; a four-letter title shows "4 / 25".
        binding.etTitle.filters = arrayOf(InputFilter.LengthFilter(25))
        binding.etTitle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val currentLength = binding.etTitle.text?.toString()?.length ?: 0
                binding.tvSymbolsIndicator.text = "$currentLength / 25"
            }
        })

        // The encrypted switch is never toggled by hand in this form; the URL watchers and the
        // stored flags set it.
        binding.cscEncryptedSubscriptionEnabled.isInteractive = false

        binding.ivIcon.setOnClickListener { dismiss() }

        binding.btnSave.setOnClickListener {
            // saveSub runs in the fragment's scope, and a false result leaves the dialog open so
            // the user can retry.
            lifecycleScope.launch {
                if (saveSub()) {
                    activity?.let { activity ->
                        // Notify the host once the dialog is gone
                        activity.lifecycleScope.launchWithDefaultHandler(Dispatchers.Main) {
                            // Read when the block runs, so in add mode it is the id saveSub
                            // generated, not the empty one from onCreateView.
                            val editSubId = viewModel.state.value.editSubId
                            if (editSubId != null) {
                                // isUpdate is true only when editing, so the second argument
                                // is true for a newly added subscription.
                                listener?.onSubscriptionEdited(editSubId, !viewModel.state.value.isUpdate)
                            }
                        }
                    }
                    dismiss()
                }
            }
        }

        // Whether stored JSON exists decides the form shape; an id with nothing stored behind it
        // gets the add form.
        val strData = mmkv?.decodeString(viewModel.state.value.editSubId)
        if (!strData.isNullOrBlank()) {
            val subItem: SubscriptionItem = Gson().fromJson(strData, SubscriptionItem::class.java)
            binding.etTitle.text = Utils.toEditable(subItem.getRemarks())
            // editAndSaveSub reads the url from the view model, and the sync watcher is added only
            // at the end, so the stored url is copied in directly.
            viewModel.updateUrl(subItem.getUrl())
            // With server settings hidden, the URL is cleared and hidden and both switches are
            // locked, so the address cannot be seen or changed.
            if (subItem.isServerSettingsHidden()) {
                binding.etUrl.text = null
                binding.clUrl.visibility = View.GONE
                binding.layoutUrl.visibility = View.GONE

                binding.cscHideServerSettingsEnabled.isInteractive = false
                binding.cscEncryptedSubscriptionEnabled.isInteractive = false
            } else {
                binding.etUrl.text = Utils.toEditable(subItem.getUrl())
                binding.clUrl.visibility = View.VISIBLE
                binding.layoutUrl.visibility = View.VISIBLE

                binding.cscHideServerSettingsEnabled.isInteractive = true
                // Keeps the encrypted switch matching the typed URL: an encrypted-subscription
                // string or a CRYPTO or CRYPTO2 deeplink turns it on, anything else off.
                binding.etUrl.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    override fun afterTextChanged(s: Editable?) {
                        val currentChecked = binding.cscEncryptedSubscriptionEnabled.isChecked
                        val url = s.toString()
                        val isCrypto = EncryptedSubUtils.isEncryptedSub(url) ||
                            DeeplinkUtil.parseDeeplinkType(url).let { it == EDeeplinkType.CRYPTO || it == EDeeplinkType.CRYPTO2 }
                        // Writes only on a real change, so retyping the same kind of URL does not
                        // re-set the switch.
                        if (currentChecked != isCrypto) {
                            binding.cscEncryptedSubscriptionEnabled.isChecked = isCrypto
                        }
                    }
                })
            }
            // Text set above came before the watcher existed and fired nothing, so the switches
            // start from the stored flags.
            binding.cscEncryptedSubscriptionEnabled.isChecked = subItem.isEncrypted() || subItem.isCryptoLink()
            binding.cscHideServerSettingsEnabled.isChecked = subItem.isServerSettingsHidden()
            binding.cscAllowInsecureEnabled.isChecked = subItem.isAllowInsecure()
        } else {
            binding.etTitle.text = null
            binding.etUrl.text = null
            // Add mode shows the field itself, while edit mode toggles clUrl and layoutUrl.
            binding.etUrl.visibility = View.VISIBLE

            binding.cscHideServerSettingsEnabled.isInteractive = true
            binding.cscAllowInsecureEnabled.isInteractive = true

            // Same encrypted-switch rule as in edit mode, for a URL typed from scratch.
            binding.etUrl.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    val currentChecked = binding.cscEncryptedSubscriptionEnabled.isChecked
                    val url = s.toString()
                    val isCrypto = EncryptedSubUtils.isEncryptedSub(url) ||
                        DeeplinkUtil.parseDeeplinkType(url).let { it == EDeeplinkType.CRYPTO || it == EDeeplinkType.CRYPTO2 }
                    if (currentChecked != isCrypto) {
                        binding.cscEncryptedSubscriptionEnabled.isChecked = isCrypto
                    }
                }
            })
        }
        binding.root.setOnClickListener { dismiss() }

        // Added after the initial text was set, so it fires only on user edits and keeps the view
        // model url current for both modes.
        binding.etUrl.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                viewModel.updateUrl(binding.etUrl.text?.toString() ?: "")
            }

        })
        return binding.root
    }

    /**
     * Returns true on success and false after a failure. InterruptedException and
     * CancellationException are rethrown so cancellation reaches the coroutine. A restriction
     * failure skips the generic toast.
     */
    private suspend fun saveSub(): Boolean = try {
        // Repeats the onCreateView test, so the branch taken matches the form that was shown.
        val strData = mmkv?.decodeString(viewModel.state.value.editSubId)
        if (!strData.isNullOrBlank()) {
            // A null parse result throws here and ends as false with the failure toast.
            val subItem = Gson().fromJson(strData, SubscriptionItem::class.java)!!

            editAndSaveSub(subItem).getOrThrow()
        } else {
            // The new id is stored before the listener call, so the success notification reports
            // it.
            val nSubId = UidGenerator.generate()
            viewModel.updateState { copy(editSubId = nSubId) }
            // With no listener, nothing is saved here, yet true is returned and the dialog closes.
            val listener = listener ?: return true
            listener.saveSubscription(
                binding.etUrl.text?.toString() ?: "",
                (binding.etTitle.text?.toString() ?: "").ifBlank { null },
                binding.cscHideServerSettingsEnabled.isChecked,
                binding.cscAllowInsecureEnabled.isChecked
            ).getOrThrow()
        }

        true
    } catch (t: Throwable) {
        if (t is InterruptedException || t is CancellationException) {
            throw t
        }

        if (t !is RestrictedSubscriptionException) {
            context?.toast(R.string.toast_failure)
        }

        false
    }

    /**
     * Rewrites the stored item from the form and saves it. Any failure other than cancellation is
     * returned as Result.failure instead of thrown.
     */
    private suspend fun editAndSaveSub(subItem: SubscriptionItem): Result<Unit?> = try {
        val url = viewModel.state.value.url
        // Sub params are taken from the fragment part of the stored source URL, and only when
        // StringUtil accepts it as sub params.
        val recvSubParams = URI(Utils.urlEncode(subItem.getSourceUrl())).fragment?.takeIf { StringUtil.isSubParams(it) }?.let {
            val subParams = StringUtil.subParamsFromUri(it)
            StringUtil.removeSubParamsFromUri(it)
            subParams
        }
        // Params from that fragment are merged with the stored ones; when only one set exists, it
        // is used alone.
        val subParams = if (recvSubParams != null) {
            subItem.getHeaderMetaParams()?.let { HeaderMetaParams.merge(recvSubParams, it, true) }
                ?: recvSubParams
        } else subItem.getHeaderMetaParams()
        subItem.setHeaderMetaParams(subParams)
        // When server settings are hidden, the URL, crypto, hide and encrypted flags are left as
        // stored.
        if (!subItem.isServerSettingsHidden()) {
            val deeplinkType = DeeplinkUtil.parseDeeplinkType(url)
            subItem.setCryptoLink(deeplinkType == EDeeplinkType.CRYPTO || deeplinkType == EDeeplinkType.CRYPTO2)
            if (subItem.isCryptoLink()) {
                // Non-null here, because isCryptoLink is true only for a CRYPTO or CRYPTO2 type.
                deeplinkType?.let {
                    subItem.setUrl(
                        DeeplinkUtil.decode(
                            DeeplinkUtil.extractData(url), it
                        )
                    )
                    subItem.setCryptoVersion(DeeplinkUtil.getVersion(deeplinkType))
                }
            } else subItem.setUrl(url)
            subItem.setServerSettingsHidden(binding.cscHideServerSettingsEnabled.isChecked)
            subItem.setEncrypted(EncryptedSubUtils.isEncryptedSub(url))
        }
        // Every save resets the update state and the server cache, whatever changed.
        subItem.resetUpdateState()
        subItem.resetServerCache()
        subItem.setAllowInsecure(binding.cscAllowInsecureEnabled.isChecked)
        // A typed title is saved with true; otherwise a generated name is saved with false.
        if (!binding.etTitle.text?.toString().isNullOrEmpty()) {
            subItem.setRemarks(binding.etTitle.text?.toString() ?: "", true)
        } else {
            subItem.setRemarks(
                if (subItem.isServerSettingsHidden()) {
                    "Encrypted #${MmkvManager.getSubsCount()}"
                } else {
                    Utils.urlDecode(
                        try {
                            // The host part of the URL becomes the name; if the URL cannot be
                            // parsed, the whole URL is url-decoded and used.
                            URL(subItem.getUrl()).host
                        } catch (t: Throwable) {
                            if (t is InterruptedException || t is CancellationException) {
                                throw t
                            }
                            subItem.getUrl()
                        }
                    )
                },
                false
            )
        }

        subItem.getHeaderMetaParams()?.let { storeSettingsInteractor.storeSettings(it, subItem.additionalIds) }

        // The check runs with the current id. A Restricted result still saves the item and then
        // throws, so saveSub returns false without the generic toast and the dialog stays open.
        val status = HappApplication.instance.checkExtraIdsInteractor
            .invoke(subItem, viewModel.state.value.editSubId.orEmpty())
        if (status == CheckExtraIdsInteractor.ImportStatus.Restricted) {
            MmkvManager.saveSubscription(subItem, viewModel.state.value.editSubId)
            throw RestrictedSubscriptionException()
        }
        MmkvManager.saveSubscription(subItem, viewModel.state.value.editSubId)

        // A provider id is remembered only when the item has one.
        subItem.getProviderId()?.let {
            HappApplication.instance.lastProviderIdInteractor.saveProviderId(it)
        }

        // The success value is whatever toast returns; the caller only checks that the call did
        // not throw.
        Result.success(context?.toast(R.string.toast_success))
    } catch (t: Throwable) {
        if (t is InterruptedException || t is CancellationException) {
            throw t
        }

        Result.failure(t)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays null when the host does not implement the interface, which makes add mode skip
        // saving and leaves no one to notify.
        listener = context as? DialogSubscriptionEditFragmentListener
    }
}

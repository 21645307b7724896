/*
 * Builds a selection list from the groups passed as JSON and keeps two copies of the ticks.
 * checkedFlow is the one the adapter watches, and state.checkedList is the one the send button and
 * linksToSend read. setChecked writes both. Send takes one snapshot of the state, turns the ticked
 * items into links, marks the state as sending, and sends on the IO dispatcher. It goes by socket
 * or by API, depending on whether the parsed server info has an ip and a port. The outcome becomes
 * a status text and clears the sending mark. state is created in onCreateView, so setChecked and
 * send must not run before it.
 */
package com.cyvizo.feature.send_to_tv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyvizo.HappApplication
import com.cyvizo.R
import com.cyvizo.databinding.FragmentDialogSubscriptionSendToTvBinding
import com.cyvizo.dto.ConfigGroupsCache
import com.cyvizo.dto.SocketServerInfo
import com.cyvizo.extension.launchWithDefaultHandler
import com.cyvizo.extension.minusElement
import com.cyvizo.feature.main.ui.adapter.ConfigGroupRecyclerAdapter
import com.cyvizo.feature.main.ui.adapter.ConfigGroupRecyclerAdapter.CheckArg
import com.cyvizo.ui.dialog_fragments.BaseDialogFragment
import com.cyvizo.util.HappConfigManager
import com.cyvizo.util.Utils
import com.google.gson.Gson
import java.net.SocketTimeoutException
import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableSet
import kotlinx.collections.immutable.toPersistentSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * Sends the ticked subscriptions and servers to the TV whose send-to-device link was opened:
 * straight to its socket when the link carries its address, else through the API under its code.
 * Arguments: `config_list`, the groups as JSON; `socket_server_info`, the link's payload.
 */
class DialogSubscriptionSendToTVFragment : BaseDialogFragment() {

    private lateinit var binding: FragmentDialogSubscriptionSendToTvBinding
    /**
     * Created in onCreateView from the arguments; reading it earlier throws.
     */
    private lateinit var state: MutableStateFlow<SendToTVState>

    /** What the list shows ticked; [state] keeps the same set. */
    private val checkedFlow = MutableStateFlow<ImmutableSet<CheckArg>>(persistentSetOf())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDialogSubscriptionSendToTvBinding.inflate(inflater, container, false)
        val args = requireArguments()
        // A missing array gives an empty list. Each entry is parsed on its own, so one malformed
        // entry throws here and the view is not created.
        val groups = args.getStringArray("config_list").orEmpty()
            .map { gson.fromJson(it, ConfigGroupsCache::class.java) }
        // checkedList starts empty, matching checkedFlow's initial empty set.
        state = MutableStateFlow(
            SendToTVState(
                socketServerInfo = parseServerInfo(args.getString("socket_server_info").orEmpty()),
                configList = groups.toImmutableList(),
                checkedList = persistentSetOf(),
                dataToSend = null,
            )
        )

        // The group callback decides from the subscription's own tick alone. If its SubId is
        // absent, the SubId and every server's GuId become ticked. If it is present, all of them
        // become unticked, whatever each server was before. Several rows change, so the whole list
        // is redrawn.
        val adapter = ConfigGroupRecyclerAdapter(
            mode = ConfigGroupRecyclerAdapter.Mode.SELECTION,
            checkedFlow = checkedFlow,
            // A server of a read-only or protected group ticks or unticks the whole group.
            onGroupChecked = { group, _, _ ->
                val isChecked = CheckArg.SubId(group.subId) !in checkedFlow.value
                setChecked(CheckArg.SubId(group.subId), isChecked)
                group.configs.forEach { setChecked(CheckArg.GuId(it.guid), isChecked) }
                binding.rvConfigGroups.adapter?.notifyDataSetChanged()
            },
            onSubCheckedChanged = { subId, isChecked -> setChecked(subId, isChecked) },
            onServerCheckedChanged = { guid, isChecked -> setChecked(guid, isChecked) },
            onConfigAction = {}
        )
        binding.rvConfigGroups.layoutManager = LinearLayoutManager(requireContext())
        binding.rvConfigGroups.adapter = adapter
        // The same groups as in state.configList, so what is shown and what linksToSend walks
        // agree.
        adapter.submitConfigGroups(groups)

        binding.btnClose.setOnClickListener { dismiss() }
        binding.btnSend.setOnClickListener { send() }

        // repeatOnLifecycle stops collecting below STARTED and restarts on return, and each
        // restart applies the current state to the button at once.
        lifecycleScope.launchWithDefaultHandler(Dispatchers.Main) {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Nothing to send, or a send under way, disables the button.
                state.collect { binding.btnSend.isEnabled = it.hasChecked && it.dataToSend == null }
            }
        }
        return binding.root
    }

    /**
     * A new set is built on each call, so checkedFlow emits. Adding an element that is already
     * present gives an equal set, and StateFlow then does not emit.
     */
    private fun setChecked(arg: CheckArg, isChecked: Boolean) {
        val checked = checkedFlow.value
        checkedFlow.value = if (isChecked) checked.toPersistentSet().add(arg) else checked.minusElement(arg)
        state.update { it.copy(checkedList = checkedFlow.value) }
    }

    private fun send() {
        val current = state.value
        // One snapshot serves both the links and the server info, even if ticks change during the
        // send.
        val links = linksToSend(current)
        // A non-null dataToSend disables the button through the collector, so a second tap cannot
        // start a parallel send until the result clears it.
        state.update { it.copy(dataToSend = links.toImmutableSet()) }
        binding.tvStatus.setText(R.string.send_to_tv_sending)
        lifecycleScope.launchWithDefaultHandler(Dispatchers.Main) {
            // Only the network call runs on IO; the coroutine resumes on Main to update the views.
            val result = withContext(Dispatchers.IO) {
                sendToTv(current.socketServerInfo, links.toTypedArray())
            }
            // Cleared for every result, success or error, which re-enables the button if something
            // is still ticked.
            state.update { it.copy(dataToSend = null) }
            binding.tvStatus.text = when (result) {
                SendToTvResult.Success -> getString(R.string.send_to_tv_success)
                SendToTvResult.UnknownError -> getString(R.string.send_to_tv_err_unknown)
                SendToTvResult.ApiNoInternetError -> getString(R.string.send_to_tv_err_no_internet)
                is SendToTvResult.ApiSendError -> getString(R.string.send_to_tv_err_api, result.statusCode)
                is SendToTvResult.SocketSendError -> getString(result.reasonRes)
            }
        }
    }

    /** A ticked subscription goes as its url; ticked servers outside one as their share links. */
    private fun linksToSend(state: SendToTVState): List<String> =
        state.configList.flatMap { group ->
            val subscription = group.subscriptionItem
            // A group whose subscription is ticked sends one url, and its servers' ticks are
            // ignored. A group with no subscriptionItem, or with it unticked, sends one share link
            // per ticked server.
            if (subscription != null && CheckArg.SubId(group.subId) in state.checkedList) {
                listOf(subscription.getSourceUrl())
            } else {
                group.configs.filter { CheckArg.GuId(it.guid) in state.checkedList }
                    .map { HappConfigManager.buildShareLink(it.guid) }
            }
        }.filter { it.isNotBlank() }

    private suspend fun sendToTv(info: SocketServerInfo, links: Array<String>): SendToTvResult {
        val client = SendToTVClient(HappApplication.instance.apiManager())
        // Both ip and port are needed for the socket path. Otherwise the API path is taken.
        if (info.ip != null && info.port != null) {
            return client.sendDataToServerViaSocket(info, links).fold(
                onSuccess = { SendToTvResult.Success },
                onFailure = { e ->
                    SendToTvResult.SocketSendError(
                        if (e is SocketTimeoutException) R.string.send_to_tv_err_socket_timeout
                        else R.string.send_to_tv_err_socket
                    )
                }
            )
        }
        // Any 2xx code counts as success. For example, 404 becomes ApiSendError(404), and its code
        // is shown through the string's format argument. A failure without a response is reported
        // as no internet when there is no connection, else as unknown.
        return client.sendDataToServerViaApi(info, links).fold(
            onSuccess = { code -> if (code in 200..299) SendToTvResult.Success else SendToTvResult.ApiSendError(code) },
            onFailure = { if (Utils.hasInternetConnection()) SendToTvResult.UnknownError else SendToTvResult.ApiNoInternetError }
        )
    }

    /**
     * Shared by the group parsing and the payload parsing. In parseServerInfo, a payload that
     * fails to decode or parse, or parses with a null or empty uid, becomes the uid as a whole.
     */
    companion object {
        private val gson = Gson()

        /**
         * The link's payload is base64 of the TV's [SocketServerInfo]; anything else is the code
         * the TV's web flow shows, which reaches it only through the API.
         */
        private fun parseServerInfo(payload: String): SocketServerInfo =
            runCatching { gson.fromJson(Utils.decode(payload), SocketServerInfo::class.java) }.getOrNull()
                ?.takeIf { !it.uid.isNullOrEmpty() }
                ?: SocketServerInfo(uid = payload)
    }
}

/*
 * Binds a RecyclerView of server groups, each a ConfigGroupsCache drawn as a header card over a
 * nested server list run by ConfigRecyclerAdapter. Lists come in through submitConfigGroups into
 * an AsyncListDiffer. Its item callback turns field changes into Bundle flags, so onBindViewHolder
 * can redraw only the header, meta info, pin or server list, and falls back to bindMainViewHolder
 * for a full bind. A full bind builds a new nested adapter; refreshServers then fills it with
 * checked flags read from checkedFlow, and bindSwipeUnderlay sets up the delete, ping and share
 * swipe buttons. SELECTION mode hides the refresh, more, ping, pin, swipe and meta controls and
 * shows checkboxes. Check changes leave through the onSubCheckedChanged and onServerCheckedChanged
 * callbacks, and current state is read back from checkedFlow.
 */
package com.cyvizo.feature.main.ui.adapter

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyvizo.R
import com.cyvizo.databinding.ItemRecyclerConfigGroupBinding
import com.cyvizo.dto.ConfigGroupsCache
import com.cyvizo.dto.ServersCache
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.dto.enums.EConfigType
import com.cyvizo.extension.formatTraffic
import com.cyvizo.extension.launchWithDefaultHandler
import com.cyvizo.extension.trafficUnit
import com.cyvizo.feature.main.ui.focus.ConfigGroupViewHolderFocusManager
import com.cyvizo.feature.main.ui.focus.MainActivityDPadFocusManager
import com.cyvizo.helper.SwipeHelper
import com.cyvizo.helper.SwipeType
import com.cyvizo.helper.UnderlayButton
import com.cyvizo.helper.UnderlayButtonClickListener
import com.cyvizo.interfaces.ConfigGroupActionsListener
import com.cyvizo.ui.DialogSubscriptionShare
import com.cyvizo.ui.MainActivity
import com.cyvizo.ui.MainActivityAdapterActionsListener
import com.cyvizo.util.HappConfigManager
import com.cyvizo.util.QRCodeDecoder
import com.cyvizo.util.formatEpochMillis

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

import kotlin.math.pow
import kotlin.math.roundToInt

import kotlinx.collections.immutable.ImmutableSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.StateFlow

import unnamed.ActionClickListener
import unnamed.FocusedGuidProvider
import unnamed.CheckChangeListener
import unnamed.ExpandClickListener
import unnamed.ItemListener
import unnamed.LinkClickListener
import unnamed.MoreClickListener
import unnamed.SubscriptionMoreClickListener
import unnamed.RefreshClickListener

/**
 * All the callbacks default to null and each use is null-safe, so a DEFAULT-mode adapter can be
 * built with only onConfigAction. checkedFlow is only read here, never written: its current value
 * tells refreshServers and updateCheckedState which sub IDs and guids count as checked. With no
 * flow, every server shows unchecked.
 */
class ConfigGroupRecyclerAdapter(
    val mode: Mode = Mode.DEFAULT,
    private val checkedFlow: StateFlow<ImmutableSet<CheckArg>>? = null,
    private val onGroupChecked: ((ConfigGroupsCache, SubscriptionItem?, ServersCache) -> Unit)? = null,
    private val onSubCheckedChanged: ((CheckArg.SubId, Boolean) -> Unit)? = null,
    private val onServerCheckedChanged: ((CheckArg.GuId, Boolean) -> Unit)? = null,
    private val extraListener: FocusedGuidProvider? = null,
    val onConfigAction: (String) -> Unit
) : RecyclerView.Adapter<ConfigGroupRecyclerAdapter.BaseViewHolder>() {

    /**
     * SELECTION hides the group's action buttons, swipe underlay and meta info, and shows the
     * group checkbox. submitConfigGroups also drops groups whose access is not allowed. DEFAULT
     * shows the full interactive card.
     */
    enum class Mode {
        SELECTION,
        DEFAULT
    }

    /**
     * Group IDs and server guids share one checked set. Wrapping each string in its own value
     * class keeps a sub ID from ever equalling a guid with the same text, while equality still
     * compares the wrapped string, so CheckArg.GuId("a") == CheckArg.GuId("a").
     */
    sealed interface CheckArg {
        @JvmInline
        value class SubId(val subId: String) : CheckArg

        @JvmInline
        value class GuId(val guid: String) : CheckArg
    }

    /**
     * The swipe delete and ping buttons reach their handlers through this listener's activity, so
     * while it is null those buttons do nothing. The share buttons also report their result
     * through it.
     */
    var adapterActionsListener: MainActivityAdapterActionsListener? = null
    val activity: MainActivity? get() = adapterActionsListener?.activity
    var configGroupActionsListener: ConfigGroupActionsListener? = null
    /**
     * The view holders' focus managers hand focusNext and focusPrevious on to this; while it is
     * null they return false and focus does not move between groups.
     */
    var dPadFocusManager: MainActivityDPadFocusManager? = null

    /**
     * SupervisorJob keeps one failed refreshServers coroutine from cancelling the others. Work
     * launched here starts on the main thread, so the list submit at the end of refreshServers
     * runs on the UI thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Groups are matched by subId alone, so a group whose subscription changes keeps its row and
     * gets a payload bind instead of a remove and insert.
     */
    private val differ = AsyncListDiffer(this, object : DiffUtil.ItemCallback<ConfigGroupsCache>() {

        override fun areItemsTheSame(
            oldItem: ConfigGroupsCache,
            newItem: ConfigGroupsCache
        ): Boolean {
            return oldItem.subId == newItem.subId
        }

        override fun areContentsTheSame(
            oldItem: ConfigGroupsCache,
            newItem: ConfigGroupsCache
        ): Boolean {
            // Full equality decides whether a row needs any rebind at all. getChangePayload runs
            // only for rows that pass areItemsTheSame and fail this check.
            return oldItem == newItem
        }

        // Each flag in the Bundle names one part of the row to redraw. Example: if only isPinned
        // flips, the Bundle holds just updatePin, and the payload bind toggles the pin icon and
        // rebuilds the swipe underlay without touching the server list.
        override fun getChangePayload(
            oldItem: ConfigGroupsCache,
            newItem: ConfigGroupsCache
        ): Any? {
            val bundle = Bundle()
            // updateConfigs is set when the server list differs, or when the list is equal but the
            // protected state changed. Protection decides whether per-server check listeners
            // exist, so the nested list must be refreshed in that case too.
            if (oldItem.configs == newItem.configs) {
                if (oldItem.subscriptionItem?.isProtected != newItem.subscriptionItem?.isProtected) {
                    bundle.putBoolean("updateConfigs", true)
                }
            } else {
                bundle.putBoolean("updateConfigs", true)
            }
            // updateConfigGroup is set whenever the subscription or the expand state differs; the
            // nested checks on expandByDefault, accessAllowed and enabled also set it.
            if (oldItem.subscriptionItem == newItem.subscriptionItem
                && oldItem.isExpand == newItem.isExpand
            ) {
                if (oldItem.subscriptionItem?.expandByDefault == newItem.subscriptionItem?.expandByDefault) {
                    if (oldItem.subscriptionItem?.accessAllowed == newItem.subscriptionItem?.accessAllowed) {
                        if (oldItem.subscriptionItem?.enabled != newItem.subscriptionItem?.enabled) {
                            bundle.putBoolean("updateConfigGroup", true)
                        }
                    } else {
                        bundle.putBoolean("updateConfigGroup", true)
                    }
                } else {
                    bundle.putBoolean("updateConfigGroup", true)
                }
            } else {
                bundle.putBoolean("updateConfigGroup", true)
            }
            if (oldItem.isPinned != newItem.isPinned) {
                bundle.putBoolean("updatePin", true)
            }
            // A change in enabled also sets updateExtra, which makes the payload bind do a full
            // bind. That rebuilds the nested adapter, which is given configsEnabled when it is
            // built.
            if (oldItem.subscriptionItem?.enabled != newItem.subscriptionItem?.enabled) {
                bundle.putBoolean("updateExtra", true)
            }
            // If the contents differ only in fields not checked above, no flag is set. Returning
            // null then gives onBindViewHolder an empty payload list, and the row gets a full
            // bind.
            if (bundle.isEmpty) {
                return null
            }
            return bundle
        }
    })

    /**
     * Computed once from the constructor's mode; bindMetaInfo uses it to keep the meta info block
     * hidden in SELECTION mode.
     */
    private val isSelectionMode = mode == Mode.SELECTION

    /**
     * Counts the differ's current list, which stays the old list until a background diff finishes
     * and the new one is committed.
     */
    override fun getItemCount() = differ.currentList.size

    /**
     * With no payload the whole row is rebuilt, including a new nested adapter.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        bindMainViewHolder(holder, position)
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Focus is released and restored before any redraw, whatever the payload holds.
        if (holder is MainViewHolder) {
            holder.focusManager.releaseFocus()
            holder.focusManager.restoreFocus()
            val item = differ.currentList[position]
            val isRestricted = item.subscriptionItem?.accessAllowed == false
            // A restricted group always ends in a full bind as well: this branch sets the
            // restricted notice, then falls through past the payload path to the
            // bindMainViewHolder call below.
            if (isRestricted) {
                with(holder.binding) {
                    configGroupMetaInfoLayout.visibility = View.GONE
                    configGroupRvConfig.visibility = View.GONE
                    configGroupRefresh.visibility = View.GONE
                    configGroupPing.visibility = View.GONE
                    configGroupMetaInfo.visibility = if (isSelectionMode) View.GONE else View.VISIBLE
                    configGroupMetaInfoAnnounceLayout.visibility = View.VISIBLE
                    configGroupMetaInfoAnnounceLayout.setBackgroundColor(
                        ContextCompat.getColor(configGroupMetaInfoAnnounceLayout.context, R.color.colorBgSecondary)
                    )
                    announceText.text =
                        announceText.context.getString(R.string.dialog_subscription_update_msg_restricted_access)
                    announceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    announceText.setLineSpacing(1.4f, 1.4f)
                    (announceText.layoutParams as ConstraintLayout.LayoutParams).apply {
                        topMargin = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            15f,
                            holder.itemView.resources.displayMetrics
                        ).toInt()
                        bottomMargin = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            15f,
                            holder.itemView.resources.displayMetrics
                        ).toInt()
                    }
                }
            } else {
                if (payloads.isNotEmpty()) {
                    // Only Bundles from getChangePayload are expected here; any other payload type
                    // would fail this cast. Changes not yet drawn come as one Bundle each, and
                    // their flags add up.
                    val bundle = Bundle().apply { payloads.forEach { putAll(it as Bundle) } }
                    val updateConfigs = bundle.getBoolean("updateConfigs")
                    val updateConfigGroup = bundle.getBoolean("updateConfigGroup")
                    val updatePin = bundle.getBoolean("updatePin")
                    val updateExtra = bundle.getBoolean("updateExtra")
                    // Bringing the server list up to date can change whether it is empty, so the
                    // ping button's visibility is worked out again here.
                    if (updateConfigs) {
                        refreshServers(item, holder)
                        holder.binding.configGroupPing.isVisible = item.configs.isNotEmpty()
                    }
                    // The header depends on the configs as well as the subscription, for example
                    // through ping visibility and needsServerRefresh, so either flag redraws it.
                    if (updateConfigs || updateConfigGroup) {
                        bindHeader(holder, item, position)
                    }
                    if (updateConfigGroup) {
                        bindMetaInfo(item, holder)
                        bindExpandControls(item, holder)
                    }
                    if (updatePin) {
                        holder.binding.configGroupPin.isVisible = item.isPinned
                    }
                    // The swipe underlay captures the item, so it is rebuilt on every payload bind
                    // to keep its delete, ping and share handlers pointing at the current group; a
                    // full bind rebuilds it too.
                    if (updateExtra) {
                        bindMainViewHolder(holder, position)
                    } else {
                        bindSwipeUnderlay(item, holder)
                    }
                    // Returning here skips the full bind below; that bind runs only when there was
                    // no payload or the group is restricted.
                    return
                }
            }
        }
        bindMainViewHolder(holder, position)
    }

    /**
     * Every view type gets the same MainViewHolder; viewType is not used.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return MainViewHolder(
            ItemRecyclerConfigGroupBinding.bind(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_recycler_config_group, parent, false)
            )
        )
    }

    /**
     * Binds the whole row. The header is bound first, so even a restricted group gets its name and
     * buttons before its server list, refresh, ping and meta layout are hidden and the restricted
     * notice is filled in.
     */
    private fun bindMainViewHolder(holder: BaseViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val item = differ.currentList[position]
            bindHeader(holder, item, position)
            val isRestricted = item.subscriptionItem?.accessAllowed == false
            if (isRestricted) {
                with(holder.binding) {
                    configGroupMetaInfoLayout.visibility = View.GONE
                    configGroupRvConfig.visibility = View.GONE
                    configGroupRefresh.visibility = View.GONE
                    configGroupPing.visibility = View.GONE
                    configGroupMetaInfoAnnounceLayout.setBackgroundColor(
                        ContextCompat.getColor(configGroupMetaInfoAnnounceLayout.context, R.color.colorBgSecondary)
                    )
                    announceText.text =
                        announceText.context.getString(R.string.dialog_subscription_update_msg_restricted_access)
                    announceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    announceText.setLineSpacing(1.4f, 1.4f)
                    (announceText.layoutParams as ConstraintLayout.LayoutParams).apply {
                        topMargin = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            15f,
                            holder.itemView.resources.displayMetrics
                        ).toInt()
                        bottomMargin = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            15f,
                            holder.itemView.resources.displayMetrics
                        ).toInt()
                    }
                }
                return
            }

            with(holder.binding) {
                // Each full bind gives the nested list a new layout manager and, below, a new
                // adapter. A recycled holder therefore never keeps the previous group's nested
                // state.
                configGroupRvConfig.layoutManager = LinearLayoutManager(root.context)
                // Read-only or protected subscriptions are checked only as a whole group, so their
                // servers get no per-server check listener.
                val usesSubscriptionCheckbox = item.subscriptionItem?.let { sub ->
                    sub.isReadOnly || sub.isProtected
                } == true
                val subscriptionItem = item.subscriptionItem
                // ItemListener is built only when an onGroupChecked callback was supplied;
                // otherwise the nested adapter receives null.
                val itemListener = onGroupChecked?.let { callback ->
                    ItemListener(0, callback, item, subscriptionItem)
                }
                // A missing subscription counts as enabled; only an explicit enabled == false
                // disables the configs.
                val configsEnabled = subscriptionItem?.enabled != false
                val configCheckChangeListener: ((CheckArg.GuId, Boolean) -> Unit)? =
                    if (usesSubscriptionCheckbox) {
                        null
                    } else {
                        { guid, isChecked ->
                            val subId = item.subId
                            onServerCheckedChanged?.invoke(guid, isChecked)
                            refreshServers(item, holder)
                            if (!isChecked) {
                                onSubCheckedChanged?.invoke(CheckArg.SubId(subId), false)
                                holder.binding.configGroupCheckbox.isChecked = false
                            }
                        }
                    }
                // The group's adapter position is passed in, so the nested adapter holds the
                // position from this bind.
                val configAdapter = ConfigRecyclerAdapter(
                    mode,
                    position,
                    configsEnabled,
                    this@ConfigGroupRecyclerAdapter,
                    extraListener,
                    itemListener,
                    configCheckChangeListener
                )
                configGroupRvConfig.adapter = configAdapter
                // Must follow the adapter assignment: refreshServers reads the adapter back from
                // the RecyclerView and returns early if it is not a ConfigRecyclerAdapter.
                refreshServers(item, holder)
                bindSwipeUnderlay(item, holder)
                bindMetaInfo(item, holder)
                configGroupPin.isVisible = item.isPinned
            }
        }
    }

    /**
     * Rebuilds the nested server list with each server's checked flag. The mapping runs on
     * Dispatchers.Default, and the result is submitted after returning to the main-thread scope. A
     * server counts as checked if checkedFlow's current set holds a GuId equal to its guid, so a
     * null flow leaves every server unchecked.
     */
    private fun refreshServers(item: ConfigGroupsCache, holder: MainViewHolder) {
        val configAdapter =
            holder.binding.configGroupRvConfig.adapter as? ConfigRecyclerAdapter ?: return
        // Protected groups drop the per-server listener even on a payload bind, where the nested
        // adapter was not rebuilt. This matches the null listener a full bind gives them.
        if (item.subscriptionItem?.isProtected == true) {
            configAdapter.checkedChangeListener = null
        }
        scope.launchWithDefaultHandler {
            val items = withContext(Dispatchers.Default) {
                item.configs.map { guidInformation ->
                    val guid = guidInformation.guid
                    val checked = checkedFlow?.value?.find {
                        it == CheckArg.GuId(guid)
                    } != null
                    ConfigRecyclerAdapter.Item(guidInformation, checked)
                }
            }
            configAdapter.differ.submitList(items, null)
        }
        // Called right after launching the coroutine, so it redraws the nested list before the
        // mapped items are submitted.
        configAdapter.notifyDataSetChanged()
    }

    /**
     * Binds the title, subtitle, checkbox and action buttons. Each view's visibility and click
     * listener is set in both branches of every mode switch, so a recycled holder never shows
     * another group's buttons.
     */
    private fun bindHeader(holder: MainViewHolder, item: ConfigGroupsCache, position: Int) {
        val subId = item.subId
        val subscriptionItem = item.subscriptionItem
        // needsServerRefresh is true only for a position still inside the current list whose group
        // has no servers; it is passed to the more-button listeners.
        val inRange = position < differ.currentList.size
        val needsServerRefresh = inRange && item.configs.isEmpty()
        // The extra status indicator appears only in DEFAULT mode, for an enabled subscription
        // with a non-empty subId.
        val isExtraStatus =
            subscriptionItem?.enabled == true && subId.isNotEmpty() && mode == Mode.DEFAULT
        with(holder.binding) {
            if (subscriptionItem != null) {
                configGroupName.text = subscriptionItem.remarks
                // The name gets a zero width with weight 1, so it takes the row's leftover width
                // instead of pushing the buttons out.
                configGroupName.layoutParams =
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                when (mode) {
                    Mode.SELECTION -> {
                        configGroupDescription.visibility = View.GONE
                    }

                    Mode.DEFAULT -> {
                        configGroupDescription.isVisible = true
                        configGroupDescription.text =
                            formatSubtitle(configGroupDescription.context, subscriptionItem)
                    }
                }
                when (mode) {
                    Mode.SELECTION -> {
                        configGroupRefresh.visibility = View.GONE
                    }

                    Mode.DEFAULT -> {
                        configGroupRefresh.isVisible = true
                        configGroupRefresh.setOnClickListener(
                            RefreshClickListener(
                                this@ConfigGroupRecyclerAdapter, subId, subscriptionItem, configGroupRefresh
                            )
                        )
                    }
                }
                when (mode) {
                    Mode.SELECTION -> {
                        configGroupMore.visibility = View.GONE
                    }

                    Mode.DEFAULT -> {
                        configGroupMore.visibility = View.VISIBLE
                        configGroupMore.setOnClickListener(
                            SubscriptionMoreClickListener(this@ConfigGroupRecyclerAdapter, item, subId, needsServerRefresh)
                        )
                    }
                }
                // The two branches of this method give CheckChangeListener different last
                // arguments: 1 for a group with a subscription, 0 for one without.
                when (mode) {
                    Mode.SELECTION -> {
                        configGroupCheckbox.setOnCheckedChangeListener(
                            CheckChangeListener(this@ConfigGroupRecyclerAdapter, holder, item, 1)
                        )
                        configGroupCheckbox.visibility = View.VISIBLE
                    }

                    Mode.DEFAULT -> {
                        configGroupCheckbox.visibility = View.GONE
                    }
                }
                configGroupExtraStatus.isVisible = isExtraStatus
            } else {
                when (mode) {
                    Mode.SELECTION -> {
                        configGroupMore.visibility = View.GONE
                    }

                    Mode.DEFAULT -> {
                        configGroupMore.isVisible = true
                        configGroupMore.setOnClickListener(
                            MoreClickListener(0, this@ConfigGroupRecyclerAdapter, subId, needsServerRefresh)
                        )
                    }
                }
                // A group without a subscription gets a fixed title and no description or refresh
                // button. In DEFAULT mode it gets MoreClickListener instead of
                // SubscriptionMoreClickListener.
                configGroupName.text = configGroupName.context.getString(R.string.title_server_list)
                configGroupDescription.isVisible = false
                configGroupRefresh.isVisible = false
                when (mode) {
                    Mode.SELECTION -> {
                        configGroupCheckbox.setOnCheckedChangeListener(
                            CheckChangeListener(this@ConfigGroupRecyclerAdapter, holder, item, 0)
                        )
                        configGroupCheckbox.visibility = View.VISIBLE
                    }

                    Mode.DEFAULT -> {
                        configGroupCheckbox.visibility = View.GONE
                    }
                }
                configGroupExtraStatus.visibility = View.GONE
            }
            // Ping and pin share ActionClickListener and differ only in the last argument, 0 for
            // ping and 1 for pin. In DEFAULT mode ping shows only when the group has servers.
            when (mode) {
                Mode.SELECTION -> {
                    configGroupPing.visibility = View.GONE
                }

                Mode.DEFAULT -> {
                    configGroupPing.isVisible = item.configs.isNotEmpty()
                    configGroupPing.setOnClickListener(
                        ActionClickListener(this@ConfigGroupRecyclerAdapter, subId, 0)
                    )
                }
            }
            when (mode) {
                Mode.SELECTION -> {
                    configGroupPin.visibility = View.GONE
                }

                // Pin visibility is not set here; full and payload binds set it from isPinned.
                Mode.DEFAULT -> {
                    configGroupPin.setOnClickListener(
                        ActionClickListener(this@ConfigGroupRecyclerAdapter, subId, 1)
                    )
                }
            }
            // Expand state and its three click targets are bound last, after the mode-specific
            // buttons.
            bindExpandControls(item, holder)
        }
    }

    /**
     * Shows the subscription's header metadata: web page link, support link, traffic usage, expiry
     * and announcement. All three containers are hidden first, and each present field turns the
     * ones it needs back on, so a recycled row never keeps the blocks of another group. Without a
     * subscription or metadata, the whole meta block stays hidden.
     */
    private fun bindMetaInfo(item: ConfigGroupsCache, holder: MainViewHolder) {
        val subscriptionItem = item.subscriptionItem
        with(holder.binding) {
            val subMeta = subscriptionItem?.headerMetaParams
            if (subscriptionItem != null && subMeta != null) {
                configGroupDescription.text =
                    formatSubtitle(configGroupDescription.context, subscriptionItem)
                configGroupMetaInfo.visibility = View.GONE
                configGroupMetaInfoLayout.visibility = View.GONE
                configGroupMetaInfoAnnounceLayout.visibility = View.GONE

                val profileWebPageUrl = subMeta.profileWebPageUrl
                if (profileWebPageUrl != null) {
                    // In SELECTION mode the outer meta block stays hidden even when a field is
                    // present; only the inner layouts are set visible.
                    configGroupMetaInfo.visibility = if (isSelectionMode) View.GONE else View.VISIBLE
                    configGroupMetaInfoLayout.visibility = View.VISIBLE
                    iconLink.visibility = View.VISIBLE
                    val telegramPattern =
                        "(((https|http):\\/\\/)?(t\\.me|telegram\\.me)|tg:\\/\\/resolve).*"
                            .toRegex()
                    // The link icon changes when the URL matches this pattern anywhere in the
                    // string; every other URL gets the generic link icon. Both cases open the URL
                    // through LinkClickListener.
                    val containsTelegramUrl = profileWebPageUrl.contains(telegramPattern)
                    if (containsTelegramUrl) {
                        iconLink.setImageResource(R.drawable.icon_telegram)
                    } else {
                        iconLink.setImageResource(R.drawable.link)
                    }
                    iconLink.setOnClickListener(LinkClickListener(profileWebPageUrl, 0))
                } else {
                    iconLink.visibility = View.GONE
                }

                val supportUrl = subMeta.supportUrl
                if (supportUrl != null) {
                    configGroupMetaInfo.visibility = if (isSelectionMode) View.GONE else View.VISIBLE
                    configGroupMetaInfoLayout.visibility = View.VISIBLE
                    iconWebPage.visibility = View.VISIBLE
                    iconWebPage.setColorFilter(
                        ContextCompat.getColor(
                            iconWebPage.context, R.color.colorIconWebPageActive
                        ),
                        PorterDuff.Mode.SRC_IN
                    )
                    iconWebPage.setOnClickListener(
                        LinkClickListener(supportUrl, 1)
                    )
                } else {
                    // Without a support link the icon stays shown, just not tinted as active
                    // and with no link of a group this row showed before.
                    iconWebPage.visibility = View.VISIBLE
                    iconWebPage.clearColorFilter()
                    iconWebPage.setOnClickListener(null)
                }

                // Traffic and expiry are handled separately: either one alone can make the user
                // info row visible.
                val userInfo = subMeta.userInfo
                if (userInfo != null) {
                    val progressBar = configGroupMetaProgress
                    val expireInfo = expireText
                    // Traffic counts as unknown when upload and download are both -1 or less, or
                    // when total is -1 or less. The bar is then hidden and the expiry text moves
                    // to the start.
                    val isTrafficUnknown =
                        userInfo.upload <= -1L && userInfo.download <= -1L || userInfo.total <= -1L
                    if (isTrafficUnknown) {
                        progressBar.visibility = View.GONE
                        expireInfo.gravity = Gravity.START
                    } else {
                        configGroupMetaInfo.visibility = if (isSelectionMode) View.GONE else View.VISIBLE
                        configGroupMetaUserInfo.visibility = View.VISIBLE
                        configGroupMetaInfoLayout.visibility = View.VISIBLE
                        progressBar.visibility = View.VISIBLE
                        // Negative upload or download counts as zero. Example: upload -1 and
                        // download 300 give used = 300, and with total 0 the text becomes the
                        // formatted 300 followed by "/∞", with spaces removed.
                        val used =
                            (if (userInfo.upload > 0L) userInfo.upload else 0L) +
                                (if (userInfo.download > 0L) userInfo.download else 0L)
                        val total =
                            if (userInfo.total > 0L) userInfo.total else 0L
                        val countText = "${formatTraffic(used)}/" +
                            (if (total == 0L) "∞" else formatTraffic(total))
                        trafficCount.text = countText.replace(" ", "")

                        // An unlimited total gets an empty bar. max is set to 1 rather than 0, so
                        // the bar has a non-zero range.
                        if (total == 0L) {
                            pbHorizontal.progress = 0
                            pbHorizontal.max = 1
                        } else {
                            // Scale both values down so they fit into the progress bar's int range
                            kotlin.runCatching {
                                // The divisor is 10 raised to the second element of trafficUnit's
                                // result, taken for the larger of total and used. Example: an
                                // exponent of 6 gives a divisor of 1,000,000, so a total of
                                // 5,000,000,000 and used 1,200,000,000 give max 5000 and progress
                                // 1200. Any exception here is swallowed and leaves the bar as it
                                // was.
                                val unitSize =
                                    (if (total > used) trafficUnit(total) else trafficUnit(used)).second
                                val minSize = if (unitSize > 0) {
                                    10.0.pow(unitSize.toDouble()).roundToInt()
                                } else {
                                    1
                                }
                                val divisor = minSize.toLong()
                                pbHorizontal.max = (total / divisor).toInt()
                                pbHorizontal.progress = (used / divisor).toInt()
                            }
                        }
                    }

                    // expire is in seconds; multiplying by 1000 gives the milliseconds that Date
                    // and formatEpochMillis take, so 1,000 seconds become 1,000,000 ms. Zero or a
                    // negative value hides the expiry text.
                    val expireAt = userInfo.expire
                    if (expireAt > 0L) {
                        configGroupMetaInfo.visibility = if (isSelectionMode) View.GONE else View.VISIBLE
                        configGroupMetaUserInfo.visibility = View.VISIBLE
                        configGroupMetaInfoLayout.visibility = View.VISIBLE
                        val expireDate = Date(expireAt * 1000)
                        val expireDateText = formatEpochMillis(expireDate.time, 3)
                        expireInfo.text =
                            expireInfo.context.getString(
                                R.string.info_bar_expires, expireDateText
                            )
                        expireInfo.visibility = View.VISIBLE
                    } else {
                        expireInfo.visibility = View.GONE
                    }
                } else {
                    configGroupMetaUserInfo.visibility = View.GONE
                }

                val announce = subMeta.announce
                if (announce != null) {
                    configGroupMetaInfo.visibility = if (isSelectionMode) View.GONE else View.VISIBLE
                    configGroupMetaInfoAnnounceLayout.visibility = View.VISIBLE
                    // Long announcements are cut to a prefix, so a long message cannot stretch the
                    // card.
                    announceText.text = if (announce.length > 200) {
                        announce.substring(0, 199)
                    } else {
                        announce
                    }
                } else {
                    configGroupMetaInfoAnnounceLayout.visibility = View.GONE
                }

                // The middle divider is hidden when exactly one of the announce block and the meta
                // block is visible, and shown otherwise.
                if (configGroupMetaInfoAnnounceLayout.visibility != View.VISIBLE &&
                    configGroupMetaInfoLayout.visibility == View.VISIBLE ||
                    configGroupMetaInfoAnnounceLayout.visibility == View.VISIBLE &&
                    configGroupMetaInfoLayout.visibility != View.VISIBLE
                ) {
                    dividerMiddle.visibility = View.GONE
                } else {
                    dividerMiddle.visibility = View.VISIBLE
                }
            } else {
                configGroupMetaInfo.visibility = View.GONE
            }
            // A restricted subscription always ends with the meta block and announce layout shown,
            // whatever the metadata did above. The restricted notice text itself is set in the
            // bind methods.
            val restrictedAccess = item.subscriptionItem?.accessAllowed == false
            if (restrictedAccess) {
                configGroupMetaInfo.visibility = if (isSelectionMode) View.GONE else View.VISIBLE
                configGroupMetaInfoAnnounceLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Builds a new SwipeHelper for the nested server list on each call; SELECTION mode gets none.
     * Every button handler looks the server up by the swiped holder's bindingAdapterPosition in
     * item.configs. item is the group captured at this bind, which is why payload binds rebuild
     * the underlay.
     */
    private fun bindSwipeUnderlay(item: ConfigGroupsCache, holder: MainViewHolder) {
        if (mode == Mode.SELECTION) return

        val swipeHelper = object : SwipeHelper(
            holder.binding.configGroupRvConfig, SwipeType.SHOW_BUTTON,
            ItemTouchHelper.RIGHT or ItemTouchHelper.LEFT
        ) {
            override fun instantiateUnderlayButtons(
                viewHolder: RecyclerView.ViewHolder,
                leftButtons: LinkedHashMap<Int, MutableList<UnderlayButton>>,
                rightButtons: LinkedHashMap<Int, MutableList<UnderlayButton>>
            ) {
                val context = holder.binding.configGroupRvConfig.context
                // Swiping reveals delete on the left and ping on the right. Both do nothing while
                // the activity is unavailable or the holder has no position.
                leftButtons[0] = mutableListOf(
                    UnderlayButton(
                        R.drawable.ic_delete_24dp, R.color.colorRvActionsDelete, null,
                        object : UnderlayButtonClickListener {
                            override fun onClick(
                                buttonId: Int,
                                viewHolder: RecyclerView.ViewHolder?
                            ) {
                                val position = viewHolder?.bindingAdapterPosition ?: return
                                activity?.onDeleteServerClick(item.configs[position].guid)
                            }
                        })
                )
                rightButtons[0] = mutableListOf(
                    UnderlayButton(
                        R.drawable.ic_ping_24dp, R.color.colorPing, null,
                        object : UnderlayButtonClickListener {
                            override fun onClick(
                                buttonId: Int,
                                viewHolder: RecyclerView.ViewHolder?
                            ) {
                                val position = viewHolder?.bindingAdapterPosition ?: return
                                activity?.onPingServerClick(item.configs[position].guid)
                            }
                        })
                )
                // If the position is out of range, for example NO_POSITION, the lookup throws, and
                // the type falls back to VLESS, which counts as shareable.
                val type =
                    runCatching { item.configs[viewHolder.bindingAdapterPosition].config.configType }
                        .getOrNull() ?: EConfigType.VLESS
                val isCustomConfig = type == EConfigType.CUSTOM
                val isSubscriptionConfig = item.subscriptionItem?.isProtected == true
                // Custom configs and configs of protected subscriptions get no share buttons.
                val canShare = !isCustomConfig && !isSubscriptionConfig
                if (canShare) {
                    rightButtons[0]?.add(
                        UnderlayButton(
                            R.drawable.icon_share, R.color.colorShareBg, null,
                            object : UnderlayButtonClickListener {
                                override fun onClick(
                                    buttonId: Int,
                                    viewHolder: RecyclerView.ViewHolder?
                                ) {
                                }
                            }, autoClose = true)
                    )
                    // A second right-hand group, under key 1, holds the clipboard, QR and JSON
                    // share actions.
                    rightButtons[1] = mutableListOf(
                        UnderlayButton(
                            R.drawable.icon_link, R.color.colorShareBg, R.string.share_clipboard,
                            object : UnderlayButtonClickListener {
                                override fun onClick(
                                    buttonId: Int,
                                    viewHolder: RecyclerView.ViewHolder?
                                ) {
                                    // runCatching is inline, so the return on a null holder leaves
                                    // onClick silently. A result of 0 from copyShareLink reports
                                    // success, any other value reports failure, and an exception
                                    // also reports failure.
                                    runCatching {
                                        val position =
                                            viewHolder?.bindingAdapterPosition ?: return
                                        val guid = item.configs[position].guid
                                        val result = HappConfigManager.copyShareLink(
                                            context, guid
                                        )
                                        if (result == 0) {
                                            adapterActionsListener?.showSubscriptionShare(
                                                DialogSubscriptionShare.State.SUCCESS,
                                                null
                                            )
                                        } else {
                                            adapterActionsListener?.showSubscriptionShare(
                                                DialogSubscriptionShare.State.FAILURE,
                                                null
                                            )
                                        }
                                    }.onFailure {
                                        adapterActionsListener?.showSubscriptionShare(
                                            DialogSubscriptionShare.State.FAILURE,
                                            null
                                        )
                                    }
                                }
                            }),
                        UnderlayButton(
                            R.drawable.icon_qr_code, R.color.colorShareBg, R.string.share_qr,
                            object : UnderlayButtonClickListener {
                                override fun onClick(
                                    buttonId: Int,
                                    viewHolder: RecyclerView.ViewHolder?
                                ) {
                                    runCatching {
                                        val position =
                                            viewHolder?.bindingAdapterPosition ?: return
                                        val guid = item.configs[position].guid
                                        // Any failure in building the link or the code, or an
                                        // empty link, gives a null bitmap. The QR_CODE state is
                                        // still shown, with that null bitmap.
                                        val bitmap = runCatching {
                                            val link =
                                                HappConfigManager.buildShareLink(guid)
                                            if (TextUtils.isEmpty(link)) {
                                                null
                                            } else {
                                                QRCodeDecoder.generateQrCode(link)
                                            }
                                        }.getOrNull()
                                        adapterActionsListener?.showSubscriptionShare(
                                            DialogSubscriptionShare.State.QR_CODE,
                                            bitmap
                                        )
                                    }.onFailure {
                                        adapterActionsListener?.showSubscriptionShare(
                                            DialogSubscriptionShare.State.FAILURE,
                                            null
                                        )
                                    }
                                }
                            }),
                        UnderlayButton(
                            R.drawable.icon_json, R.color.colorShareBg, R.string.share_json,
                            object : UnderlayButtonClickListener {
                                override fun onClick(
                                    buttonId: Int,
                                    viewHolder: RecyclerView.ViewHolder?
                                ) {
                                    if (viewHolder != null) {
                                        runCatching {
                                            val position = viewHolder.bindingAdapterPosition
                                            // Unlike the other share actions, this one shows the
                                            // result dialog directly on the listener's activity
                                            // fragment manager. Nothing happens while
                                            // adapterActionsListener is null.
                                            adapterActionsListener?.let { list ->
                                                val guid = item.configs[position].guid
                                                val result =
                                                    HappConfigManager.shareJsonFile(
                                                        list.activity, guid
                                                    )
                                                if (result == 0) {
                                                    DialogSubscriptionShare.show(
                                                        list.activity.supportFragmentManager,
                                                        DialogSubscriptionShare.State.SUCCESS
                                                    )
                                                } else {
                                                    DialogSubscriptionShare.show(
                                                        list.activity.supportFragmentManager,
                                                        DialogSubscriptionShare.State.FAILURE
                                                    )
                                                }
                                            }
                                        }.onFailure {
                                            adapterActionsListener?.showSubscriptionShare(
                                                DialogSubscriptionShare.State.FAILURE,
                                                null
                                            )
                                        }
                                    }
                                }
                            })
                    )
                }
            }
        }
        // Detaching the previous helper keeps a rebound row from carrying two sets of swipe
        // handlers on the same nested list.
        holder.swipeHelper?.detachFromRecyclerView()
        holder.swipeHelper = swipeHelper
    }

    /**
     * Sets a whole group checked or unchecked. It acts only when the request differs from
     * checkedFlow's current value, so asking again for the state already held does nothing. It
     * reports the group first, then each server, and submits a nested list with every server at
     * the new state. If the nested adapter is missing, only the group is reported.
     */
    fun updateCheckedState(
        holder: MainViewHolder,
        item: ConfigGroupsCache,
        isChecked: Boolean,
    ) {
        val subId = item.subId
        val currentSubId = checkedFlow?.value?.find { it == CheckArg.SubId(subId) }

        if (isChecked && currentSubId == null || !isChecked && currentSubId != null) {
            onSubCheckedChanged?.invoke(CheckArg.SubId(subId), isChecked)
            val configAdapter = holder.binding.configGroupRvConfig.adapter as? ConfigRecyclerAdapter
                ?: return
            val items = item.configs.map { serversCache ->
                val guid = serversCache.guid
                onServerCheckedChanged?.invoke(CheckArg.GuId(guid), isChecked)
                ConfigRecyclerAdapter.Item(serversCache, isChecked)
            }
            configAdapter.differ.submitList(items, null)
        }
    }

    /**
     * The group is drawn expanded when isExpand is true or its subscription has expandByDefault
     * set; only when both are off is the list hidden with a down arrow. The whole card, the arrow
     * and the name each toggle through ExpandClickListener with a different last argument.
     */
    private fun bindExpandControls(item: ConfigGroupsCache, holder: MainViewHolder) {
        with(holder.binding) {
            if (item.isExpand) {
                configGroupExpandCollapse.setImageResource(R.drawable.ic_arrow_to_up_24dp)
                configGroupRvConfig.visibility = View.VISIBLE
            } else {
                if (item.subscriptionItem?.expandByDefault == true) {
                    configGroupExpandCollapse.setImageResource(R.drawable.ic_arrow_to_up_24dp)
                    configGroupRvConfig.visibility = View.VISIBLE
                } else {
                    configGroupExpandCollapse.setImageResource(R.drawable.ic_arrow_to_down_24dp)
                    configGroupRvConfig.visibility = View.GONE
                }
            }
            configGroupMain.setOnClickListener(
                ExpandClickListener(this@ConfigGroupRecyclerAdapter, item, 0)
            )
            configGroupExpandCollapse.setOnClickListener(
                ExpandClickListener(this@ConfigGroupRecyclerAdapter, item, 1)
            )
            configGroupName.setOnClickListener(
                ExpandClickListener(this@ConfigGroupRecyclerAdapter, item, 2)
            )
        }
    }

    /**
     * In SELECTION mode, groups whose access is explicitly not allowed are dropped; groups without
     * a subscription are kept. The diff runs in the background, and no commit callback is passed.
     */
    fun submitConfigGroups(configGroupsCache: List<ConfigGroupsCache>) {
        val filteredCaches = when (mode) {
            Mode.SELECTION -> {
                configGroupsCache.filter {
                    it.subscriptionItem?.accessAllowed != false
                }
            }

            Mode.DEFAULT -> configGroupsCache
        }
        differ.submitList(filteredCaches, null)
    }

    inner class MainViewHolder(
        val binding: ItemRecyclerConfigGroupBinding
    ) : BaseViewHolder(binding.root) {

        /**
         * Holds this row's current swipe helper so bindSwipeUnderlay can detach it before
         * installing the next one.
         */
        var swipeHelper: SwipeHelper? = null

        /**
         * D-pad moves past the edge of this group's content are handed to the activity-wide focus
         * manager, with this holder's absolute position; with no manager set, focus stays put.
         */
        val focusManager =
            object : ConfigGroupViewHolderFocusManager(binding) {

                override fun focusNext(): Boolean {
                    val dPadFocusManager =
                        dPadFocusManager ?: return false
                    return dPadFocusManager.focusNext(
                        absoluteAdapterPosition
                    )
                }

                override fun focusPrevious(): Boolean {
                    val dPadFocusManager =
                        dPadFocusManager ?: return false
                    return dPadFocusManager.focusPrevious(
                        absoluteAdapterPosition
                    )
                }
            }
    }

    companion object {

        /**
         * Builds the subtitle from the last update time, or the time the subscription was added
         * when lastUpdated is -1, formatted with style 7. A positive auto-update interval appends
         * " | " and the interval text; for example, 12 hours gives the time, then " | ", then that
         * string for 12.
         */
        private fun formatSubtitle(
            context: Context,
            item: SubscriptionItem,
        ): String {
            val instant = Calendar.getInstance(TimeZone.getDefault())
            instant.time = if (item.lastUpdated != -1L) {
                Date(item.lastUpdated)
            } else {
                Date(item.addedAt)
            }
            val sb = StringBuilder()
            sb.append(formatEpochMillis(instant.timeInMillis, 7))
            val hours = item.headerMetaParams?.autoUpdateInterval
            if (hours != null && hours > 0) {
                val intervalString =
                    context.getString(R.string.auto_update_subscription_info_text, hours)
                sb.append(" | $intervalString")
            }
            return sb.toString()
        }
    }

    /**
     * Open so MainViewHolder can extend it; onCreateViewHolder only ever creates MainViewHolder,
     * and each bind method checks for that type.
     */
    open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)

}

/*
 * Displays the server configs of one group as rows nested inside the parent group list, and works
 * in either a plain mode or a checkbox selection mode. The rows come from an AsyncListDiffer, and
 * every bind, full or payload-driven, goes through bindItemView. That method reads the
 * subscription's lock state from the key-value store and shows or hides the edit button and
 * checkbox for the mode. It also turns a leading flag emoji into a flag icon and builds the
 * description line. Each holder's focus manager moves D-pad focus across the nested lists through
 * the parent adapter's dPadFocusManager.
 */
package com.cyvizo.feature.main.ui.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.cyvizo.R
import com.cyvizo.databinding.ItemRecyclerConfigBinding
import com.cyvizo.dto.ServersCache
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.dto.enums.EConfigType
import com.cyvizo.extension.isTelevision
import com.cyvizo.extension.typeLabel
import com.cyvizo.feature.main.ui.focus.ConfigViewHolderFocusManager
import com.cyvizo.util.Utils
import java.util.Locale
import unnamed.CacheClickListener
import unnamed.ServerCheckClickListener
import unnamed.MmkvStoreInitializer
import unnamed.ItemListener
import unnamed.JsonParser
import unnamed.ServerEditClickListener

/**
 * parentPosition is this group's adapter position in the parent list and is used only for focus
 * navigation. getSelectedName is compared with each row's guid to decide which row requests focus.
 * In SELECTION mode, a null checkedChangeListener hides every checkbox.
 */
class ConfigRecyclerAdapter(
    val mode: ConfigGroupRecyclerAdapter.Mode,
    val parentPosition: Int,
    val showMetaName: Boolean,
    val parentAdapter: ConfigGroupRecyclerAdapter,
    val getSelectedName: (() -> String?)?,
    val listener: ItemListener?,
    var checkedChangeListener: ((ConfigGroupRecyclerAdapter.CheckArg.GuId, Boolean) -> Unit)?
) : RecyclerView.Adapter<ConfigRecyclerAdapter.BaseViewHolder>() {

    companion object {
        /**
         * Fallback flag icon; bindItemView also compares against it to decide whether the flag
         * emoji is stripped from the name.
         */
        val globIconRes = R.drawable.ic_glob
    }

    // Storage holding the subscription items, keyed by subscription id
    private val subscriptionStore by lazy(MmkvStoreInitializer(9))

    /**
     * The differ owns the list: getItemCount and bindItemView read differ.currentList, so updates
     * must be submitted to the differ, not applied to another list.
     */
    val differ = AsyncListDiffer(this, object : DiffUtil.ItemCallback<Item>() {
        // Identity is the guid, so the same server with changed fields is diffed as a change, not
        // a remove plus insert.
        override fun areItemsTheSame(
            oldItem: Item, newItem: Item
        ) = oldItem.server.guid == newItem.server.guid

        // Item is a data class, so this compares both the server and isChecked, relying on
        // ServersCache equality.
        override fun areContentsTheSame(
            oldItem: Item, newItem: Item
        ) = oldItem == newItem

        // The payload carries a single flag, set when selection, affiliation info or ping differ;
        // an empty Bundle becomes null, and RecyclerView then does a full rebind, e.g. when only
        // isChecked toggles.
        override fun getChangePayload(
            oldItem: Item, newItem: Item
        ) = Bundle().apply {
            if (oldItem.server.isSelected != newItem.server.isSelected ||
                oldItem.server.affiliationInfo != newItem.server.affiliationInfo ||
                oldItem.server.affiliationInfo?.ping != newItem.server.affiliationInfo?.ping
            ) {
                putBoolean("updateServer", true)
            }
        }.takeIf { !it.isEmpty }
    })

    override fun getItemCount() = differ.currentList.size

    /**
     * There is a single view type, so onCreateViewHolder ignores viewType.
     */
    override fun getItemViewType(position: Int): Int = 1

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): BaseViewHolder = MainViewHolder(
        ItemRecyclerConfigBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    )

    override fun onBindViewHolder(
        holder: BaseViewHolder, position: Int
    ) = bindItemView(holder, position)

    /**
     * Every path ends in the unconditional bindItemView call, so the payload does not narrow what
     * gets rebound.
     */
    override fun onBindViewHolder(
        holder: BaseViewHolder, position: Int, payloads: MutableList<Any>
    ) {
        if (holder is MainViewHolder && payloads.isNotEmpty()) {
            payloads.first().let { payload ->
                if ((payload as Bundle).getBoolean(
                        "updateServer"
                    )
                ) bindItemView(holder, position)
            }
        }
        bindItemView(holder, position)
    }

    fun bindItemView(
        holder: BaseViewHolder, position: Int
    ) {
        if (holder !is MainViewHolder) return
        // Holders are recycled, so focus state from the previous item is released and restored
        // before the new data is bound.
        holder.focusManager.apply {
            releaseFocus()
            restoreFocus()
        }
        val item = differ.currentList[position]
        val serverCache = item.server
        val guid = serverCache.guid
        val config = serverCache.config
        val itemBinding = holder.binding

        itemBinding.clConfig.apply {
            // Rows are focusable in touch mode only on television, where the D-pad needs to land
            // on them; the row whose guid matches the selected name takes focus.
            setFocusableInTouchMode(itemBinding.root.context.isTelevision())
            if (getSelectedName?.invoke() == guid) {
                requestFocus()
            }
        }

        val subId = config.subscriptionId
        // A missing or blank entry gives a null subItem, which DEFAULT mode treats as unlocked, so
        // the edit button shows. The entry is parsed with a new Gson on every bind.
        val subItem = subscriptionStore.decodeString(subId)?.takeIf {
            it.isNotBlank()
        }?.run {
            JsonParser.fromJson(SubscriptionItem::class.java, Gson(), this)
        }

        val editButton = itemBinding.configEdit
        // Listeners are cleared whenever the button is hidden, so a recycled row does not keep the
        // previous item's edit action.
        when (mode) {
            ConfigGroupRecyclerAdapter.Mode.SELECTION -> {
                editButton.isGone = true
                editButton.setOnClickListener(null)
            }

            ConfigGroupRecyclerAdapter.Mode.DEFAULT -> {
                if (subItem?.isLocked == true) {
                    editButton.isGone = true
                    editButton.setOnClickListener(null)
                } else {
                    editButton.isVisible = true
                    editButton.setOnClickListener(
                        ServerEditClickListener(
                            0, guid, config, this
                        )
                    )
                }
            }
        }
        val checkBox = itemBinding.configGroupCheckbox
        when (mode) {
            ConfigGroupRecyclerAdapter.Mode.SELECTION -> {
                // The var property is copied to a local so it can be smart-cast to non-null.
                val checkCallback = checkedChangeListener
                if (checkCallback == null) {
                    checkBox.isGone = true
                } else {
                    checkBox.isVisible = true
                    // The listener captures the checked state as of this bind; a new state reaches
                    // the row only through a rebind.
                    val checked = item.isChecked
                    checkBox.isChecked = checked
                    checkBox.setOnClickListener(
                        ServerCheckClickListener(
                            1, checkCallback, guid, checked
                        )
                    )
                }
            }

            ConfigGroupRecyclerAdapter.Mode.DEFAULT -> {
                checkBox.isGone = true
            }
        }

        with(serverCache.affiliationInfo) {
            val affTextView = itemBinding.configAffiliationInfo
            if (this == null) {
                affTextView.isGone = true
            } else {
                // A negative ping shows the failure text; zero or above is formatted into the
                // success string, e.g. 120 fills ping_success_value.
                if (ping < 0) {
                    affTextView.text = holder.itemView.context.getString(R.string.ping_fail_value)
                    affTextView.isVisible = true
                }
                if (ping >= 0) {
                    affTextView.text = holder.itemView.context.getString(
                        R.string.ping_success_value, ping
                    )
                    affTextView.isVisible = true
                }
            }
            // isInvisible keeps the activation marker's space in the layout, so unselected rows
            // align with the selected one.
            if (serverCache.isSelected) {
                itemBinding.root.setBackgroundResource(
                    R.drawable.bg_server_config_selected
                )
                itemBinding.configActivated.isVisible = true
            } else {
                itemBinding.root.setBackgroundResource(
                    R.drawable.bg_server_config
                )
                itemBinding.configActivated.isInvisible = true
            }
        }

        // A flag is two regional indicator symbols, each a surrogate pair, so it spans 4 UTF-16
        // chars; that is why the name must be at least 4 long and the emoji exactly 4.
        val flagEmojiRegex = "[\uD83C\uDDE6-\uD83C\uDDFF]{2}".toRegex()
        // The trimmed name is written back into the shared config object, not only into the view.
        config.name = config.name.trim()
        val configName = config.name
        var isoCountryFlagForName = configName
        var flagIconRes = globIconRes
        if (configName.length >= 4) {
            val allEmojis = Utils.getEmojis(configName)
            val firstEmoji = allEmojis.firstOrNull()?.takeIf {
                it.length == 4 && flagEmojiRegex.matches(it)
            }
            if (firstEmoji != null) {
                // Regional indicator symbols lie 127397 code points above the capital letters
                val firstLetter = Character.codePointAt(firstEmoji, 0) - 127397
                val secondLetter = Character.codePointAt(firstEmoji, 2) - 127397
                val emojiCode = if (Character.isValidCodePoint(firstLetter) && Character.isValidCodePoint(secondLetter)) {
                    String(Character.toChars(firstLetter)) + String(Character.toChars(secondLetter))
                } else {
                    null
                }
                if (emojiCode != null) {
                    // The code is accepted only if it is an ISO country or "EU". The drawable is
                    // then looked up by name, e.g. ic_de, and getIdentifier returns 0 when none
                    // exists, which keeps the glob icon.
                    val isoCountryList = Locale.getISOCountries()
                    val firstIsoCountry = isoCountryList.find { it == emojiCode }
                    if (firstIsoCountry == emojiCode || emojiCode == "EU") {
                        val drawableId = holder.itemView.context.resources.getIdentifier(
                            "ic_${emojiCode.lowercase()}",
                            "drawable",
                            holder.itemView.context.packageName
                        )
                        flagIconRes = if (drawableId != 0) drawableId else flagIconRes
                        // The emoji is removed from the name only when a real flag icon replaces
                        // it, so unrecognised flags stay in the text.
                        if (flagIconRes != globIconRes) {
                            isoCountryFlagForName = isoCountryFlagForName.replace(firstEmoji, "")
                        }
                    }
                }
            }
        }
        itemBinding.configCountryFlag.setImageResource(flagIconRes)
        itemBinding.configName.text = isoCountryFlagForName.trim()
        itemBinding.configDescription.run {
            // The meta name wins when present and showMetaName is set; otherwise the type label is
            // used. For CUSTOM, the first outbound's protocol is matched against lowercased enum
            // names, e.g. "vless" gives that type's label plus the postfix; with no match the text
            // is null.
            text = ((if (config.meta?.name != null && showMetaName) {
                config.meta?.name
            } else {
                val type = config.configType
                when (type) {
                    EConfigType.CUSTOM -> {
                        val xrayConfig = config.fullConfig
                        val outBound = xrayConfig?.outbounds?.get(0)
                        val outType = outBound?.protocol
                        if (outType == null) {
                            type.typeLabel(holder.itemView.context)
                        } else {
                            EConfigType.entries.firstOrNull {
                                it.name.lowercase() == outType
                            }?.let { customType ->
                                customType.typeLabel(holder.itemView.context) + " " + holder.itemView.context.getString(
                                    R.string.json_server_postfix_protocol
                                )
                            }
                        }
                    }

                    else -> type.typeLabel(holder.itemView.context)
                }
            })?.trim())
        }
        // Tapping the row hands this adapter and the guid to CacheClickListener.
        itemBinding.clConfig.setOnClickListener(
            CacheClickListener(this, 3, guid)
        )

        // The divider is hidden only on the last row, judged by the differ's current size at bind
        // time.
        itemBinding.apply {
            val childrenCount = itemCount
            if (position + 1 == childrenCount) {
                divider.isInvisible = true
            } else {
                divider.isVisible = true
            }
        }
    }

    open class BaseViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view)

    /**
     * The holder is inner so its focus manager can reach the adapter's parentAdapter and
     * parentPosition.
     */
    inner class MainViewHolder(
        val binding: ItemRecyclerConfigBinding
    ) : BaseViewHolder(binding.root) {
        val focusManager: ConfigViewHolderFocusManager = object : ConfigViewHolderFocusManager(binding) {
            // Focus moves to the next row in this group, then to the next group's header, and then
            // falls back to requestFocusForNoConfigs. Only holders currently laid out are found,
            // and the method returns false when the parent has no dPadFocusManager.
            override fun focusNextItem(): Boolean {
                val adapter = this@ConfigRecyclerAdapter
                return adapter.parentAdapter.dPadFocusManager?.let {
                    val configRecyclerPosition = this@MainViewHolder.bindingAdapterPosition
                    val groupRecyclerBinding = it.binding.groupList
                    (groupRecyclerBinding.findViewHolderForAdapterPosition(
                        adapter.parentPosition
                    ) as? ConfigGroupRecyclerAdapter.MainViewHolder)?.run {
                        (binding.configList.findViewHolderForAdapterPosition(
                            configRecyclerPosition + 1
                        ) as? ConfigRecyclerAdapter.MainViewHolder)?.let { itemViewHolder ->
                            itemViewHolder.focusManager.binding.clConfig.requestFocus()
                        } ?: (groupRecyclerBinding.findViewHolderForAdapterPosition(
                            adapter.parentPosition + 1
                        ) as? ConfigGroupRecyclerAdapter.MainViewHolder)?.let { nextGroupViewHolder ->
                            nextGroupViewHolder.focusManager.requestGroupFocus()
                        } ?: it.requestFocusForNoConfigs()
                    } ?: it.requestFocusForNoConfigs()
                } ?: false
            }

            // From position 0 there is no holder at -1, so focus goes to this group's header via
            // requestGroupFocus. If this group's holder isn't laid out, requestInitialFocus is
            // used.
            override fun focusPreviousItem(): Boolean {
                val adapter = this@ConfigRecyclerAdapter
                return adapter.parentAdapter.dPadFocusManager?.let {
                    val configRecyclerPosition = this@MainViewHolder.bindingAdapterPosition
                    val groupRecyclerBinding = it.binding.groupList
                    (groupRecyclerBinding.findViewHolderForAdapterPosition(
                        adapter.parentPosition
                    ) as? ConfigGroupRecyclerAdapter.MainViewHolder)?.run {
                        (binding.configList.findViewHolderForAdapterPosition(
                            configRecyclerPosition - 1
                        ) as? ConfigRecyclerAdapter.MainViewHolder)?.let { itemViewHolder ->
                            itemViewHolder.focusManager.binding.clConfig.requestFocus()
                        } ?: focusManager.requestGroupFocus()
                    } ?: it.requestInitialFocus()
                } ?: false
            }
        }
    }

    /**
     * Item pairs a server with its checkbox state; both take part in the equality used by
     * areContentsTheSame.
     */
    data class Item(
        val server: ServersCache, val isChecked: Boolean
    )
}

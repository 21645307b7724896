package com.cyvizo.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyvizo.R
import com.cyvizo.databinding.ActivityPingTypeBinding
import com.cyvizo.dto.PingTypeData
import com.cyvizo.dto.enums.EPingType
import com.cyvizo.ui.adapters.PingRecyclerAdapter
import com.cyvizo.util.MmkvManager
import com.tencent.mmkv.MMKV

/** How servers are pinged: real delay through the core, TCP connect or ICMP echo (pref_ping_type). */
class PingTypeActivity : BaseActivity() {
    private lateinit var binding: ActivityPingTypeBinding
    private val settings: MMKV by lazy { MmkvManager.settingsStorage() }
    private val adapter by lazy {
        PingRecyclerAdapter(
            requireNotNull(ContextCompat.getDrawable(this, R.drawable.ic_spinner_check_24dp)),
            ColorDrawable(Color.TRANSPARENT)
        ) { item ->
            settings.encode("pref_ping_type", item.type.ordinal)
            submitPingTypes()
        }
    }

    override fun getToolbar(): Toolbar = binding.toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPingTypeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setBarsParams(binding.root)

        binding.rvPingType.layoutManager = LinearLayoutManager(this)
        binding.rvPingType.adapter = adapter
        submitPingTypes()
    }

    private fun submitPingTypes() {
        val names = resources.getStringArray(R.array.ping_type_entries)
        val current = EPingType.entries.getOrNull(settings.decodeInt("pref_ping_type", 0)) ?: EPingType.REAL
        adapter.differ.submitList(EPingType.entries.map { PingTypeData(names[it.ordinal], it, it == current) })
    }
}

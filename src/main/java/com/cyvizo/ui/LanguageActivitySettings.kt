/*
 * Shows the selectable languages as a checked list. It builds one row per code from two parallel
 * string arrays and marks the code saved under "pref_language" in MMKV, or the first code when
 * nothing is saved. A tapped row goes through LanguageSelectionListener, which writes the new code
 * back.
 */
package com.cyvizo.ui

import android.os.Bundle
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyvizo.R
import com.cyvizo.databinding.ActivityLanguageSettingsBinding
import com.cyvizo.dto.LanguageData
import com.cyvizo.ui.adapters.LanguageRecyclerAdapter
import com.tencent.mmkv.MMKV

class LanguageActivitySettings : BaseActivity() {
    private lateinit var binding: ActivityLanguageSettingsBinding
    /**
     * Internal so LanguageSelectionListener can write to the same store this activity reads.
     */
    internal val mmkv: MMKV by lazy { MMKV.defaultMMKV() }
    private val adapter: LanguageRecyclerAdapter by lazy {
        LanguageRecyclerAdapter(
            checkNotNull(AppCompatResources.getDrawable(this, R.drawable.ic_language_checked)),
            checkNotNull(AppCompatResources.getDrawable(this, R.drawable.ic_language_unchecked)),
            LanguageSelectionListener(this)
        )
    }

    override fun getToolbar(): Toolbar = binding.toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLanguageSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setBarsParams(binding.root)

        setSupportActionBar(binding.toolbar)
        title = getString(R.string.title_language)

        binding.rvLanguage.adapter = adapter
        binding.rvLanguage.layoutManager = LinearLayoutManager(this)

        val languages = mutableListOf<LanguageData>()
        val displayNames = resources.getStringArray(R.array.language_select)
        val codes = resources.getStringArray(R.array.language_select_value)
        val currentLanguage = mmkv.decodeString("pref_language") ?: codes[DEFAULT_INDEX]

        // The display-name array must be at least as long as the code array, since it is indexed
        // by each code's position. For example, with codes ["en","de"] and saved "de", only the
        // second row is checked.
        for ((codeIndex, code) in codes.withIndex()) {
            languages.add(LanguageData(displayNames[codeIndex], code, currentLanguage == code))
        }
        adapter.differ.submitList(languages, null)
    }

    companion object {
        private const val DEFAULT_INDEX = 0
    }
}

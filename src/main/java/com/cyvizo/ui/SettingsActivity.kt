package com.cyvizo.ui

import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.cyvizo.R
import com.cyvizo.databinding.ActivitySettingsBinding
import com.cyvizo.interfaces.SettingsFragmentStateListener
import com.cyvizo.ui.fragments.BaseFragment
import com.tencent.mmkv.MMKV
import unnamed.LazyValueFactory

class SettingsActivity : BaseActivity(), SettingsFragmentStateListener {

    /**
     * Created on the first attachStorage call, then shared by every fragment attached afterwards.
     */
    private val storage by lazy(LazyValueFactory(25))
    private lateinit var binding: ActivitySettingsBinding

    /**
     * Throws UninitializedPropertyAccessException if called before onCreate sets binding.
     */
    fun getRootView(): LinearLayout = binding.root

    override fun getToolbar(): Toolbar = binding.toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        setBarsParams(binding.root)
        setSupportActionBar(binding.toolbar)
        title = getString(R.string.title_settings)
    }

    fun attachStorage(fragment: BaseFragment) {
        // The cast throws ClassCastException unless the lazy value is an MMKV.
        fragment.storage = storage as MMKV
    }
}

package com.cyvizo.ui.fragments

import androidx.fragment.app.Fragment
import com.tencent.mmkv.MMKV

/** A settings section; its host hands it the settings store before the views are made. */
abstract class BaseFragment : Fragment() {
    lateinit var storage: MMKV

    fun settingsStorage(): MMKV = storage
}

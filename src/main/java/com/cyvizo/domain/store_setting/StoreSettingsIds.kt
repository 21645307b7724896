package com.cyvizo.domain.store_setting

import com.cyvizo.util.MmkvManager

// The settings the app reads are all in the one settings store.
internal const val ID_SETTING_BASE = MmkvManager.ID_SETTING
internal const val ID_SETTING_EXTRA = MmkvManager.ID_SETTING
internal const val ID_SETTING_HWID = MmkvManager.ID_SETTING

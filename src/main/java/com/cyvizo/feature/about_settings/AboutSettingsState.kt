package com.cyvizo.feature.about_settings

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What the About section shows; kept in the saved state, so it is Parcelable. */
@Parcelize
data class AboutSettingsState(val versionName: String?) : Parcelable

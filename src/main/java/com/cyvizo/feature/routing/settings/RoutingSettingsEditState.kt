/*
 * Parcelable value holding a profile name and the routing settings type being edited.
 */
package com.cyvizo.feature.routing.settings

import android.os.Parcelable

import com.cyvizo.dto.enums.ERoutingSettingsType

import kotlinx.parcelize.Parcelize

@Parcelize
data class RoutingSettingsEditState(
    val name: String,
    val typeEdits: ERoutingSettingsType
) : Parcelable

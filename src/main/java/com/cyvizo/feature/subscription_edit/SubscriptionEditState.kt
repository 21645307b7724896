package com.cyvizo.feature.subscription_edit

import android.os.Parcelable

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable

import kotlinx.parcelize.Parcelize

/**
 * The url is a constructor property, so the copies the view model stores keep it.
 */
@Parcelize
data class SubscriptionEditState(
    val editSubId: String?,
    val isUpdate: Boolean,
    @get:Bindable
    var url: String = "",
) : BaseObservable(), Parcelable

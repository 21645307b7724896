package com.cyvizo.feature.subscription_edit

import android.os.Parcelable

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable

import kotlinx.parcelize.Parcelize

@Parcelize
data class SubscriptionEditState(
    val editSubId: String?,
    val isUpdate: Boolean,
) : BaseObservable(), Parcelable {

    @get:Bindable
    var url: String = ""
}

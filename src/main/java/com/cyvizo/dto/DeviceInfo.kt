package com.cyvizo.dto

/** The device's Android version, sent to the API beside its HWID. */
@JvmInline
value class OsVersion(val value: String)

/** The device's model name, sent to the API beside its HWID. */
@JvmInline
value class DeviceModel(val value: String)

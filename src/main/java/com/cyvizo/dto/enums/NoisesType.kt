/*
 * Lists the encodings a noise payload can use, and parcels each constant as its name, rebuilt on
 * read through valueOf.
 */
package com.cyvizo.dto.enums

import android.os.Parcel
import android.os.Parcelable

enum class NoisesType(val value: String) : Parcelable {
    RAND("rand"),
    BASE64("base64"),
    STR("str"),
    HEX("hex");

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NoisesType> = Creator()
    }

    class Creator : Parcelable.Creator<NoisesType> {
        override fun createFromParcel(parcel: Parcel): NoisesType {
            // valueOf matches the constant name, for example HEX, not the lowercase value hex; any
            // other string throws IllegalArgumentException.
            return NoisesType.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<NoisesType?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }
}

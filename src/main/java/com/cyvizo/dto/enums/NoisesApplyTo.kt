/*
 * Lists the IP families a noise setting applies to, and parcels each constant as its name,
 * restored through valueOf.
 */
package com.cyvizo.dto.enums

import android.os.Parcel
import android.os.Parcelable

enum class NoisesApplyTo(val value: String) : Parcelable {
    IP("ip"),
    IPV4("ipv4"),
    IPV6("ipv6");

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NoisesApplyTo> = Creator()
    }

    class Creator : Parcelable.Creator<NoisesApplyTo> {
        override fun createFromParcel(parcel: Parcel): NoisesApplyTo {
            return NoisesApplyTo.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<NoisesApplyTo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the constant name, such as IPV4 rather than ipv4, because createFromParcel looks
        // it up with valueOf, which throws on an unknown name.
        parcel.writeString(name)
    }
}

/*
 * Wraps one string so it can travel between Android components inside a Parcel, and compares and
 * hashes instances by that string alone.
 */
package com.cyvizo.dto.enums

import android.os.Parcel
import android.os.Parcelable

class FragmentationInterval(val value: String) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FragmentationInterval> = Creator()
    }

    class Creator : Parcelable.Creator<FragmentationInterval> {
        override fun createFromParcel(parcel: Parcel): FragmentationInterval {
            // Reads back the single string that writeToParcel wrote; the !! throws if the parcel
            // holds a null string at this position.
            return FragmentationInterval(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<FragmentationInterval?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Two instances with the same value string are equal, which keeps this consistent with
     * hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        return other is FragmentationInterval
                && value == other.value
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        return "FragmentationInterval(value=$value)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
    }
}

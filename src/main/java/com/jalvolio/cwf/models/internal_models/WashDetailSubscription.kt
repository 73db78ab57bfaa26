/*
 * Holds a plan's four nullable strings and survives being parcelled. The private constructor reads
 * them back in the order writeToParcel writes them: packageId, name, description, renewDate.
 */
package com.jalvolio.cwf.models.internal_models

import android.os.Parcel
import android.os.Parcelable

/** A plan: its package id, name, description and the date it renews ("" if not subscribed). */
class WashDetailSubscription(
    val packageId: String?,
    val name: String?,
    val description: String?,
    val renewDate: String?
) : Parcelable {

    /**
     * Swapping any two reads would put values into the wrong fields without raising an error,
     * since all four are strings.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(packageId)
        dest.writeString(name)
        dest.writeString(description)
        dest.writeString(renewDate)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WashDetailSubscription> {
            override fun createFromParcel(parcel: Parcel) = WashDetailSubscription(parcel)
            override fun newArray(size: Int) = arrayOfNulls<WashDetailSubscription>(size)
        }
    }
}

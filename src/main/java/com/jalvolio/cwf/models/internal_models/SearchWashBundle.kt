/*
 * Holds a wash to open, or the location-forbidden placeholder, and survives being parcelled. The
 * two flags are written as 1 or 0 and read back with != 0. The private constructor reads the
 * fields in exactly the order writeToParcel writes them.
 */
package com.jalvolio.cwf.models.internal_models

import android.os.Parcel
import android.os.Parcelable

/**
 * Which wash to open (locationId), or, as a list item, the placeholder shown while location
 * access is forbidden.
 */
class SearchWashBundle() : Parcelable {
    var locationId: String? = null
    var locationForbiddenFirstScreen: Boolean = false
    var codesForbidden: Boolean = false

    private constructor(parcel: Parcel) : this() {
        locationId = parcel.readString()
        // Any non-zero int reads as true; writeToParcel only ever writes 1 or 0.
        locationForbiddenFirstScreen = parcel.readInt() != 0
        codesForbidden = parcel.readInt() != 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(locationId)
        dest.writeInt(if (locationForbiddenFirstScreen) 1 else 0)
        dest.writeInt(if (codesForbidden) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchWashBundle> {
            override fun createFromParcel(parcel: Parcel) = SearchWashBundle(parcel)
            override fun newArray(size: Int) = arrayOfNulls<SearchWashBundle>(size)
        }
    }
}

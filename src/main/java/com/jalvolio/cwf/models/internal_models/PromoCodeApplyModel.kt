package com.jalvolio.cwf.models.internal_models

import android.os.Parcel
import android.os.Parcelable
import com.jalvolio.cwf.enums.PromoCodeApplyDialogType

/**
 * What PromoCodeApplyDialog shows: its mode, and for a tested code the discount's title and
 * description, the code itself and the number of billing periods the discount persists.
 */
class PromoCodeApplyModel(
    var type: PromoCodeApplyDialogType?,
    val title: String? = null,
    val description: String? = null,
    val promoCode: String? = null,
    val persistence: Int = 0
) : Parcelable {

    private constructor(parcel: Parcel) : this(
        parcel.readString()?.let { PromoCodeApplyDialogType.valueOf(it) },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type?.name)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeString(promoCode)
        dest.writeInt(persistence)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PromoCodeApplyModel> {
            override fun createFromParcel(parcel: Parcel) = PromoCodeApplyModel(parcel)
            override fun newArray(size: Int) = arrayOfNulls<PromoCodeApplyModel>(size)
        }
    }
}

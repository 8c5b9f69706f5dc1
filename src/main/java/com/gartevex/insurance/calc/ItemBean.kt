/*
 * Makes a deduction item Parcelable, so ItemSelectActivity can pass the list through intents.
 */
package com.gartevex.insurance.calc

import android.os.Parcel
import android.os.Parcelable

/** A special additional deduction, its monthly amount and whether the taxpayer ticked it. */
class ItemBean(val name: String, val money: Int, var isCheck: Boolean = false) : Parcelable {

    /**
     * The write order (name, money, check flag) must match the read order in createFromParcel; the
     * flag travels as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(money)
        dest.writeInt(if (isCheck) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ItemBean> {
        override fun createFromParcel(source: Parcel) =
            ItemBean(source.readString()!!, source.readInt(), source.readInt() == 1)

        override fun newArray(size: Int) = arrayOfNulls<ItemBean>(size)
    }
}

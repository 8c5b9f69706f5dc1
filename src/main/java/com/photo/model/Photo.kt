package com.photo.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A scan: its picture paths, its type name, title and card type, a state, the creation time in ms and, for a QR scan,
 * the scanned text.
 */
class Photo(
    var paths: MutableList<String>?,
    var type: String? = null,
    var title: String? = null,
    var cardType: String? = null,
    var state: Int = 0,
    var creatTime: Long = 0,
    var qrtext: String? = null,
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(paths)
        dest.writeString(type)
        dest.writeString(title)
        dest.writeString(cardType)
        dest.writeInt(state)
        dest.writeLong(creatTime)
        dest.writeString(qrtext)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Photo> {
        override fun createFromParcel(source: Parcel) = Photo(
            source.createStringArrayList(), source.readString(), source.readString(), source.readString(),
            source.readInt(), source.readLong(), source.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<Photo>(size)
    }
}

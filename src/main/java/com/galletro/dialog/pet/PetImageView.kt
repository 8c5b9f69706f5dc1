package com.galletro.dialog.pet

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation

/** An ImageView that loads a pet's picture from its URL through Glide. */
class PetImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    private var transformation: Transformation<Bitmap>? = null

    /** Applied to the pictures loaded from now on. */
    fun setTransformation(transformation: Transformation<Bitmap>) {
        this.transformation = transformation
    }

    /** Loads url, sized to size x size pixels; a null url clears the picture. */
    fun setImageUrl(url: String?, size: Int) {
        val request = Glide.with(this).load(url).override(size)
        (transformation?.let { request.transform(it) } ?: request).into(this)
    }
}

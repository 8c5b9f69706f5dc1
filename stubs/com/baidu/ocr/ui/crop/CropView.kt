/* Stand-in for Baidu OCR's CropView (com.baidu.ocr.ui.crop, not served): shows an image file fitted to the view;
   crop(rect) returns the part of the image under that rect of the view. */
package com.baidu.ocr.ui.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import java.io.FileInputStream

class CropView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var bitmap: Bitmap? = null

    fun setFilePath(path: String?) {
        bitmap = path?.let { FileInputStream(it).use(BitmapFactory::decodeStream) }
        invalidate()
    }

    /** Image to view: the image fitted into the view, centred. */
    private fun fit(image: Bitmap) = Matrix().apply {
        setRectToRect(
            RectF(0f, 0f, image.width.toFloat(), image.height.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER
        )
    }

    override fun onDraw(canvas: Canvas) {
        bitmap?.let { canvas.drawBitmap(it, fit(it), null) }
    }

    fun crop(frame: Rect): Bitmap {
        val image = bitmap ?: throw IllegalStateException("no image to crop")
        val toImage = Matrix()
        fit(image).invert(toImage)
        val r = RectF(frame)
        toImage.mapRect(r)
        val left = r.left.toInt().coerceIn(0, image.width - 1)
        val top = r.top.toInt().coerceIn(0, image.height - 1)
        val right = r.right.toInt().coerceIn(left + 1, image.width)
        val bottom = r.bottom.toInt().coerceIn(top + 1, image.height)
        return Bitmap.createBitmap(image, left, top, right - left, bottom - top)
    }
}

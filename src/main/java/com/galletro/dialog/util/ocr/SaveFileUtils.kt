package com.galletro.dialog.util.ocr

import android.content.Context
import android.os.Environment
import java.io.File

object SaveFileUtils {
    /** A file of that name in the app's pictures folder (created when missing). */
    fun getSaveFile(context: Context, name: String): File {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(context.filesDir, "pictures")
        dir.mkdirs()
        return File(dir, name)
    }
}

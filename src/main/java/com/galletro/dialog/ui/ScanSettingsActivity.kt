/*
 * Runs one picker round trip. onCreate launches the system picker, onActivityResult copies the
 * chosen pictures and sets the result, and the activity then finishes whatever the outcome.
 */
package com.galletro.dialog.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.common.utils.ToastUtil
import com.galletro.dialog.util.ocr.SaveFileUtils
import com.photo.model.Photo

/**
 * Imports pictures from the device: opens the system picture picker, copies the chosen pictures into the app's
 * files and returns them with result 701 (a Photo under "photos"). At most isSelectorqNumber pictures when
 * isagin is set (adding to a scan), 20 otherwise.
 */
open class ScanSettingsActivity : AppCompatActivity() {

    /**
     * Lazy so the intent is read on first use; open so that a subclass can change the cap.
     */
    protected open val limit by lazy {
        if (intent.getIntExtra("isagin", 0) != 0) intent.getIntExtra("isSelectorqNumber", 1) else 20
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launches only on a fresh start; after recreation, the pending picker result arrives
        // without a second launch.
        if (savedInstanceState == null) {
            val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1)
            startActivityForResult(pick, PICK)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PICK && resultCode == RESULT_OK && data != null) {
            val clip = data.clipData
            // Multiple picks arrive in clipData and a single pick may arrive only in data.data;
            // when that is missing too, listOfNotNull gives an empty list.
            val uris = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(data.data)
            // Extra pictures are dropped after the toast; for example, with a limit of 1 and 3
            // picked, only the first is kept.
            if (uris.size > limit) ToastUtil.showShort("最多支持导入${limit}张")
            // Pictures whose copy fails are skipped, so the result can hold fewer paths than were
            // picked.
            val paths = uris.take(limit).mapIndexedNotNull { i, uri -> copy(uri, i) }
            // When nothing was copied, no result is set and the caller gets the default canceled
            // result.
            if (paths.isNotEmpty()) setResult(701, result(paths))
        }
        // Finishes in every case, including a canceled pick.
        finish()
    }

    protected open fun result(paths: List<String>): Intent = Intent().putExtra("photos", Photo(paths.toMutableList()))

    private fun copy(uri: Uri, index: Int): String? = try {
        // The timestamp plus the index keeps the file names within one batch distinct.
        val file = SaveFileUtils.getSaveFile(this, "${System.currentTimeMillis()}_$index.jpg")
        // Both streams are closed by use; a null input stream throws, is caught, and yields null.
        contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        file.absolutePath
    } catch (e: Exception) {
        null
    }

    private companion object {
        const val PICK = 1
    }
}

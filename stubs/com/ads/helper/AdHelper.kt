/*
 * Stand-in for the ad SDK behind com.ads.helper (not served): it shows no ad. loadInter and loadFull
 * run their callback at once; loadNative leaves its container empty. The permission and saveBitmap
 * helpers beside them do their real work.
 */
package com.ads.helper

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.io.File
import java.io.FileOutputStream

/** An interstitial ad would show here; the callback runs at once. */
fun loadInter(activity: Activity, callback: () -> Unit) = callback()

/** A full-screen ad would show here; the callback runs at once. */
fun loadFull(activity: Activity, callback: () -> Unit) = callback()

@JvmName("loadFullOn")
fun Activity.loadFull(callback: () -> Unit) = loadFull(this, callback)

/** A native ad would fill the container; it stays empty. */
fun loadNative(activity: Activity, container: ViewGroup, type: Int = 0) {
    container.removeAllViews()
}

fun Activity.loadNative(container: ViewGroup) = loadNative(this, container)

val permissionAudio = arrayOf(Manifest.permission.RECORD_AUDIO)
val permissionCamera = arrayOf(Manifest.permission.CAMERA)
val permissionExternal = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

const val manageExternalStorageRequestCode = 1024

/** Runs block once the permissions are granted, asking for those that are not yet. */
fun checkPermisssion(activity: Activity, permissions: Array<String>, requestCode: Int, block: () -> Unit) {
    val missing = permissions.filter {
        ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
    }
    if (missing.isEmpty()) {
        block()
        return
    }
    val manager = (activity as FragmentActivity).supportFragmentManager
    manager.beginTransaction().add(PermissionFragment(missing.toTypedArray(), requestCode, block), null).commitNow()
}

/** Asks for the permissions and runs the block when every one is granted. */
class PermissionFragment() : Fragment() {
    private var permissions: Array<String> = emptyArray()
    private var code = 0
    private var block: (() -> Unit)? = null

    constructor(permissions: Array<String>, requestCode: Int, block: () -> Unit) : this() {
        this.permissions = permissions
        this.code = requestCode
        this.block = block
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        requestPermissions(permissions, code)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == code && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            block?.invoke()
        }
        parentFragmentManager.beginTransaction().remove(this).commit()
    }
}

/** After the all-files settings screen: runs block when the app may manage external storage. */
fun Activity.checkManagePermisssionOnActivitResult(block: () -> Unit) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager()) block()
}

/** Writes the bitmap to the file, PNG or JPEG by its name; true on success. */
fun saveBitmap(bitmap: Bitmap, file: File): Boolean = try {
    file.parentFile?.mkdirs()
    val format = if (file.name.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
    FileOutputStream(file).use { bitmap.compress(format, 90, it) }
} catch (e: Exception) {
    false
}

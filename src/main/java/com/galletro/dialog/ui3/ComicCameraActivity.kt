/*
 * Runs a back-camera screen on CameraX: startCamera gets the process camera provider
 * asynchronously, then builds preview, still-capture and frame-draining analysis use cases at a
 * 1080x1920 target and binds them to this activity's lifecycle. A shutter tap saves a full-quality
 * capture to a timestamped file on cameraExecutor. It then switches to the UI thread and hands the
 * path to PreviewActivity, together with the chosen language codes and labels. A photo picked from
 * the gallery reaches the same toPreview step through onActivityResult. onPause unbinds and sets
 * isPaused so that onResume rebinds, and flashMode is shared by the toggle button and the capture
 * use case.
 */
package com.galletro.dialog.ui3

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.ads.helper.checkPermisssion
import com.ads.helper.loadFull
import com.ads.helper.loadInter
import com.ads.helper.permissionCamera
import com.ads.helper.permissionExternal
import com.ixsalia.translate.miaomiao.R
import com.common.utils.ClickUtils
import com.common.utils.ScreenUtils
import com.common.utils.SpUtils
import com.galletro.dialog.base.BaseActivity
import com.galletro.dialog.util.ocr.SaveFileUtils
import java.io.File
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.ExecutorService
import kotlin.properties.Delegates

class ComicCameraActivity : BaseActivity() {
    /**
     * Single worker thread created in initCamera; it receives both the image-saved callbacks and
     * the analyzer frames, so neither runs on the main thread.
     */
    private lateinit var cameraExecutor: ExecutorService
    private var isResume = false
    /**
     * Set by onPause only when a provider existed and was unbound; onResume reads it to call
     * startCamera once, then clears it.
     */
    private var isPaused = false

    /**
     * Assigned in startCamera's main-thread listener and null until that listener first runs,
     * which is why onPause checks it.
     */
    private var cameraProvider: ProcessCameraProvider? = null

    private var preview: Preview? = null
    /**
     * Rebuilt on every startCamera listener run, so each rebind gets a fresh use case carrying the
     * current flashMode; takePicture reads it and returns while it is null.
     */
    var imageCapture: ImageCapture? = null


    var translationDialog: LanguageSelectDialog? = null
    /**
     * The four language values hold defaults until the dialog's sure callback overwrites all of
     * them; toPreview forwards them as extras.
     */
    var from: String = "auto"
    var to: String = "en"
    var fromTxt: String = "自动检测"
    var toTxt:String="英语"

    @SuppressLint("UnsafeOptInUsageError")
    override fun initView(savedInstanceState: Bundle?) {
        SpUtils.set("isFirst1", true)
        ScreenUtils.setPaddingSmart(this, findViewById(R.id.owbifc))

        // Runs before any listener is wired, so the executor and flash state exist before a
        // capture or onDestroy can touch them.
        initCamera()
        findViewById<ImageView>(R.id.mpwdzvt_usvqt).setOnClickListener {
            this.finish()
        }

        // Starts unselected; each tap shows the panel if unselected or hides it if selected, then
        // flips isSelected, so selected tracks whether the panel is visible.
        findViewById<ImageView>(R.id.lkjqx_cuxqbyu).isSelected=false
        findViewById<ImageView>(R.id.lkjqx_cuxqbyu).setOnClickListener {
            loadInter(this) {
                if (findViewById<ImageView>(R.id.lkjqx_cuxqbyu).isSelected) {
                    findViewById<ImageView>(R.id.lkjqx_cuxqbyu).setImageResource(R.mipmap.caoi_idcbcsp)
                    findViewById<ExpandableView>(R.id.rncq).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.lkjqx_cuxqbyu).setImageResource(R.mipmap.cggdo_rvtm_ikbas)
                    findViewById<ExpandableView>(R.id.rncq).visibility = View.VISIBLE
                }
                findViewById<ImageView>(R.id.lkjqx_cuxqbyu).isSelected =
                    !findViewById<ImageView>(R.id.lkjqx_cuxqbyu).isSelected
            }
        }

        findViewById<ImageView>(R.id.lkyjjd).setOnClickListener {
            loadInter(this) {
                // Toggles only between FLASH_MODE_ON and FLASH_MODE_OFF, never AUTO; the observer
                // on flashMode swaps the icon.
                flashMode = if (flashMode == ImageCapture.FLASH_MODE_OFF) ImageCapture.FLASH_MODE_ON else ImageCapture.FLASH_MODE_OFF
                // Pushes the new mode into the live use case, so the next capture uses it without
                // a rebind; before the provider resolves the safe call skips this, and the next
                // build picks up flashMode instead.
                imageCapture?.setFlashMode(flashMode)
            }
        }

        // Gallery path: once the storage permission check passes, this opens PhotoPickerActivity
        // with request code 700, which onActivityResult matches together with result code 701.
        ClickUtils.doubleClick(findViewById<TextView>(R.id.rysz_dafoape), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@ComicCameraActivity) {
                    checkPermisssion(this@ComicCameraActivity, permissionExternal, 4) {
                        startActivityForResult(
                            Intent(this@ComicCameraActivity, PhotoPickerActivity::class.java),
                            700
                        )
                    }
                }
            }

        })


        // With camera permission already granted, a tap captures at once. Otherwise
        // checkAndRequestPermission runs, and its callback starts the camera rather than
        // capturing, so a second tap is needed for a photo.
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.bsxczpq), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                //检查 拍照权限
                if (ContextCompat.checkSelfPermission(
                        this@ComicCameraActivity,
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    takePhoto()
                } else {
                    checkAndRequestPermission()
                }
            }

        })

        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.qnmw_qtyj), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@ComicCameraActivity) {
                    // Created once and reused; the select listener is set again on every open.
                    if (translationDialog == null) {
                        translationDialog = LanguageSelectDialog(this@ComicCameraActivity)
                    }
                    translationDialog!!.showDialog(supportFragmentManager)
                    translationDialog!!.setOnSelectButtonListener(object : LanguageSelectDialog.OnSelectContentListener {
                        // Stores the codes and labels for the next toPreview and copies the labels
                        // into the two language TextViews.
                        override fun sure(mfrom: String, mto: String, mfromTxt: String, mtoTxt: String) {
                            from = mfrom
                            to = mto
                            fromTxt=mfromTxt
                            toTxt=mtoTxt
                            findViewById<TextView>(R.id.whfigf_dmfry).text = mfromTxt
                            findViewById<TextView>(R.id.vouafv_lrvmo).text = mtoTxt
                        }
                    })
                }
            }

        })
    }

    /**
     * Resets flash before startCamera because the ImageCapture built there reads flashMode at
     * build time.
     */
    private fun initCamera() {
        cameraExecutor = Executors.newSingleThreadExecutor()


        // Assigning also fires the observable callback, so the flash icon is reset along with the
        // state.
        flashMode = ImageCapture.FLASH_MODE_OFF

        startCamera()
    }

    // 闪光灯模式变化时同步更新按钮图标
    private var flashMode: Int by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { _, _, new ->
        findViewById<ImageView>(R.id.lkyjjd).setImageResource(if (new == ImageCapture.FLASH_MODE_ON) R.mipmap.xmyjbo_bfngcnl else R.mipmap.fsshhym_glvgov_nedo)
    }

    val cameraPermissions: Array<String> =
        arrayOf("android.permission.CAMERA")

    val storagePermissions: Array<String> =
        arrayOf(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
        )

    /**
     * Goes through the shared permission helper with request code 2 and starts the camera from its
     * callback.
     */
    private fun checkAndRequestPermission() {
        checkPermisssion(this, permissionCamera, 2) {
            startCamera()
        }
    }


    /** 拍照 */
    private fun takePhoto() {
        takePicture()
    }

    /** 拍照 */
    private fun takePicture() {
        // Null until the startCamera listener has run, so a tap before the provider resolves
        // is ignored.
        val imageCapture = imageCapture
            ?: return
        // 创建可保存到的元数据
        val metadata = ImageCapture.Metadata().apply {
            // 镜像：
            isReversedHorizontal = false
        }
        // A millisecond timestamp gives each capture its own file name; for example, 1234567890123
        // yields 1234567890123.png.
        val currentTimeMillis = System.currentTimeMillis()
        val file: File = SaveFileUtils.getSaveFile(this@ComicCameraActivity, "$currentTimeMillis" + ".png")
        // 创建包含文件和元数据的输出选项对象
        val outputOptions = ImageCapture.OutputFileOptions.Builder(file)
            .setMetadata(metadata).build()
        // 设置图片捕获监听器，拍照后立即触发
        imageCapture.takePicture(
            outputOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
                // Failures are logged and shown; the user stays on the camera screen.
                override fun onError(error: ImageCaptureException) {
                    Log.e("ComicCameraActivity", "Photo capture failed: ${error.message}")
                    error.printStackTrace()
                    // The callback runs on cameraExecutor, so the Toast is posted to the main
                    // thread.
                    runOnUiThread { Toast.makeText(this@ComicCameraActivity, "拍照失败", Toast.LENGTH_SHORT).show() }
                }

                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    // Also called on cameraExecutor; starting the next activity has to happen on
                    // the UI thread.
                    runOnUiThread {
                        // 图片写入文件成功
                        if (file.absolutePath.isNotEmpty()) {
                            toPreview(file.absolutePath)
                        }
                    }
                }
            })
    }


    override fun onStop() {
        super.onStop()
        isResume = false
    }

    override fun onResume() {
        super.onResume()
        isResume = true
        // Rebinds only after an onPause that actually unbound; the first resume relies on the
        // startCamera call made from initView.
        if (isPaused) {
            this.startCamera()

            isPaused = false
        }
    }

    override fun onPause() {
        super.onPause()
        // Unbinds only once the provider exists; isPaused then tells onResume to rebuild and
        // rebind. If the provider has not resolved yet, the listener already queued by startCamera
        // binds it anyway.
        if (cameraProvider != null) {
            isPaused = true
            cameraProvider!!.unbindAll()
        }
        SpUtils.set("isFirst_main", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The executor is created once in initCamera and shared by capture callbacks and the
        // analyzer; it is never recreated after this.
        cameraExecutor.shutdown()
    }

    /** 前往预览页面 */
    private fun toPreview(qr: String? = null) {
        isResume = false
        // Returns quietly on a null or empty path, which covers a picker result without a photos
        // extra.
        if (qr.isNullOrEmpty()) {
            return
        }

        // Request code 998 pairs with result code 996 in onActivityResult, which then closes this
        // screen as well.
        loadFull(this) {
            startActivityForResult(
                Intent(this, PreviewActivity::class.java).putExtra("photos", qr)
                    .putExtra("from", from)
                    .putExtra("to", to)
                    .putExtra("fromTxt",fromTxt)
                    .putExtra("toTxt", toTxt), 998
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) { //照片选择
        super.onActivityResult(requestCode, resultCode, intent)
        // Only the picker's 701 result is handled; any other result code leaves the camera screen
        // as it is.
        if (requestCode == 700 && resultCode == 701) {
            if (intent != null) {
                toPreview(intent.getStringExtra("photos"))
            }
        }

        if (requestCode == 998 && resultCode == 996) {
            this.finish()
        }
    }

    /** 启动相机 */
    private fun startCamera() { // 该实例将用于将相机的生命周期绑定到生命周期所有者

        val cameraProviderFuture =
            ProcessCameraProvider.getInstance(this) // 将 Future 添加到发生时运行的监听器

        // The listener runs on the main executor, so the Toasts, view lookups and bindToLifecycle
        // all run on the UI thread.
        cameraProviderFuture.addListener({
            try {
                cameraProvider = cameraProviderFuture.get()
            } catch (e: InterruptedException) {
                Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
                return@addListener
            } catch (e: ExecutionException) {
                Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
                return@addListener
            } // 用于将相机生命周期绑定到生命周期所有者的相机提供程序


            // Uses the display rotation, or 0 when the PreviewView is not yet attached to a
            // display; all three use cases share this value, so the preview and saved image are
            // oriented alike.
            val rotation =
                findViewById<PreviewView>(R.id.ohokbn_wxnger).display?.rotation ?: 0

            // Local non-null copy; the throw is reached only if get() returned null.
            val cameraProvider =
                cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

            preview = Preview.Builder()
                .setTargetRotation(rotation)
                .setTargetResolution(Size(1080, 1920))
                .build()
            imageCapture = ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .setFlashMode(flashMode).setTargetRotation(rotation)
                .setTargetResolution(Size(1080, 1920))
                .build()

            // 1080x1920 is a target size; CameraX may choose the nearest size the camera supports.
            val imageAnalyzer = ImageAnalysis.Builder().setTargetResolution(Size(1080, 1920))
                .setTargetRotation(rotation).build()

            // Every frame is closed immediately; an unclosed ImageProxy would stop the analysis
            // pipeline from delivering further frames.
            imageAnalyzer.setAnalyzer(cameraExecutor) { image ->
                image.close()
            }

            // 必须在重新绑定用例之前取消绑定用例
            cameraProvider.unbindAll()


            // Any error from binding, such as a missing back camera, is only logged, and the
            // surface provider is then never attached.
            try { // 绑定用例到相机
                cameraProvider.bindToLifecycle(
                    this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture, imageAnalyzer
                )
                // The surface provider is attached after a successful bind, so preview frames flow
                // into the PreviewView.
                preview?.setSurfaceProvider(
                    findViewById<PreviewView>(R.id.ohokbn_wxnger).surfaceProvider
                )
            } catch (exc: Exception) {
                Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    override fun initData() {

    }

    override fun setLayoutId(): Int = R.layout.zuiuhm_ilovxxg_wdussn


}

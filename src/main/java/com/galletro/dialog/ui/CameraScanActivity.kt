/*
 * Runs a CameraX screen that saves photos as file paths in a list and hands them to a preview
 * screen, a settings screen or the calling screen. initView lays out the current tab through
 * showFunction, then initCamera reads the intent extras and, if camera permission is granted,
 * startCamera binds preview, capture and analysis use cases to this activity's lifecycle. Each
 * capture is written to a file on cameraExecutor; on the UI thread its path is added to photos,
 * and then either toPreview runs or the multi-photo controls appear. The fields photos,
 * contentType, isAgain and numberTip are shared by every method and decide the photo limit and
 * where the results go, while showCommonTipDialog asks before any switch that would discard taken
 * photos. onPause unbinds the camera and onResume binds it again, and onActivityResult forwards
 * photos or finishes depending on the result codes 701, 999 and 599.
 */
package com.galletro.dialog.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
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
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.photo.model.Photo
import com.ads.helper.checkManagePermisssionOnActivitResult
import com.ads.helper.checkPermisssion
import com.ads.helper.loadInter
import com.ads.helper.manageExternalStorageRequestCode
import com.ads.helper.permissionCamera
import com.ads.helper.permissionExternal
import com.ixsalia.translate.miaomiao.R
import com.common.utils.ClickUtils
import com.common.utils.DateFormatUtil
import com.common.utils.ScreenUtils
import com.common.utils.SpUtils
import com.common.utils.ToastUtil
import com.galletro.dialog.base.BaseVmActivity
import com.galletro.dialog.ui3.ExpandableView
import com.galletro.dialog.ui3.ScanOverlayView
import com.galletro.dialog.util.ocr.SaveFileUtils
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.properties.Delegates
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Screen built on BaseVmActivity, with its PhotoViewModel from Koin in initVM and its layout from
 * setLayoutId.
 */
class CameraScanActivity : BaseVmActivity<PhotoViewModel>() {

    /**
     * Created on first use. displayListener is registered on it in initCamera and unregistered in
     * onDestroy.
     */
    private val displayManager by lazy { getSystemService(DISPLAY_SERVICE) as DisplayManager }

    /**
     * Assigned only in initCamera, which initView calls, so takePicture, startCamera and onDestroy
     * depend on initView having run first.
     */
    private lateinit var cameraExecutor: ExecutorService

    /**
     * Read from the intent only when isAgain is nonzero, or set by showTakeCardTipDialog.
     * toPreview passes it on as "" when it is null, and onImageSaved compares it to decide when a
     * two-sided card is complete.
     */
    private var cardType: String? = null

    /**
     * Stays null until the listener in startCamera builds it. While it is null, takePicture starts
     * the camera and returns instead of capturing.
     */
    internal var imageCapture: ImageCapture? = null

    /**
     * Every assignment, including one to the same value, refreshes the icon on R.id.lkyjjd through
     * findViewById. The initial value does not run the observer, so initCamera assigns it once to
     * sync the icon, and it may only be assigned after the layout is set.
     */
    internal var flashMode by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { property, oldValue, newValue ->
        findViewById<ImageView>(R.id.lkyjjd).setImageResource(if (newValue == ImageCapture.FLASH_MODE_ON) R.mipmap.xmyjbo_bfngcnl else R.mipmap.fsshhym_glvgov_nedo)
    }

    private var preview: Preview? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var isQr = false
    /**
     * One-shot guard in onResult. It is set to false there and never set back in this class, so at
     * most one scan result per screen instance reaches toPreview.
     */
    private var isResult = true
    /**
     * Absolute file paths in capture order. resetPhotos replaces the list instead of clearing it.
     */
    private var photos = mutableListOf<String>()
    /**
     * Number of photos at which onImageSaved opens preview by itself and takePhoto refuses more in
     * multi mode. It is 20, or selectNumber when photos are being appended.
     */
    var numberTip = 20
    /**
     * Function code from the intent or from a tab switch. It selects the layout in showFunction,
     * the type name in toPreview and whether a 999 result finishes the screen.
     */
    internal var contentType = 0
    /**
     * Nonzero means photos go back to the caller with result 601 instead of opening
     * PhotoPreviewActivity.
     */
    private var isAgain = 0
    private var selectNumber = 0
    /**
     * True between onResume and onStop, and cleared by toPreview. onResult only acts while it is
     * true.
     */
    private var isResume = false
    private var isLoad=false
    /**
     * Set only when onPause actually unbound a provider, so onResume rebinds only after a real
     * unbind.
     */
    private var isPaused = false

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initView(savedInstanceState: Bundle?) {
        // Writes the "isFirst1" flag through SpUtils each time the screen is created.
        SpUtils.set("isFirst1",true)
        val statusBar = findViewById<View>(R.id.owbifc)
        ScreenUtils.setPaddingSmart(this, statusBar)

        // Runs before initCamera reads the intent, so contentType and isAgain are still 0 and the
        // branch-0 layout with numberTip 20 is applied here.
        showFunction(-1)
        initCamera()
        // Treated as type 4, meaning leave. It finishes at once with no photos, and asks first
        // otherwise.
        findViewById<ImageView>(R.id.mpwdzvt_usvqt).setOnClickListener {
            showCommonTipDialog(4)
        }
        // Starts deselected. Each tap flips the state after the ExpandableView has been shown or
        // hidden, so a selected state means the panel is visible. The first tap shows the panel.
        findViewById<ImageView>(R.id.lkjqx_cuxqbyu).setSelected(false)
        findViewById<ImageView>(R.id.lkjqx_cuxqbyu).setOnClickListener {
            loadInter(this){
                if (findViewById<ImageView>(R.id.lkjqx_cuxqbyu).isSelected) {
                    findViewById<ImageView>(R.id.lkjqx_cuxqbyu).setImageResource(R.mipmap.caoi_idcbcsp)
                    findViewById<ExpandableView>(R.id.rncq).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.lkjqx_cuxqbyu).setImageResource(R.mipmap.cggdo_rvtm_ikbas)
                    findViewById<ExpandableView>(R.id.rncq).visibility = View.VISIBLE
                }
                findViewById<ImageView>(R.id.lkjqx_cuxqbyu).setSelected(
                    !findViewById<ImageView>(
                        R.id.lkjqx_cuxqbyu
                    ).isSelected
                )
            }
        }
        // Cycles OFF to ON and back; any other mode goes to OFF. The assignment refreshes the icon
        // through the observer. setFlashMode changes the bound capture use case, and startCamera
        // reads flashMode again on the next rebind.
        findViewById<ImageView>(R.id.lkyjjd).setOnClickListener {
            loadInter(this){
                flashMode =
                    when (flashMode) {
                        ImageCapture.FLASH_MODE_OFF -> ImageCapture.FLASH_MODE_ON
                        else -> ImageCapture.FLASH_MODE_OFF
                    }

                imageCapture?.setFlashMode(flashMode)
            }
        }
        // Type 1 asks for single-shot mode, and type 2 below asks for multi-shot mode.
        findViewById<TextView>(R.id.khttv_kcaob).setOnClickListener {
            loadInter(this){
                showCommonTipDialog(1)
            }
        }
        findViewById<RadioButton>(R.id.wtrmhw_iymwy).setOnClickListener {
            loadInter(this){
                showCommonTipDialog(2)
            }
        }
        // Needs external storage permission under request code 4. It opens ScanSettingsActivity
        // under request 700 and passes the append state, the count and the function code.
        // onActivityResult acts only on result 701.
        ClickUtils.doubleClick(findViewById<TextView>(R.id.rysz_dafoape), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@CameraScanActivity){
                    checkPermisssion(this@CameraScanActivity,permissionExternal,4) {
                        var intent =
                            Intent(
                                this@CameraScanActivity,
                                ScanSettingsActivity::class.java
                            ).putExtra("isagin", isAgain)
                                .putExtra(
                                    "isSelectorqNumber",
                                    selectNumber
                                ).putExtra("contentType", contentType)
                        startActivityForResult(intent, 700)
                    }
                }
            }
        })
        // Same launch as above but without loadInter. showCardMarker shows this button instead of
        // R.id.rysz_dafoape in card layouts.
        ClickUtils.doubleClick(findViewById<TextView>(R.id.fmjl), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                checkPermisssion(this@CameraScanActivity,permissionExternal,4) {
                    var intent =
                        Intent(
                            this@CameraScanActivity,
                            ScanSettingsActivity::class.java
                        ).putExtra("isagin", isAgain)
                            .putExtra("isSelectorqNumber", selectNumber)
                            .putExtra("contentType", contentType)
                    startActivityForResult(intent, 700)
                }
            }
        })
        // Opens preview, or returns to the caller, with whatever photos are in the list.
        ClickUtils.doubleClick(findViewById<TextView>(R.id.tiwffw), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                toPreview()
            }
        })


        // Shutter button. It needs camera permission under request code 2 before takePhoto runs.
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.bsxczpq), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                checkPermisssion(this@CameraScanActivity,permissionCamera,2) {
                    takePhoto()
                }
            }
        })
    }

    /**
     * Also called by onActivityResult after the manage-storage flow. The limit check applies only
     * in multi mode; in single mode every photo goes straight to preview anyway.
     */
    internal fun takePhoto() {

        if (findViewById<RadioButton>(R.id.wtrmhw_iymwy).isSelected) {
            if (photos.size == numberTip) {
                findViewById<LinearLayout>(R.id.gqml).visibility =
                    View.GONE
                ToastUtil.showShort("最多支持拍摄${numberTip}张")
                return
            }
        }
        takePicture()
    }

    override fun initData() {
    }

    /**
     * The view model comes from Koin's getViewModel.
     */
    override fun initVM(): PhotoViewModel = getViewModel()
    override fun startObserve() {
        mViewModel.apply {
        }
    }

    private fun initCamera() {
        // Single mode is the default before the extras are read. Only contentType 4 switches to
        // multi mode below.
        findViewById<TextView>(R.id.khttv_kcaob).setSelected(true)
        findViewById<RadioButton>(R.id.wtrmhw_iymwy).setSelected(false)

        // Missing extras default to 0, so a plain launch means document mode, not appending, with
        // a limit of 20.
        intent?.let {
            contentType = it.getIntExtra("contentType", 0)
            isAgain = it.getIntExtra("isagin", 0) //是否是追加照片
            selectNumber = it.getIntExtra("isSelectorqNumber", 0)
            if (isAgain != 0) {
                cardType = it.getStringExtra("cardType")
            }
            // lastTabPosition mirrors the starting function code.
            lastTabPosition = contentType
        }
        // Code 4 shows the ScanOverlayView and hides the mode bar and R.id.txee_fzwh.
        if (contentType == 4) {
            findViewById<LinearLayout>(R.id.gqml).visibility = View.GONE
            findViewById<TextView>(R.id.khttv_kcaob).setSelected(false)
            findViewById<RadioButton>(R.id.wtrmhw_iymwy).setSelected(true)
            findViewById<ScanOverlayView>(R.id.qzjxd).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.txee_fzwh).visibility = View.GONE
        }
        // A single thread keeps capture callbacks and analyzer frames in order and off the main
        // thread.
        cameraExecutor = Executors.newSingleThreadExecutor()
        displayManager.registerDisplayListener(displayListener, null)
        flashMode = ImageCapture.FLASH_MODE_OFF
        // The PreviewView has no display until it is attached, so the id is read after layout.
        // Until then displayId stays -1 and onDisplayChanged matches no display.
        findViewById<PreviewView>(R.id.ohokbn_wxnger).post {
            displayId = findViewById<PreviewView>(R.id.ohokbn_wxnger).getDisplay().displayId
        }
        // When appending, the caller's count replaces the default limit. For example,
        // isSelectorqNumber 3 lets three more photos be taken.
        if (isAgain != 0) {
            numberTip = selectNumber
        }
        if (contentType == 0) {
            System.out.println("到达这里--------------111")
            findViewById<LinearLayout>(R.id.gqml).visibility = View.VISIBLE
        }
        // Without permission the camera stays unbound here. The first shutter tap then reaches
        // startCamera through takePicture, because imageCapture is null.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            startCamera()
        }

    }

    /**
     * With isAgain set, the photos go back to the caller with result 601. Otherwise they open
     * PhotoPreviewActivity under request 998. isResume is cleared first so onResult cannot open
     * preview twice.
     */
    private fun toPreview(qr: String? = null) {
        isResume = false
        if (isAgain != 0) {
            var photo =
                Photo(photos)
            var intent = Intent()
            intent.putExtra("photos", photo)
            this.setResult(601, intent)
            finish()
        } else {
            // The timestamp serves both as the id and, formatted by DateFormatUtil, as the suffix
            // of the title. For example, a document scan gets the type name followed by the
            // formatted time.
            var uniqueId = System.currentTimeMillis()
            var typeName = ""
            // The scanned text is only handed on for QR code scans
            var qrText: String? = null
            // Codes 6 and anything outside 0..10 leave typeName as "", because the value of the
            // else branch is discarded.
            when (contentType) {
                0 -> {
                    typeName = "文档扫描"
                }

                1 -> {
                    typeName = "电子证件"
                }

                2 -> {
                    typeName = "文字提取"
                }

                3 -> {
                    typeName = "红酒识别"
                }

                4 -> {
                    typeName = "二维码扫描"
                    qrText = qr
                }

                5 -> {
                    typeName = "格式转换"
                }

                7 -> {
                    typeName = "车辆合格证识别"
                }

                8 -> {
                    typeName = "地标识别"
                }

                9 -> {
                    typeName = "车型识别"
                }

                10 -> {
                    typeName = "印章识别"
                }

                else -> ""
            }
            // qrtext is null unless the text is non-empty, so a scan with qr "" still stores null.
            // The stored count is 0.
            var photo =
                Photo(
                    photos,
                    typeName,
                    typeName + DateFormatUtil.convertMsToDate(uniqueId),
                    cardType ?: "",
                    0,
                    uniqueId,
                    qrtext = qrText.takeIf { !it.isNullOrEmpty() },
                )
            // resetPhotos assigns a new list to photos rather than clearing it, so the list already
            // passed to Photo above keeps its paths.
            resetPhotos()
            // Preview opens under request 998. onActivityResult checks result codes 999 and 599
            // without looking at the request code.
            startActivityForResult(
                Intent(
                    this,
                    PhotoPreviewActivity::class.java
                ).putExtra("photos", photo)
                    .putExtra("contentType", contentType)
                    .putExtra("cardType", cardType),
                998
            )
        }
    }

    /**
     * isShowBack is only passed to showCardMarker.
     */
    private fun resetPhotos(isShowBack: Boolean = false) {
        photos = mutableListOf()
        // In multi mode showMorePhoto runs after the list has been replaced, so the counter shows
        // 0 and no thumbnail is loaded.
        if (findViewById<RadioButton>(R.id.wtrmhw_iymwy).isSelected) {
            findViewById<FrameLayout>(R.id.rydxmkq).visibility = View.INVISIBLE
            showMorePhoto()
        }
        findViewById<TextView>(R.id.hjgwpm).visibility = View.GONE
        findViewById<FrameLayout>(R.id.rydxmkq).visibility = View.INVISIBLE
        // Afterwards the buttons are always restyled to single mode, whatever mode was active.
        findViewById<TextView>(R.id.khttv_kcaob).setSelected(true)
        findViewById<RadioButton>(R.id.wtrmhw_iymwy).setSelected(false)
        findViewById<TextView>(R.id.khttv_kcaob).setTextColor(
            resources.getColor(
                R.color.stqclc
            )
        )
        findViewById<TextView>(R.id.khttv_kcaob).setBackgroundResource(R.drawable.kuoay_zqqoeq_gkoclm)
        findViewById<RadioButton>(R.id.wtrmhw_iymwy).setTextColor(resources.getColor(R.color.obmtxt))
        findViewById<RadioButton>(R.id.wtrmhw_iymwy).setBackgroundResource(R.color.gfnqvx_qhjv)
        findViewById<TextView>(R.id.khttv_kcaob).setVisibility(View.VISIBLE)
        findViewById<RadioButton>(R.id.wtrmhw_iymwy).visibility = View.VISIBLE
        // For card content the counter and extra controls are hidden. If a card type was chosen,
        // the card layout is shown again.
        if (contentType==1) {
            findViewById<TextView>(R.id.tjisi).text = "0/2"
            findViewById<TextView>(R.id.tjisi).visibility = View.GONE
            cardType?.let { showCardMarker(it,isShowBack) }
            findViewById<FrameLayout>(R.id.rydxmkq).visibility = View.GONE
            findViewById<LinearLayout>(R.id.eqir).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.gqml).visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showMorePhoto() {
        // Shows the count and loads the newest path into the thumbnail, center-cropped with
        // 25-pixel rounded corners. An empty list only updates the count.
        findViewById<TextView>(R.id.cbmgf).text =
            photos.size.toString()
        if (photos.size > 0) {
            val requestOptions = RequestOptions()
            requestOptions.transforms(
                CenterCrop(), RoundedCorners(25)
            )
            Glide.with(this)
                .load(photos[photos.size - 1])
                .apply(requestOptions).into(findViewById<ImageView>(R.id.waaqv_djtmtd))
        }
    }

    /**
     * Built once and reused. Its initial message comes from the first call, and later messages
     * come from setType after show. The listeners are replaced on every call, so confirm always
     * sees the current type and tabPosition.
     */
    private var commonTipDialog: CommonTipDialog? = null
    /**
     * Set from the intent and on a confirmed tab switch.
     */
    internal var lastTabPosition = 0
    /**
     * type is 0 to switch tab, 1 and 2 to pick a shooting mode, 3 for the card flow, and 4 to
     * leave. With photos taken, the user must confirm, because confirming discards them through
     * resetPhotos.
     */
    private fun showCommonTipDialog(type: Int, tabPosition: Int = 0) {
        // Only a non-empty list needs confirmation. Without photos, each type acts at once in the
        // branches below.
        if (photos.size > 0) {
            var msg = "切换将放弃已拍摄页面，确定切换吗？"
            if (commonTipDialog == null) {
                commonTipDialog = CommonTipDialog(
                    this,
                    "提示",
                    if (type == 0) {
                        msg
                    } else {
                        "返回将放弃已拍摄页面，确认返回吗？"
                    }
                )
            }
            commonTipDialog!!.setConfirmListen(object : CommonTipDialog.OnClickListen {
                override fun onClickConfrim() {
                    // Leaving finishes without resetting. Every other confirmed type first
                    // discards photos through resetPhotos.
                    if (type == 4) {
                        finish()
                        return;
                    }
                    resetPhotos()
                    if (type == 0) {
                        lastTabPosition = tabPosition
                        contentType = (tabPosition)
                        showFunction(tabPosition)
                        return
                    } else {
                        // Outside card content, types 1 and 2 switch mode. In card content only
                        // type 3 does anything more, so types 1 and 2 there just discard the
                        // photos.
                        if (contentType != 1) {
                            updateSingleType(type)
                            ToastUtil.showShort(if (type == 1) "启用单张拍摄" else "启用多张拍摄")
                        } else if (type == 3) {
                            findViewById<RadioButton>(R.id.wtrmhw_iymwy).isSelected = true
                            findViewById<LinearLayout>(R.id.eqir).visibility =
                                View.GONE
                        }
                    }
                }
            })
            commonTipDialog!!.setCancleListen(object : CommonTipDialog.OnCancleClickListen {
                override fun onClickCancle() {
                }
            })
            commonTipDialog!!.show()
            // Type 0 gets the switch message and every other type gets the leave message, even
            // when the dialog was first built for the other case.
            commonTipDialog!!.setType(
                if (type != 0) {
                    "返回将放弃已拍摄页面，确认返回吗？"
                } else {
                    msg
                }
            )
        } else if (type == 1 || type == 2) {
            updateSingleType(type)
            ToastUtil.showShort(if (type == 1) "启用单张拍摄" else "启用多张拍摄")
        } else if (type == 3) {
            // Type 3 selects multi mode and hides R.id.eqir after the reset.
            resetPhotos()
            findViewById<RadioButton>(R.id.wtrmhw_iymwy).isSelected = true
            findViewById<LinearLayout>(R.id.eqir).visibility =
                View.GONE
        } else {
            // Any type besides 0 that reaches this branch, which includes 4, finishes the screen.
            if (type == 0) {
                contentType = (tabPosition)
                resetPhotos()
                showFunction(tabPosition)
            } else {
                finish()
            }
        }
    }

    private var cardTipDialog: CommonTipDialog? = null
    /**
     * Sets cardType before showing the dialog, so the reset on confirm sees it. For contentType 1,
     * resetPhotos then calls showCardMarker.
     */
    private fun showTakeCardTipDialog(type: String) {
        cardType = type
        // Built once with no cancel button. The confirm listener is set again on each call.
        if (cardTipDialog == null) {
            cardTipDialog =
                CommonTipDialog(
                    this,
                    "",
                    "与打印A4纸扫描相同，可直接用于开户申请、事务办理",
                    showCancle = false,
                    confirmText = "开始制作"
                )
        }
        cardTipDialog!!.setConfirmListen(object : CommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                resetPhotos(true)
                findViewById<LinearLayout>(R.id.eqir).visibility =
                    View.VISIBLE
            }
        })
        cardTipDialog!!.show()

    }

    /**
     * Card layout: multi mode is selected, R.id.fmjl replaces the settings button and the
     * thumbnail, done button and mode bar are hidden.
     */
    private fun showCardMarker(type: String,isShowBack:Boolean=true) {
        findViewById<TextView>(R.id.khttv_kcaob).setSelected(false)
        findViewById<RadioButton>(R.id.wtrmhw_iymwy).setSelected(true)
        findViewById<TextView>(R.id.rysz_dafoape).visibility = View.GONE
        findViewById<TextView>(R.id.fmjl).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.rydxmkq).visibility = View.GONE
        findViewById<LinearLayout>(R.id.eqir).visibility =
            View.VISIBLE
        findViewById<TextView>(R.id.hjgwpm).visibility = View.GONE
        findViewById<LinearLayout>(R.id.gqml).visibility = View.GONE
    }

    /**
     * Type 1 styles the single button as active. Any other value styles the multi button, so the
     * two buttons' colors and backgrounds are swapped.
     */
    private fun updateSingleType(type: Int) {
        if (type == 1) {
            findViewById<TextView>(R.id.khttv_kcaob).setSelected(true)
            findViewById<RadioButton>(R.id.wtrmhw_iymwy).setSelected(false)
            findViewById<TextView>(R.id.khttv_kcaob).setTextColor(
                resources.getColor(
                    R.color.stqclc
                )
            )
            findViewById<TextView>(R.id.khttv_kcaob).setBackgroundResource(R.drawable.kuoay_zqqoeq_gkoclm)
            findViewById<RadioButton>(R.id.wtrmhw_iymwy).setTextColor(resources.getColor(R.color.obmtxt))
            findViewById<RadioButton>(R.id.wtrmhw_iymwy).setBackgroundResource(R.color.gfnqvx_qhjv)

        } else {
            findViewById<RadioButton>(R.id.wtrmhw_iymwy).setSelected(true)
            findViewById<TextView>(R.id.khttv_kcaob).setSelected(false)
            findViewById<RadioButton>(R.id.wtrmhw_iymwy).setTextColor(
                resources.getColor(
                    R.color.stqclc
                )
            )
            findViewById<RadioButton>(R.id.wtrmhw_iymwy).setBackgroundResource(R.drawable.kuoay_zqqoeq_gkoclm)
            findViewById<TextView>(R.id.khttv_kcaob).setTextColor(
                resources.getColor(
                    R.color.obmtxt
                )
            )
            findViewById<TextView>(R.id.khttv_kcaob).setBackgroundResource(R.color.gfnqvx_qhjv)
        }
    }


    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any exception anywhere in the handling is caught and ignored.
        try {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == manageExternalStorageRequestCode){
            // After the manage-storage permission flow returns, the helper decides whether
            // takePhoto runs.
            checkManagePermisssionOnActivitResult {
                takePhoto()
            }
        }
        // The settings screen returns a Photo under 701. Like toPreview, it goes back to the
        // caller when appending, or opens preview under 998, and in that case the local photos are
        // reset after preview starts.
        if (requestCode == 700 && resultCode == 701 && data != null) {
            var photo = data.getParcelableExtra<Photo>("photos")
            if (isAgain != 0) {
                var intent = Intent()
                intent.putExtra("photos", photo)
                this.setResult(601, intent)
                finish()
            } else {
                startActivityForResult(
                    Intent(
                        this,
                        PhotoPreviewActivity::class.java
                    ).putExtra("photos", photo)
                        .putExtra("contentType", contentType)
                        .putExtra("cardType", cardType),
                    998
                )
                resetPhotos()
            }
        }
        // A 999 result from any request finishes for codes 2-5 and 7-10. Codes 0, 1 and 6 keep the
        // camera open for more scans.
        if (resultCode == 999) {
            when (contentType) {
                2, 3, 4, 5, 7, 8, 9, 10 -> {
                    finish()
                }
            }
        }
        // Result 599 always finishes, whatever the request or function code.
        if (resultCode == 599) {
            finish()
        }
        }catch (e:Exception){

        }
    }

    private fun takePicture() {
        // With no capture use case yet, the camera is started instead and this tap takes no photo.
        if (imageCapture == null) {
            startCamera()
            return
        }
        // Get a stable reference of the
        // modifiable image capture use case
        imageCapture?.let { imageCapture ->

            // Capture metadata, not mirrored
            val metadata: ImageCapture.Metadata = ImageCapture.Metadata()
            metadata.setReversedHorizontal(false)

            // Create output file (File API) to hold the image
            val fileOptions =
                SaveFileUtils.getSaveFile(this, "${System.currentTimeMillis()}" + ".png")

            // Output options writing the capture to that file
            val outputFileOptions = ImageCapture.OutputFileOptions.Builder(fileOptions)
                .setMetadata(metadata)
                .build()

            // Setup image capture listener which is triggered after photo has
            // been taken
            imageCapture.takePicture(
                outputFileOptions,
                cameraExecutor,
                object : ImageCapture.OnImageSavedCallback {
                    // Runs on cameraExecutor, so the list and the views are only touched inside
                    // runOnUiThread.
                    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                        runOnUiThread {
                            photos.add(fileOptions.absolutePath)
                            // Preview opens when the limit is reached or R.id.khttv_kcaob is
                            // selected. In that mode every photo goes straight to preview;
                            // otherwise, with numberTip 20, preview opens on the 20th photo.
                            if (photos.size == numberTip || findViewById<TextView>(
                                    R.id.khttv_kcaob
                                ).isSelected
                            ) {
                                toPreview()
                                if (contentType == 1) {
                                    findViewById<LinearLayout>(R.id.gqml).visibility = View.GONE
                                }
                            } else {
                                // Multi shot below the limit: the done button appears, the mode
                                // buttons hide and the thumbnail strip shows.
                                findViewById<TextView>(R.id.hjgwpm).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.khttv_kcaob).visibility = View.GONE
                                findViewById<RadioButton>(R.id.wtrmhw_iymwy).visibility = View.GONE
                                findViewById<FrameLayout>(R.id.rydxmkq).visibility = View.VISIBLE
                                // For card content, the three listed card types go to preview on
                                // the second photo. Other card types continue until numberTip.
                                if (contentType == 1) {
                                    findViewById<TextView>(R.id.fmjl).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.gqml).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.tjisi).text = "0/2"
                                    findViewById<TextView>(R.id.tjisi).visibility = View.GONE
                                    if ((cardType.equals("身份证") ||
                                                cardType.equals("户口本(双拼)") ||
                                                cardType.equals("卡证(双拼)")) &&
                                        photos.size == 2
                                    ) {

                                        toPreview()
                                    }
                                }
                                showMorePhoto()

                            }
                        }

                    }

                    // Only logs. No path is added and the UI stays as it was.
                    override fun onError(exception: ImageCaptureException) {
                        Log.e(
                            "ComicCameraActivity",
                            "Photo capture failed: ${exception.message}"
                        )
                        exception.printStackTrace()
                    }
                })
        }

    }

    /**
     * The layout is chosen by contentType, which callers set first. Codes other than 0, 1 and 2
     * leave the layout as it is, and so does numberTip.
     */
    internal fun showFunction(tabPosition: Int) {
        when (contentType) {
            0 -> {

                findViewById<ImageView>(R.id.lkyjjd).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.lkjqx_cuxqbyu).visibility = View.VISIBLE
                findViewById<TextView>(R.id.rysz_dafoape).visibility = View.VISIBLE
                findViewById<TextView>(R.id.fmjl).visibility = View.GONE
                findViewById<FrameLayout>(R.id.rydxmkq).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.eqir).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.lagabfy_eukik).visibility = View.GONE
                findViewById<LinearLayout>(R.id.txee_fzwh).setBackgroundColor(
                    resources.getColor(R.color.obmtxt)
                )
                // When isAgain is 0 the limit is 20. Any other value uses the count passed in, and
                // 1 also forces the R.id.khttv_kcaob selection.
                if (isAgain == 0) {
                    numberTip = 20
                    findViewById<LinearLayout>(R.id.gqml).visibility = View.VISIBLE
                } else {
                    numberTip = selectNumber
                    if (isAgain == 1) {
                        findViewById<LinearLayout>(R.id.gqml).visibility = View.GONE
                        findViewById<TextView>(R.id.khttv_kcaob).setSelected(true)
                        findViewById<RadioButton>(R.id.wtrmhw_iymwy).setSelected(false)
                    } else {
                        findViewById<LinearLayout>(R.id.gqml).visibility = View.VISIBLE
                    }
                }
            }

            // The card tab shows R.id.lagabfy_eukik and a different background, and leaves
            // numberTip and the mode selection unchanged.
            1 -> {
                findViewById<ImageView>(R.id.lkyjjd).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.lkjqx_cuxqbyu).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.rydxmkq).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.eqir).visibility = View.GONE
                findViewById<TextView>(R.id.rysz_dafoape).visibility = View.VISIBLE
                findViewById<TextView>(R.id.fmjl).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lagabfy_eukik).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.txee_fzwh).setBackgroundColor(
                    resources.getColor(R.color.nkyzt)
                )

            }

            2 -> {
                findViewById<ImageView>(R.id.lkyjjd).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.lkjqx_cuxqbyu).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.rydxmkq).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.eqir).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.rysz_dafoape).visibility = View.VISIBLE
                findViewById<TextView>(R.id.fmjl).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lagabfy_eukik).visibility = View.GONE
                findViewById<LinearLayout>(R.id.txee_fzwh).setBackgroundColor(
                    resources.getColor(R.color.obmtxt)
                )

                // Unlike branch 0, only isAgain 1 uses the count passed in here, and every other
                // value keeps 20.
                if (isAgain != 1) {
                    numberTip = 20
                    findViewById<LinearLayout>(R.id.gqml).visibility = View.VISIBLE
                } else {
                    numberTip = selectNumber
                    findViewById<LinearLayout>(R.id.gqml).visibility = View.GONE
                    findViewById<TextView>(R.id.khttv_kcaob).setSelected(true)
                    findViewById<RadioButton>(R.id.wtrmhw_iymwy).setSelected(false)
                }
            }
        }
    }

    private fun startCamera() {
        // The listener runs on the main executor, so views can be read and use cases bound
        // directly.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        cameraProviderFuture.addListener(
            {
                // On failure a toast is shown and imageCapture stays null, so the next takePicture
                // tries again.
                cameraProvider = try {
                    // Camera provider is now guaranteed to be available
                    cameraProviderFuture.get()
                } catch (e: InterruptedException) {
                    Toast.makeText(this,"启动相机失败",Toast.LENGTH_SHORT).show()
                    return@addListener
                } catch (e: ExecutionException) {
                    Toast.makeText(this,"启动相机失败",Toast.LENGTH_SHORT).show()
                    return@addListener
                }

                // Rotation of the display showing the preview
                val rotation = if (findViewById<PreviewView>(R.id.ohokbn_wxnger).getDisplay() != null) findViewById<PreviewView>(
                    R.id.ohokbn_wxnger
                ).getDisplay()!!.rotation else Surface.ROTATION_0

                val localCameraProvider =
                    cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

                // Preview
                preview = Preview.Builder()
                    .setTargetRotation(rotation)
                    .setTargetResolution(Size(1080, 1920))
                    .build()
                val captureBuilder = ImageCapture.Builder()
                    .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                    .setFlashMode(flashMode)
                    .setTargetRotation(rotation)
                    .setTargetResolution(Size(1080, 1920))

                imageCapture = captureBuilder.build()
                val analysis = ImageAnalysis.Builder()
                    .setTargetResolution(Size(1080, 1920))
                    .setTargetRotation(rotation)
                    .build()
                // Each frame is closed at once. Without close, CameraX would stop delivering
                // frames to the analyzer.
                analysis.setAnalyzer(cameraExecutor) { imageProxy ->
                    imageProxy.close()
                }
                isQr = false

                // Must unbind the use-cases before rebinding them.
                localCameraProvider.unbindAll()

                // A failed bind is only logged, and imageCapture keeps the instance built above.
                try {
                    cameraProvider!!.bindToLifecycle(
                        this, CameraSelector.DEFAULT_BACK_CAMERA,
                        preview, imageCapture, analysis
                    )
                    // Attach the viewfinder's surface to the preview use case
                    preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.ohokbn_wxnger).surfaceProvider)

                } catch (exc: Exception) {
                    Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
                }


            }, ContextCompat.getMainExecutor(this)

        )
    }


    /**
     * Updates the capture rotation when the display showing the preview changes.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        // Reacts only to the display holding the preview, whose id is known once the post in
        // initCamera has run.
        override fun onDisplayChanged(displayId: Int) = findViewById<PreviewView?>(R.id.ohokbn_wxnger)?.let { view ->
            if (displayId == this@CameraScanActivity.displayId && view.display != null) {
                imageCapture?.targetRotation = view.display.rotation
            }
        } ?: Unit
    }
    /**
     * -1 until the post in initCamera stores the real id.
     */
    private var displayId: Int = -1

    private fun onResult(result: String?) {
        // Needs a non-empty result, a resumed screen, code 4 and the one-shot flag.
        if (result!=null&& result.isNotEmpty()) {
            if (isResume && contentType == 4 && isResult) {
                isResult = false;
                toPreview(result)
            }
        }
    }



    /**
     * Created on first use in onStart and disabled in onDestroy. It keeps the capture rotation in
     * step with how the device is held even when the display itself does not rotate.
     */
    private val orientationEventListener: OrientationEventListener by lazy {
        object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                if (orientation == ORIENTATION_UNKNOWN) return
                // Device degrees turn the opposite way to Surface rotation. For example, 90 gives
                // ROTATION_270 and 270 gives ROTATION_90, while 0..44 and 315..359 give
                // ROTATION_0.
                val rotation = when (orientation) {
                    in 45..134 -> Surface.ROTATION_270
                    in 135..224 -> Surface.ROTATION_180
                    in 225..314 -> Surface.ROTATION_90
                    else -> Surface.ROTATION_0
                }
                imageCapture?.targetRotation = rotation
            }
        }
    }


    /**
     * The listener is enabled on each onStart but disabled only in onDestroy.
     */
    override fun onStart() {
        super.onStart()
        orientationEventListener.enable()
    }


    override fun onResume() {
        super.onResume()
        isResume = true
        // Restarts the camera only after onPause unbound it. The first start comes from
        // initCamera.
        if(isPaused) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                startCamera()
            }
            isPaused = false
        }
    }

    /**
     * Clears isResume so onResult ignores results while the screen is hidden.
     */
    override fun onStop() {
        super.onStop()
        isResume = false
    }

    /**
     * Back uses the same type 4 path as the back icon, so it asks before discarding photos.
     */
    override fun onBackPressed() {
        showCommonTipDialog(4)
    }

    /**
     * Writes the "isFirst_main" flag and unbinds all use cases. imageCapture keeps its now-unbound
     * instance until onResume rebuilds it.
     */
    override fun onPause() {
        super.onPause()
        SpUtils.set("isFirst_main",true)
        var p = cameraProvider
        if (p != null) {
            isPaused = true
            p.unbindAll()
        }
    }

    /**
     * Shuts down the capture thread and removes both listeners registered by initCamera and
     * onStart.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        orientationEventListener.disable()
    }

    /**
     * Layout inflated by the base activity. Every findViewById in this class looks up views in it.
     */
    override fun setLayoutId(): Int = R.layout.gfah_yfspu_jhsxrh
}

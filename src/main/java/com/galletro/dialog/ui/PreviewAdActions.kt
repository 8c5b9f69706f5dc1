package com.galletro.dialog.ui

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.GeneralBasicParams
import com.baidu.ocr.sdk.model.GeneralResult
import com.common.utils.SpUtils
import com.common.utils.ToastUtil
import com.galletro.dialog.util.ocr.OcrManager
import com.ixsalia.translate.miaomiao.R
import com.ocr.result.WordsResultBean
import com.photo.model.Photo
import java.io.File

// What PhotoPreviewActivity's buttons do once the ad in front of them (loadInter / loadFull) has run.

/** 重拍: the camera takes one photo for the current page; it comes back to request 600 with 601. */
class RetakeAdAction(private val activity: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() {
        activity.retakeIndex = activity.findViewById<ViewPager2>(R.id.rajn).currentItem
        activity.startActivityForResult(
            Intent(activity, CameraScanActivity::class.java).putExtra("contentType", activity.contentType)
                .putExtra("isagin", 1).putExtra("isSelectorqNumber", 1).putExtra("cardType", activity.cardType),
            600
        )
    }
}

/** A page change: the counter shows "page/total". */
class PageSelectedAdAction(private val activity: PhotoPreviewActivity, private val position: Int) : () -> Unit {
    override fun invoke() {
        activity.findViewById<TextView>(R.id.qpbpqkr_tqwkuhy).text =
            "${position + 1}/${activity.photos?.paths?.size ?: 0}"
    }
}

/** The close button: leaves the scan, the camera too (599). */
class CloseAdAction(private val activity: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() {
        activity.setResult(599)
        activity.finish()
    }
}

/** 文档工具: the page panel on a copy of the pages, which its confirm button applies. */
class DocumentToolAdAction(private val activity: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() {
        if (activity.copyPhotos == null) {
            activity.copyPhotos = Photo((activity.marketPhotos ?: activity.photos)?.paths.orEmpty().toMutableList())
        }
        activity.showLeftTwo()
    }
}

/** 文档筛选: the same page panel. */
class DocumentFilterAdAction(activity: PhotoPreviewActivity) : () -> Unit by DocumentToolAdAction(activity)

/** 复制: copies the scanned QR text. */
class QrResultAdAction(private val activity: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("qr", activity.findViewById<TextView>(R.id.cknuaxm).text))
        ToastUtil.showShort("已复制")
    }
}

/** 编辑 / 裁剪图片: the crop view on the current page. */
class EditAdAction(private val activity: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() = activity.showCrop(true)
}

/** 提取文字: the pages are recognised under the progress dialog; their lines fill identifyText, which IdentifyTextDialog shows. */
class TextFetchAdAction(private val activity: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() {
        val paths = activity.photos?.paths ?: return
        if (activity.progressDialog == null) {
            activity.progressDialog = ProgressDialog(activity)
        }
        activity.progressDialog!!.showDialog(activity.supportFragmentManager)
        recognizeText(activity, activity.contentType, paths, activity::updateProgress, { message ->
            activity.progressDialog?.dismiss()
            ToastUtil.showShort(message)
        }) { lines ->
            activity.progressDialog?.dismiss()
            activity.identifyText.clear()
            lines.forEach { activity.identifyText.add(WordsResultBean(it)) }
            activity.showIdentifyTextDialog(activity.contentType)
        }
    }
}

/**
 * OcrManager gets the OCR token, then the pictures are recognised one after another. On the UI thread: progress(n)
 * before picture n (from 1), then done with all their lines in order, or fail with a message.
 */
fun recognizeText(
    activity: Activity, type: Int, paths: List<String>, progress: (Int) -> Unit, fail: (String) -> Unit,
    done: (List<String>) -> Unit,
) {
    val lines = mutableListOf<String>()
    fun recognize(index: Int) {
        if (index == paths.size) return done(lines)
        progress(index + 1)
        val params = GeneralBasicParams().apply { imageFile = File(paths[index]) }
        OCR.getInstance(activity).recognizeGeneralBasic(params, object : OnResultListener<GeneralResult> {
            override fun onResult(result: GeneralResult) {
                activity.runOnUiThread {
                    result.wordList.forEach { lines.add(it.words) }
                    recognize(index + 1)
                }
            }

            override fun onError(error: OCRError) {
                activity.runOnUiThread { fail("文字识别失败") }
            }
        })
    }
    OcrManager.initOcr(activity, type = type, tokenListener = object : OcrManager.TokenListener {
        override fun onResult(accessToken: String) {
            activity.runOnUiThread { if (accessToken.isEmpty()) fail("文字识别初始化失败") else recognize(0) }
        }

        override fun onError(mes: String) {
            activity.runOnUiThread { fail("文字识别初始化失败：$mes") }
        }
    })
}

/** 完成: the scan is done; 999 closes the camera as well for the recognition types. */
class BottomButtonAdAction(private val activity: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() {
        activity.setResult(999)
        activity.finish()
    }
}

/** 保存 (after a full-screen ad): hands the pages back with 1009 (marketPhotos first) and asks for a refresh. */
class ActionLayoutFullAdAction(private val activity: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() {
        SpUtils.set("isrefresh", true)
        activity.setResult(1009, Intent().putExtra("photos", activity.marketPhotos ?: activity.photos))
        activity.finish()
    }
}

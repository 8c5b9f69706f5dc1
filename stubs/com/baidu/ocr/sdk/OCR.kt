/* Stand-in for Baidu OCR's OCR client (com.baidu.ocr.sdk, not served). Token set-up succeeds only when both keys
   are given; recognition needs that token and hands the image to Debian's tesseract (`tesseract <image> stdout
   -l chi_sim+eng`; packages tesseract-ocr, tesseract-ocr-eng, tesseract-ocr-chi-sim), giving its non-empty lines.
   As with the SDK, the listeners are called on a worker thread. */
package com.baidu.ocr.sdk

import android.content.Context
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.baidu.ocr.sdk.model.GeneralBasicParams
import com.baidu.ocr.sdk.model.GeneralResult
import com.baidu.ocr.sdk.model.WordSimple
import java.util.UUID
import kotlin.concurrent.thread

class OCR private constructor() {
    @Volatile
    private var token: String? = null

    fun initAccessTokenWithAkSk(listener: OnResultListener<AccessToken>, context: Context?, ak: String?, sk: String?) {
        thread {
            if (ak.isNullOrEmpty() || sk.isNullOrEmpty()) {
                listener.onError(OCRError(OCRError.NO_KEYS, "API key or secret key is empty"))
            } else {
                val newToken = UUID.randomUUID().toString()
                token = newToken
                listener.onResult(AccessToken(newToken))
            }
        }
    }

    fun recognizeGeneralBasic(params: GeneralBasicParams, listener: OnResultListener<GeneralResult>) {
        thread {
            if (token == null) {
                listener.onError(OCRError(OCRError.NO_TOKEN, "no access token"))
                return@thread
            }
            try {
                val process = ProcessBuilder("tesseract", params.imageFile!!.path, "stdout", "-l", "chi_sim+eng")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start()
                val lines = process.inputStream.bufferedReader().readLines()
                if (process.waitFor() != 0) throw IllegalStateException("tesseract exited with ${process.exitValue()}")
                listener.onResult(GeneralResult(lines.map { it.trim() }.filter { it.isNotEmpty() }.map { WordSimple(it) }))
            } catch (e: Exception) {
                listener.onError(OCRError(OCRError.RECOGNIZE_FAILED, "recognition failed: ${e.message}", e))
            }
        }
    }

    companion object {
        private val instance = OCR()

        @JvmStatic
        fun getInstance(context: Context?) = instance
    }
}

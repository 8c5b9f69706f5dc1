/* Stand-in for Baidu OCR's OCRError (com.baidu.ocr.sdk, not served). */
package com.baidu.ocr.sdk.exception

class OCRError(val errorCode: Int, message: String, cause: Throwable? = null) : Exception(message, cause) {
    companion object {
        /** The API key or secret key is missing. */
        const val NO_KEYS = 283501
        /** Recognition was asked for before a token was had. */
        const val NO_TOKEN = 110
        /** The recogniser (tesseract) failed. */
        const val RECOGNIZE_FAILED = 283700
    }
}

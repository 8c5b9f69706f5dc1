/* Stand-in for Baidu OCR's OnResultListener (com.baidu.ocr.sdk, not served). */
package com.baidu.ocr.sdk

import com.baidu.ocr.sdk.exception.OCRError

interface OnResultListener<T> {
    fun onResult(result: T)
    fun onError(error: OCRError)
}

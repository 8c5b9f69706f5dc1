/* Stand-in for Baidu OCR's general text recognition parameters and result (com.baidu.ocr.sdk, not served). */
package com.baidu.ocr.sdk.model

import java.io.File

class GeneralBasicParams {
    var imageFile: File? = null
}

class GeneralResult(val wordList: List<WordSimple>)

class WordSimple(val words: String)

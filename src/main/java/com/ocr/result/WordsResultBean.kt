package com.ocr.result

/** One recognised line of text. */
class WordsResultBean(var words: String? = null)

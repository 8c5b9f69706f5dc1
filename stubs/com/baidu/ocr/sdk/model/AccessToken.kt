/* Stand-in for Baidu OCR's AccessToken (com.baidu.ocr.sdk, not served). */
package com.baidu.ocr.sdk.model

class AccessToken(val accessToken: String)

/*
 * Gets a Baidu OCR access token from an API key and secret key pair. initOcr reads the pair from
 * SpUtils. If either is empty, it first fetches the pair through KeyInfro, stores it, and then
 * continues to initData on the UI thread. The context and both listeners live in singleton fields,
 * so a later initOcr call replaces the listeners of a request that is still pending. On success,
 * InitListener gets true and TokenListener gets the token. On failure, they get false and an empty
 * string.
 */
package com.galletro.dialog.util.ocr

import android.content.Context
import android.util.Log
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.common.utils.SpUtils
import com.common.utils.StringUtils
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import org.jetbrains.anko.runOnUiThread

object OcrManager {
    private var mContext: Context? = null
    private var mListener: InitListener? = null
    private var mTokenListener: TokenListener? = null

    private var apiKey: String? = null
    private var secretKey: String? = null


    fun initOcr(context: Context, listener: InitListener? = null, type: Int, tokenListener: TokenListener? = null) {
        mContext = context
        mListener = listener
        mTokenListener = tokenListener
        // Keys saved by an earlier fetch are reused here, so the account service is only contacted
        // while either key is empty.
        apiKey = SpUtils.getString("baidu_ak")
        secretKey = SpUtils.getString("baidu_sk")
        // Without stored keys, fetch them from the account service first
        if (StringUtils.isEmpty(apiKey) || StringUtils.isEmpty(secretKey)) {
            getAccountInfro(type)
        } else {
            initData(type)
        }

    }

    private fun initData(type: Int) {
        OCR.getInstance(mContext).initAccessTokenWithAkSk(object : OnResultListener<AccessToken> {
            override fun onResult(result: AccessToken) {
                Log.e("AK，SK方式获取token成功", "信息${result.accessToken}")
                mListener?.onResult(true)
                mTokenListener?.onResult(result.accessToken)
            }

            override fun onError(error: OCRError) {
                error.printStackTrace()
                Log.e("AK，SK方式获取token失败", error.message.toString())
                // Only these two codes show a toast. Any other error code is only logged, then
                // reported as a failure below.
                when (error.errorCode) {
                    283602 -> toToast(mContext, "请确保不要改变设备的本地时间!")
                    283504 -> toToast(mContext, "请检查网络是否连接!")
                }
                mListener?.onResult(false)
                // A failed token request sends an empty string to onResult and does not call
                // onError.
                mTokenListener?.onResult("")
            }
        }, mContext, apiKey, secretKey)

    }

    private fun getAccountInfro(type: Int) {
        KeyInfro.getAcccount("YOUR_APP_ID", false, "YOUR_ACCOUNT_KEY", object : AccountCallBack {
            override fun baiduInfro(apiKey: String?, secretKey: String?) {
                this@OcrManager.apiKey = apiKey
                this@OcrManager.secretKey = secretKey
                // Saving the pair lets the next initOcr call go straight to initData.
                SpUtils.set("baidu_ak", apiKey)
                SpUtils.set("baidu_sk", secretKey)
                mContext?.runOnUiThread {
                    initData(type)
                }
            }

            override fun error() {
                // When the key fetch fails, only the token listener hears about it, and
                // InitListener gets no result at all.
                mTokenListener?.onError("get id failed")
            }
        })
    }


    // Shows a toast from a background thread by posting it to the main looper
    private fun toToast(context: Context?, content: String) {
        // Posting to the main looper makes the toast show on the UI thread, whichever thread the
        // error callback ran on.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show()
        }
    }

    interface InitListener {
        fun onResult(result: Boolean?)
    }

    interface TokenListener {
        fun onResult(accessToken: String)
        fun onError(mes: String)

    }
}

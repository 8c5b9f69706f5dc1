/*
 * Shows a photo, runs text recognition on it and then translates the recognised text. initView
 * fills the photo and the language line from the intent. initData starts recognition, and its last
 * lambda passes non-empty text to translate. translate runs one request in a main-thread
 * coroutine, which onDestroy cancels.
 */
package com.galletro.dialog.ui3

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.common.utils.ScreenUtils
import com.galletro.dialog.base.BaseActivity
import com.galletro.dialog.ui.recognizeText
import com.ixsalia.translate.miaomiao.R
import com.net.api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The photo under "photos" (a path), the text recognised in it and that text translated from "from" to "to"
 * (language codes; "fromTxt" and "toTxt" are their names). 完成 returns 996, which closes the camera too.
 */
class PreviewActivity : BaseActivity() {
    private var job: Job? = null

    override fun setLayoutId(): Int = R.layout.comic_preview

    override fun initView(savedInstanceState: Bundle?) {
        ScreenUtils.setPaddingSmart(this, findViewById(R.id.comic_preview_bar))
        Glide.with(this).load(intent.getStringExtra("photos")).into(findViewById<ImageView>(R.id.comic_preview_photo))
        findViewById<TextView>(R.id.comic_preview_languages).text =
            "${intent.getStringExtra("fromTxt")} → ${intent.getStringExtra("toTxt")}"
        findViewById<View>(R.id.comic_preview_back).setOnClickListener { finish() }
        findViewById<View>(R.id.comic_preview_done).setOnClickListener {
            setResult(996)
            finish()
        }
    }

    override fun initData() {
        // Without a photo path, neither recognition nor translation is started.
        val path = intent.getStringExtra("photos") ?: return
        val words = findViewById<TextView>(R.id.comic_preview_words)
        // 6 is the photo-translation type (拍照翻译).
        recognizeText(this, 6, listOf(path), {}, { words.text = it }) { lines ->
            words.text = lines.joinToString("\n").ifEmpty { "未识别到文字" }
            // Translation is only requested when something was recognised, so the 未识别到文字
            // placeholder is never sent.
            if (lines.isNotEmpty()) translate(words.text.toString())
        }
    }

    private fun translate(text: String) {
        val translation = findViewById<TextView>(R.id.comic_preview_translation)
        translation.text = "正在翻译…"
        // The job is kept so that onDestroy can cancel it; otherwise the result could be written
        // to a finished screen.
        job = CoroutineScope(Dispatchers.Main).launch {
            translation.text = try {
                val res = ApiClient(2).service.translate(
                    text, intent.getStringExtra("from").orEmpty(), intent.getStringExtra("to").orEmpty()
                )
                // Status 0 shows the translated result. Any other status shows the server's
                // message, and a thrown exception shows the network hint.
                if (res.status == 0) res.result else res.msg
            } catch (e: Exception) {
                "翻译失败，请检查网络"
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        job?.cancel()
    }
}

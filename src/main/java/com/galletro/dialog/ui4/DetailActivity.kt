/*
 * Edits one countdown entry. The bean comes from the intent or is new; the date picker and the
 * title field write into it, and 保存 stores it through CountdownRepo.saveCountdown and closes. The
 * bean keeps months 1-based while Calendar and DatePickerDialog use 0-based months, so each
 * crossing adds or subtracts one.
 */
package com.galletro.dialog.ui4

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.common.utils.DateFormatUtil
import com.common.utils.ToastUtil
import com.galletro.dialog.base.BaseActivity
import com.galletro.dialog.ui.bean.CountdownBean
import com.galletro.dialog.ui.repository.CountdownRepo
import com.ixsalia.translate.miaomiao.R
import java.util.Calendar

/** Adds a countdown entry (for an empty bean) or edits a stored one: a title and a date, saved to CountdownRepo. */
class DetailActivity : BaseActivity() {
    private lateinit var bean: CountdownBean

    companion object {
        private const val EXTRA_BEAN = "bean"

        /**
         * Opens the editor for bean; pass a new CountdownBean to add an entry.
         */
        fun actionStart(activity: Activity, bean: CountdownBean) {
            activity.startActivity(Intent(activity, DetailActivity::class.java).putExtra(EXTRA_BEAN, bean))
        }
    }

    override fun setLayoutId(): Int = R.layout.countdown_detail

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra, or one of another type, gives a fresh CountdownBean.
        bean = intent.getSerializableExtra(EXTRA_BEAN) as? CountdownBean ?: CountdownBean()
        // mYear 0 marks an entry without a date, which then starts on today.
        if (bean.mYear == 0) {
            val today = Calendar.getInstance()
            bean.mYear = today.get(Calendar.YEAR)
            bean.mMonth = today.get(Calendar.MONTH) + 1
            bean.mDay = today.get(Calendar.DAY_OF_MONTH)
        }
        // Id 0 marks an entry not yet stored; saveCountdown gives it the next free id.
        findViewById<TextView>(R.id.countdown_detail_heading).setText(if (bean.id == 0L) R.string.countdown_add else R.string.countdown_edit)
        val titleInput = findViewById<EditText>(R.id.countdown_detail_title)
        titleInput.setText(bean.title)
        val dateText = findViewById<TextView>(R.id.countdown_detail_date)
        showDate(dateText)
        dateText.setOnClickListener {
            DatePickerDialog(this, { _, year, month, day ->
                bean.mYear = year
                bean.mMonth = month + 1
                bean.mDay = day
                showDate(dateText)
            }, bean.mYear, bean.mMonth - 1, bean.mDay).show()
        }
        findViewById<TextView>(R.id.countdown_detail_save).setOnClickListener {
            val title = titleInput.text.toString().trim()
            // An empty or blank title shows the hint as a toast and keeps the screen open without
            // saving.
            if (title.isEmpty()) {
                ToastUtil.showShort(getString(R.string.countdown_title_hint))
                return@setOnClickListener
            }
            bean.title = title
            CountdownRepo.saveCountdown(bean)
            finish()
        }
        findViewById<TextView>(R.id.countdown_detail_back).setOnClickListener { finish() }
    }

    private fun showDate(view: TextView) {
        // Shows year.month.day and the weekday from DateFormatUtil.getWeek, passing the stored
        // 1-based month.
        view.text = "${bean.mYear}.${bean.mMonth}.${bean.mDay}  ${DateFormatUtil.getWeek(bean.mYear, bean.mMonth, bean.mDay)}"
    }

    override fun initData() {
    }
}

/*
 * Collects a feedback message, a contact number and a category, checks them, and passes a
 * FeedbackRequest to FeedbackViewModel. The activity closes once the view model's feedback
 * LiveData sends a value. initView wires every view: the RadioGroup writes feedbackType and
 * recolours the four buttons, and the submit view reads both EditTexts only when it is clicked. A
 * separate view opens a contact Dialog kept in mDialog, which onDestroy dismisses.
 */
package com.galletro.dialog.feedback

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.extension.validate.isMobileNO
import com.ixsalia.translate.miaomiao.R
import com.common.utils.AppInfoUtils
import com.common.utils.DeviceIdUtils
import com.common.utils.ScreenUtils
import com.common.utils.SpUtils
import com.common.utils.StringUtils
import com.common.utils.ToastUtil
import com.galletro.dialog.base.BaseVmActivity
import com.presentation.viewmodel.FeedbackViewModel
import com.data.model.FeedbackRequest
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedbackActivity : BaseVmActivity<FeedbackViewModel>() {

    /**
     * Category code sent as request.feedbackType. It stays 1 until the RadioGroup picks another
     * button, which maps dvlka_wkdbf to 1, rgvj to 2, cjptn to 3 and nittom to 99.
     */
    var feedbackType = 1
    /**
     * Writes isFirst_main as true on every pause, not only the first.
     */
    override fun onPause() {
        super.onPause()
        SpUtils.set("isFirst_main", true)

    }

    /**
     * Dismisses the contact dialog so its window doesn't outlive the activity. It does nothing if
     * the dialog was never opened and mDialog is still null.
     */
    override fun onDestroy() {
        mDialog?.dismiss()
        super.onDestroy()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Writes isFirst4 as true each time the views are built.
        SpUtils.set("isFirst4", true)
        ScreenUtils.setPaddingSmart(this, findViewById<ConstraintLayout>(R.id.ttqj_arcsdte))
        ScreenUtils.darkMode(this)

        findViewById<ImageView>(R.id.mpwdzvt_usvqt).setOnClickListener {
            finish()
        }

        // R.id.hppfi holds the feedback text that later becomes request.content.
        findViewById<EditText>(R.id.hppfi).apply {

            this.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable) {


                }

                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Checks the length after every change, so each edit at 200 characters or more
                    // shows the toast again. This only warns and does not shorten the text.
                    if (this@FeedbackActivity.findViewById<EditText>(R.id.hppfi).text.length >= 200) {
                        ToastUtil.showShort("已达到最大输入限制")

                    }

                }
            })

        }

        // R.id.usgifxz_mpjuul holds the contact number that is checked on submit and sent as
        // request.contactInformation.
        findViewById<EditText>(R.id.usgifxz_mpjuul).apply {

            this.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable) {


                }

                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }
            })

        }

        findViewById<RadioGroup>(R.id.gfwed).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // Each branch sets the category code and colours the checked button xtutc and the
                // other three crjkln, so only one button is highlighted. An id outside these four
                // changes nothing.
                when (checkedId) {
                    R.id.dvlka_wkdbf -> {
                        feedbackType = 1
                        findViewById<RadioButton>(R.id.nittom).setTextColor(resources.getColor(R.color.crjkln))
                        findViewById<RadioButton>(R.id.rgvj).setTextColor(resources.getColor(R.color.crjkln))
                        findViewById<RadioButton>(R.id.dvlka_wkdbf).setTextColor(resources.getColor(R.color.xtutc))
                        findViewById<RadioButton>(R.id.cjptn).setTextColor(resources.getColor(R.color.crjkln))

                    }

                    R.id.cjptn -> {
                        feedbackType = 3
                        findViewById<RadioButton>(R.id.nittom).setTextColor(resources.getColor(R.color.crjkln))
                        findViewById<RadioButton>(R.id.rgvj).setTextColor(resources.getColor(R.color.crjkln))
                        findViewById<RadioButton>(R.id.dvlka_wkdbf).setTextColor(resources.getColor(R.color.crjkln))
                        findViewById<RadioButton>(R.id.cjptn).setTextColor(resources.getColor(R.color.xtutc))

                    }

                    R.id.rgvj -> {
                        feedbackType = 2
                        findViewById<RadioButton>(R.id.nittom).setTextColor(resources.getColor(R.color.crjkln))
                        findViewById<RadioButton>(R.id.rgvj).setTextColor(resources.getColor(R.color.xtutc))
                        findViewById<RadioButton>(R.id.dvlka_wkdbf).setTextColor(resources.getColor(R.color.crjkln))
                        findViewById<RadioButton>(R.id.cjptn).setTextColor(resources.getColor(R.color.crjkln))

                    }

                    R.id.nittom -> {
                        feedbackType = 99
                        findViewById<RadioButton>(R.id.nittom).setTextColor(resources.getColor(R.color.xtutc))
                        findViewById<RadioButton>(R.id.rgvj).setTextColor(resources.getColor(R.color.crjkln))
                        findViewById<RadioButton>(R.id.dvlka_wkdbf).setTextColor(resources.getColor(R.color.crjkln))
                        findViewById<RadioButton>(R.id.cjptn).setTextColor(resources.getColor(R.color.crjkln))

                    }
                }
            }
        })




        findViewById<ImageView>(R.id.mpwdzvt_usvqt).setOnClickListener {
            finish()
        }


        findViewById<TextView>(R.id.yxkgin_ijpq).setOnClickListener {
            // The phone is checked first. The raw text must be exactly 11 characters and pass
            // isMobileNO, or the phone toast shows and nothing else runs. The length is taken
            // before trimming, so surrounding spaces count toward the 11.
            if (findViewById<EditText>(R.id.usgifxz_mpjuul).text.toString().length == 11 && isMobileNO(
                    findViewById<EditText>(R.id.usgifxz_mpjuul).text.toString()
                )
            ) {


                // The trim drops spaces and control characters (everything up to ' ') at both
                // ends. Content that is only whitespace trims to empty and gets the empty-field
                // toast.
                if (!StringUtils.isEmpty(findViewById<EditText>(R.id.hppfi).text.toString().trim { it <= ' ' })) {
                    if (!StringUtils.isEmpty(
                            findViewById<EditText>(R.id.usgifxz_mpjuul).text.toString().trim { it <= ' ' }
                        ) && findViewById<EditText>(R.id.usgifxz_mpjuul).text.toString().length == 11
                    ) {
                        // The request takes the trimmed field values plus a fixed source string,
                        // the app version and the device id. The reply comes back through the
                        // feedback LiveData observed in startObserve.
                        val request = FeedbackRequest()
                        request.appSource = "mmyy"
                        request.appVersion = AppInfoUtils.getAppVersionName()
                        request.deviceId = DeviceIdUtils.getUniqueDeviceId()
                        request.content = findViewById<EditText>(R.id.hppfi).text.toString().trim { it <= ' ' }
                        request.contactInformation = findViewById<EditText>(R.id.usgifxz_mpjuul).text.toString().trim { it <= ' ' }
                        request.feedbackType = feedbackType
                        mViewModel.getFeedback(request)

                    } else {
                        ToastUtil.showShort("反馈内容或者联系人不能为空")
                    }
                } else {
                    ToastUtil.showShort("反馈内容或者联系人不能为空")
                }
            } else {
                ToastUtil.showShort("请输入正确的手机号码")
            }
        }


        findViewById<TextView>(R.id.jmcnomg).setOnClickListener {
            showContact()
        }
    }

    /**
     * Every value the view model sends is shown as a toast and then closes the screen, whatever it
     * says. The observer is bound to this activity's lifecycle.
     */
    override fun startObserve() {
        mViewModel.feedback.observe(this) {
            ToastUtil.showShort(it)

            finish()
        }
    }

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.drca_ukviyn
    }

    /**
     * Gets FeedbackViewModel from Koin's getViewModel, scoped to this activity.
     */
    override fun initVM() = getViewModel<FeedbackViewModel>(clazz = FeedbackViewModel::class)

    /**
     * Null until the first showContact, which creates it; later calls reuse it.
     */
    private var mDialog: Dialog? = null

    /**
     * The content view is set again on each call, so the close and copy listeners attach to
     * freshly inflated views every time. Copy puts a fixed plain-text clip on the clipboard and
     * shows a toast. Close, or a touch outside, dismisses the dialog.
     */
    private fun showContact() {
        if (mDialog == null) {
            mDialog = Dialog(this, R.style.fvrjb)
        }
        mDialog!!.setContentView(R.layout.kmdqtqx_ttqicht)
        mDialog!!.findViewById<View>(R.id.mnfsrd_xckd).setOnClickListener { v: View? ->
            mDialog!!.dismiss()
        }
        mDialog!!.findViewById<View>(R.id.uxympq_uvvoshs).setOnClickListener { v: View? ->
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Label", "123456789")
            clipboard.setPrimaryClip(clip)
            Toast.makeText(
                application,
                "复制成功",
                Toast.LENGTH_SHORT
            ).show()
        }
        mDialog!!.setCanceledOnTouchOutside(true)
        mDialog!!.show()
    }



}

package com.galletro.dialog.feedback

import android.os.Bundle
import com.galletro.dialog.base.BaseActivity
import com.ixsalia.translate.miaomiao.R

/** How to use the pet translator: one page of text. */
class PetGuideActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.pet_translator_guide
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
    }
}

package com.galletro.dialog.ui2

import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.ixsalia.translate.miaomiao.R
import com.galletro.dialog.base.BaseActivity
import com.galletro.app.home.HomeFragment

class FragmentHostActivity : BaseActivity() {
    private var homeFragment: HomeFragment? = null

    override fun initView(savedInstanceState: Bundle?) {
        val mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.statusBarDarkFont(false)
        mImmersionBar.init()
        // Reuses the fragment already created by this activity instance.
        if (homeFragment == null) {
            homeFragment = HomeFragment()
        }
        // add, not replace, into the container. The commit runs asynchronously. After a
        // recreation the fragment manager restores the fragment already there.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.lmao_jgahmf, homeFragment!!)
                    .commit()
        }
    }

    override fun initData() {

    }

    override fun setLayoutId() = R.layout.yjgncpq_hkvgozh_qlak
}

/*
 * Builds the home screen. initView sets padding and dark mode, then gives each of seven views a
 * ClickUtils.doubleClick handler. Every handler passes its navigation to loadInter as a callback,
 * so an activity or web page opens only when loadInter invokes that block. The shared "isFirst1"
 * preference links initView and onResume, so the native ad is loaded into its container once after
 * each setup.
 */
package com.galletro.app.home

import android.content.Intent
import android.graphics.Paint
import android.widget.TextView
import com.ads.helper.loadInter
import com.ads.helper.loadNative
import com.ixsalia.translate.miaomiao.R
import com.common.utils.ClickUtils
import com.common.utils.ScreenUtils
import com.common.utils.SpUtils
import com.galletro.dialog.base.BaseFragment
import com.gartevex.insurance.calc.SocialInsuranceActivity
import com.ixletro.ui.TimerActivity
import com.galletro.dialog.mortgage.MortgageCalcActivity
import com.galletro.dialog.ui.CameraScanActivity
import com.galletro.dialog.ui3.ComicCameraActivity
import com.galletro.dialog.ui4.CountdownActivity
import com.galletro.app.web.WebHelper
import org.jetbrains.anko.support.v4.startActivity

class HomeFragment : BaseFragment() {
    override fun setLayoutResId(): Int {
        return R.layout.xrhpa_gjtnziz_qimkj
    }

    override fun initData() {

    }

    override fun initView() {
        // Writing true here arms the one-shot check in onResume; that check sets the flag back to
        // false, so later resumes skip the native load until initView runs again.
        SpUtils.set("isFirst1",true)
        // requireActivity and requireView throw IllegalStateException if the fragment is detached
        // or has no view yet, so this setup must run after the layout is inflated.
        val context = requireActivity()
        ScreenUtils.setPaddingSmart(context, requireView().findViewById(R.id.ttqj_arcsdte))
        ScreenUtils.darkMode(requireActivity(), true)
        ClickUtils.doubleClick(
            requireView().findViewById(R.id.bcfcdt_lvjghm),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadInter(requireActivity()) {
                        // Anko's startActivity<T>() for support fragments starts T with no extras;
                        // the other single-screen handlers below use it the same way.
                        startActivity<ComicCameraActivity>()
                    }
                }
            })
        ClickUtils.doubleClick(
            requireView().findViewById(R.id.zefc_atasie),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadInter(requireActivity()) {
                        // Unlike the other handlers, this one builds an explicit Intent so it can
                        // attach the contentType extra, here the value 2.
                        val intent = Intent(requireContext(), CameraScanActivity::class.java)
                        intent.putExtra("contentType", 2)
                        startActivity(intent)
                    }

                }
            })
        ClickUtils.doubleClick(
            requireView().findViewById(R.id.damlj),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadInter(requireActivity()) {
                        startActivity<TimerActivity>()
                    }

                }
            })
        ClickUtils.doubleClick(requireView().findViewById(R.id.zrkzes_yjlv),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadInter(requireActivity()) {
                        startActivity<CountdownActivity>()
                    }
                }
            })
        ClickUtils.doubleClick(requireView().findViewById(R.id.ybno),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadInter(requireActivity()) {
                        startActivity<MortgageCalcActivity>()
                    }
                }
            })
        ClickUtils.doubleClick(
            requireView().findViewById(R.id.ursb_rmwhar),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadInter(requireActivity()) {
                        startActivity<SocialInsuranceActivity>()
                    }
                }
            })
        // Underline is added to the flags the TextView had set before.
        requireView().findViewById<TextView>(R.id.qeyw).paint.flags =
            requireView().findViewById<TextView>(R.id.qeyw).paint.flags or Paint.UNDERLINE_TEXT_FLAG //下划线
        // The underlined text also goes through loadInter before WebHelper.showWeb opens a fixed
        // address with a fixed title in the host activity.
        ClickUtils.doubleClick(requireView().findViewById(R.id.qeyw),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadInter(requireActivity()) {
                        WebHelper.showWeb(
                            requireActivity(),
                            "https://beian.miit.gov.cn/#/Integrated/recordQuery", "备案"
                        )
                    }
                }

            })
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before loadNative is called. A second onResume, for example after
        // returning from one of the activities above, therefore finds false and does not load the
        // native ad again.
        if(SpUtils.getBoolean("isFirst1")){
            SpUtils.set("isFirst1",false)
            loadNative(requireActivity(), requireView().findViewById(R.id.ipfwrdg))
        }
    }
}

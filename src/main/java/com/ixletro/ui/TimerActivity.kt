/*
 * Configures and starts a countdown that is run by TimerService. The user picks a delay, a call
 * style, two texts (through TimeDialog) and two checkbox options, and the play button then starts
 * the service and posts a TimerEvent over EventBus. The settings screens send their values back
 * through onActivityResult. Those values are written into labels, and the labels are parsed again
 * when the screens are reopened. Nearly every action runs inside an ad callback (loadInter,
 * loadFull), so the work happens only once that callback fires. Timer state is shared through
 * fields on TimerService: timerState, timerSeconds and timerEnd.
 */
package com.ixletro.ui

import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ads.helper.loadFull
import com.ads.helper.loadInter
import com.ads.helper.loadNative
import com.ixsalia.translate.miaomiao.R
import com.common.utils.ClickUtils
import com.common.utils.ScreenUtils
import com.common.utils.SpUtils
import com.galletro.dialog.base.BaseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TimerActivity : BaseActivity() {

    /**
     * Style number, replaced by result code 103. If the result Intent is null it becomes null, and
     * the !! reads in toPlayOrPause would then throw NullPointerException.
     */
    private var selectStyle: Int? = 1
    /**
     * Delay in seconds, copied into TimerService.timerSeconds when play is pressed.
     */
    var selectTime: Int? = 5

    override fun onPause() {
        super.onPause()
        SpUtils.set("isFirst_main",true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        SpUtils.set("isFirst1", true)

        val titleBar = findViewById<RelativeLayout>(R.id.ttqj_arcsdte)
        ScreenUtils.setPaddingSmart(this, titleBar)
        // Registration stays active until onDestroy, so the @Subscribe handlers below run on the
        // main thread for the whole life of the activity.
        EventBus.getDefault().register(this)

        // After a finished countdown, the shared state is reset to Idle with zero seconds. This
        // makes toPlayOrPause take the Idle branch and post a fresh sticky Start.
        if (TimerService.timerEnd) {
            TimerService.timerState = TimerEvent.Idle
            TimerService.timerSeconds = 0
            TimerService.timerEnd = false
        }
        findViewById<ImageView>(R.id.mpwdzvt_usvqt).setOnClickListener {
            finish()
        }
        // Toggling this box only triggers an interstitial with an empty callback. Its checked
        // value is read later, in toPlayOrPause.
        findViewById<CheckBox>(R.id.deynuaf).setOnCheckedChangeListener { buttonView, isChecked ->
            loadInter(this@TimerActivity) {
            }
        }
        var timeLayout = findViewById<RelativeLayout>(R.id.vtneed)
        ClickUtils.doubleClick(timeLayout, object : ClickUtils.OnEvent {

            override fun onEventClick() {
                loadInter(this@TimerActivity) {
                    // For example, the label "5s后" has length 3, so subSequence(0, 1) gives "5"
                    // and the extra time is 5.
                    var intent = Intent(this@TimerActivity, TimerSettingsActivity::class.java)
                    // the label ends with "s后"; strip those two characters to get the seconds
                    intent.putExtra("time", findViewById<TextView>(R.id.qapws).text
                        .subSequence(0, findViewById<TextView>(R.id.qapws).text.length - 2).toString().toInt())
                    startActivityForResult(intent, 101);
                }
            }
        })

        var styleLayout = findViewById<RelativeLayout>(R.id.dtiosx_svrf)
        ClickUtils.doubleClick(styleLayout, object : ClickUtils.OnEvent {

            override fun onEventClick() {
                loadInter(this@TimerActivity) {
                    var intent = Intent(this@TimerActivity, StyleActivity::class.java)
                    // Only the last character of a label such as "来电样式3" is parsed. A two-digit
                    // style like "来电样式12" would send 2.
                    intent.putExtra("style", findViewById<TextView>(R.id.uypkbxu).text
                        .subSequence(
                            findViewById<TextView>(R.id.uypkbxu).text.length - 1,
                            findViewById<TextView>(R.id.uypkbxu).text.length
                        ).toString().toInt())
                    // This shares request code 101 with the time screen. onActivityResult tells
                    // the two apart by result code.
                    startActivityForResult(intent, 101);
                }
            }
        })

        var primaryTextLayout = findViewById<RelativeLayout>(R.id.xigq_bnfai)
        ClickUtils.doubleClick(primaryTextLayout, object : ClickUtils.OnEvent {

            override fun onEventClick() {
                loadInter(this@TimerActivity) {
                    TimeDialog(this@TimerActivity, 0).apply {
                        setSureListener(object : TimeDialog.Linstener {
                            override fun onSure(content: String) {
                                loadInter(this@TimerActivity) {
                                    // The confirmed text goes into gzbt, which toPlayOrPause sends
                                    // as the first text field of every Start or Pause event.
                                    this@TimerActivity.findViewById<TextView>(R.id.gzbt).text = content
                                }

                            }

                        })
                        show()
                    }
                }
            }
        })
        var secondaryTextLayout = findViewById<RelativeLayout>(R.id.eroz_ozjc)
        ClickUtils.doubleClick(secondaryTextLayout, object : ClickUtils.OnEvent {

            override fun onEventClick() {
                loadInter(this@TimerActivity) {
                    TimeDialog(this@TimerActivity, 1).apply {
                        setSureListener(object : TimeDialog.Linstener {
                            override fun onSure(content: String) {
                                loadInter(this@TimerActivity) {
                                    // The confirmed text goes into tjisi, sent as the second text
                                    // field.
                                    this@TimerActivity.findViewById<TextView>(R.id.tjisi).text = content
                                }
                            }

                        })
                        show()
                    }
                }
            }
        })

        var tvPlay =  findViewById<TextView>(R.id.lwmqo_otmfg)
        ClickUtils.doubleClick(tvPlay,object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // The order matters. The service is started, the bus gets Idle and the countdown
                // notification is hidden, the chosen seconds are stored, and only then does
                // toPlayOrPause pick a branch from timerState.
                loadFull(this@TimerActivity){
                        startService(Intent(this@TimerActivity, TimerService::class.java))
                        stopTimer()
                        TimerService.timerSeconds = selectTime!!
                        toPlayOrPause()
                    }
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101) {
            when (resultCode) {
                102 -> {
                    // A missing extra gives 0. A null Intent gives null, which shows as "nulls后"
                    // and makes the play button's !! throw.
                    selectTime = data?.getIntExtra("selectTime", 0)
                    findViewById<TextView>(R.id.qapws).setText("${selectTime}s后")
                }

                103 -> {
                    selectStyle = data?.getIntExtra("selectStyle", 0)
                    findViewById<TextView>(R.id.uypkbxu).setText("来电样式${selectStyle}")
                }
            }
        }
    }

    /**
     * Posts Idle to all subscribers and removes the notification with TimerService.COUNTDOWN_ID.
     */
    fun stopTimer() {
        EventBus.getDefault().post(TimerEvent.Idle)
        TimerService.hideNotification(TimerService.COUNTDOWN_ID)
    }


    private fun toPlayOrPause() {
        // This is a state switch. Idle and Finished start from timerSeconds, Paused resumes from
        // its remaining tick, and Running pauses at its current tick. Every branch sends the same
        // texts, checkbox states and style. Only the Idle Start is sticky, so a subscriber that
        // registers later still receives it.
        when (val state = TimerService.timerState) {
            is TimerEvent.Idle -> {
                EventBus.getDefault().postSticky(TimerEvent.Start(TimerService.timerSeconds, findViewById<TextView>(R.id.gzbt).text.toString(),findViewById<TextView>(R.id.tjisi).text.toString()
                    ,findViewById<CheckBox>(R.id.deynuaf).isChecked , findViewById<CheckBox>(R.id.tbqzqqq).isChecked , selectStyle!!))
            }

            is TimerEvent.Paused -> {
                // 恢复计时器
                EventBus.getDefault().post(TimerEvent.Start(state.tick, findViewById<TextView>(R.id.gzbt).text.toString(),findViewById<TextView>(R.id.tjisi).text.toString()
                    ,findViewById<CheckBox>(R.id.deynuaf).isChecked , findViewById<CheckBox>(R.id.tbqzqqq).isChecked ,selectStyle!!))
            }

            is TimerEvent.Running -> {
                // 暂停计时器
                EventBus.getDefault().post(TimerEvent.Pause(state.tick, findViewById<TextView>(R.id.gzbt).text.toString(),findViewById<TextView>(R.id.tjisi).text.toString()
                    ,findViewById<CheckBox>(R.id.deynuaf).isChecked , findViewById<CheckBox>(R.id.tbqzqqq).isChecked ,selectStyle!!))
            }

            is TimerEvent.Finished -> {
                EventBus.getDefault().post(TimerEvent.Start(TimerService.timerSeconds, findViewById<TextView>(R.id.gzbt).text.toString(),findViewById<TextView>(R.id.tjisi).text.toString()
                    ,findViewById<CheckBox>(R.id.deynuaf).isChecked , findViewById<CheckBox>(R.id.tbqzqqq).isChecked ,
                    selectStyle!!))
            }

        }

    }

    override fun setLayoutId(): Int = R.layout.nfmkf_uthsyh
    override fun initData() {
        // Fills this container with a native ad once the layout exists.
        val ad_container = findViewById<FrameLayout>(R.id.bteg_zwfpem)
        loadNative(this, ad_container)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerEvent.Idle) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerEvent.Running) {
    }

    /**
     * Turns a Finish event into a Finished broadcast, posted on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerEvent.Finish) {
        EventBus.getDefault().post(TimerEvent.Finished)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This undoes the register in initView. Without it the bus would keep a reference to this
        // destroyed activity and keep calling its handlers.
        EventBus.getDefault().unregister(this)
    }
}

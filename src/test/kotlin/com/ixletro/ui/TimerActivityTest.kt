/*
 * Tests the delayed-call timer. The screen picks a delay and a call style from list screens and
 * takes a name and number from input dialogs. TimerService counts down, updates an ongoing
 * notification, then posts a call notification and a TimerEvent.Finish on EventBus. State lives in
 * TimerService's static fields, which outlast the test instance, so tearDown resets them along
 * with sticky events, the open screens and the service.
 */
package com.ixletro.ui

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.ixsalia.translate.miaomiao.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TimerActivityTest {
    /**
     * Filled by onFinish, only while this instance is registered on the default EventBus.
     */
    private val finishes = mutableListOf<TimerEvent.Finish>()
    private val screens = mutableListOf<ActivityController<TimerActivity>>()
    /**
     * Created on the first play and reused afterwards, so a second play restarts the same service.
     */
    private var service: ServiceController<TimerService>? = null
    private val manager get() = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Subscribe
    fun onFinish(event: TimerEvent.Finish) {
        finishes += event
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        screens.forEach { it.destroy() }
        service?.destroy()
        EventBus.getDefault().removeAllStickyEvents()
        // Without these resets, the static state would carry over into the next test.
        TimerService.timerState = TimerEvent.Idle
        TimerService.timerEnd = false
        stopKoin()
    }

    private fun open() = Robolectric.buildActivity(TimerActivity::class.java).setup().also { screens += it }.get()

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun pick(screen: TimerActivity, row: Int, choice: String) {
        screen.findViewById<android.view.View>(row).performClick()
        val request = shadowOf(screen).nextStartedActivity
        // The chooser class is taken from the started intent, so one helper serves both pickers.
        val list = Robolectric.buildActivity(Class.forName(request.component!!.className) as Class<Activity>, request)
            .setup().get()
        shadowOf(list.findViewById<ListView>(R.id.timer_list)).clickFirstItemContainingText(choice)
        shadowOf(screen).receiveResult(request, shadowOf(list).resultCode, shadowOf(list).resultIntent)
    }

    private fun type(screen: TimerActivity, row: Int, text: String) {
        screen.findViewById<android.view.View>(row).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.timer_dialog_input).setText(text)
        dialog.findViewById<TextView>(R.id.timer_dialog_sure).performClick()
    }

    /** Play starts the service; Start posted before the service is up still reaches it. */
    private fun play(screen: TimerActivity) {
        screen.findViewById<TextView>(R.id.lwmqo_otmfg).performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(TimerService::class.java.name, intent.component!!.className)
        // startCommand runs with flags 0 and start id 1 on every play.
        service = (service ?: Robolectric.buildService(TimerService::class.java, intent).create()).startCommand(0, 1)
    }

    private fun text(n: Notification?, key: String) = n?.extras?.getCharSequence(key)?.toString()

    @Test
    fun setUpCallPlayCountDownAndRing() {
        // Registers so Finish events are counted; tearDown unregisters.
        EventBus.getDefault().register(this)
        val screen = open()
        pick(screen, R.id.vtneed, "10s后")
        pick(screen, R.id.dtiosx_svrf, "来电样式2")
        type(screen, R.id.xigq_bnfai, "王经理")
        type(screen, R.id.eroz_ozjc, "138 0000 0000")
        assertEquals("10s后", screen.findViewById<TextView>(R.id.qapws).text.toString())
        assertEquals("来电样式2", screen.findViewById<TextView>(R.id.uypkbxu).text.toString())
        screen.findViewById<TextView>(R.id.deynuaf).performClick()

        play(screen)
        // The ongoing notification 9999 states the chosen delay.
        assertEquals("10s后来电", text(shadowOf(manager).getNotification(9999), Notification.EXTRA_TEXT))
        idle(3)
        // Three seconds into a 10 s delay, 7 remain.
        assertEquals(TimerEvent.Running(7), TimerService.timerState)
        assertEquals("7s后来电", text(shadowOf(manager).getNotification(9999), Notification.EXTRA_TEXT))
        assertTrue(finishes.isEmpty())

        idle(7)
        assertEquals(1, finishes.size)
        assertEquals(TimerEvent.Finished, TimerService.timerState)
        // At zero the countdown notification 9999 is removed, and the call appears as 10000 with
        // the typed name, the number and the style-2 colour.
        assertNull(shadowOf(manager).getNotification(9999))
        val call = shadowOf(manager).getNotification(10000)
        assertEquals("王经理", text(call, Notification.EXTRA_TITLE))
        assertEquals("138 0000 0000", text(call, Notification.EXTRA_TEXT))
        assertEquals(screen.getColor(R.color.timer_style_2), call.color)
        val channel = manager.getNotificationChannel(call.channelId)
        // The call channel vibrates but has no sound.
        assertTrue(channel.shouldVibrate())
        assertNull(channel.sound)
    }

    @Test
    fun playAgainRestartsAndAnEndedRunIsClearedOnReopening() {
        val screen = open()
        play(screen)
        idle(3)
        // Running(2) after 3 s shows that the default delay is 5 s; a second play restarts the
        // count at 5.
        assertEquals(TimerEvent.Running(2), TimerService.timerState)
        play(screen)
        assertEquals(TimerEvent.Running(5), TimerService.timerState)

        // the screen is left: at zero nothing answers Finish, so the ended run stays behind
        screens.removeAt(0).destroy()
        idle(5)
        assertTrue(TimerService.timerEnd)
        // timerEnd is set, yet the state is left at Running(1).
        assertEquals(TimerEvent.Running(1), TimerService.timerState)
        open()
        // Opening the screen with an ended run resets the state to Idle and the seconds to 0.
        assertEquals(TimerEvent.Idle, TimerService.timerState)
        assertEquals(0, TimerService.timerSeconds)
    }
}

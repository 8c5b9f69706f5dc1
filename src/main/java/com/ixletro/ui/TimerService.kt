/*
 * Runs the fake-call countdown as a service driven by EventBus events. A sticky Start sets the
 * tick and starts a Runnable on the main-thread Handler. Each second that Runnable posts Running
 * and updates an ongoing notification; at zero it posts Finish and shows a high-priority call
 * notification. Pause and Idle stop the Runnable. The static state in the companion lets other
 * screens read where the timer is without binding.
 */
package com.ixletro.ui

import android.app.Service
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.common.utils.ContextHolder
import com.ixsalia.translate.miaomiao.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fake-call timer. Start counts down once a second (notification 9999 shows what is left); at zero
 * it posts Finish and shows the incoming call. Pause keeps the tick, Idle stops.
 */
class TimerService : Service() {

    companion object {
        /**
         * Static, so it outlives any one screen; the subscribers below and the countdown write it
         * on the main thread.
         */
        var timerState: TimerEvent.State = TimerEvent.Idle
        var timerSeconds = 0
        var timerEnd = false

        const val COUNTDOWN_ID = 9999
        private const val CALL_ID = 10000
        private const val COUNTDOWN_CHANNEL = "timer_countdown"

        fun hideNotification(id: Int) = NotificationManagerCompat.from(ContextHolder.context).cancel(id)
    }

    /**
     * The main looper runs both the Runnable and the MAIN-mode subscribers, so tick and call are
     * only touched on one thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var tick = 0
    private var call: TimerEvent.Start? = null

    private val countdown = object : Runnable {
        override fun run() {
            // With 3 seconds, the runs at 0, 1 and 2 s post Running(3), (2) and (1), and the run
            // at 3 s finishes instead.
            if (tick == 0) return finishTimer()
            timerState = TimerEvent.Running(tick)
            EventBus.getDefault().post(timerState)
            // Ongoing with alert-once, so the per-second updates replace the notification
            // silently.
            val builder = NotificationCompat.Builder(this@TimerService, COUNTDOWN_CHANNEL)
                .setContentTitle("来电倒计时").setContentText("${tick}s后来电")
                .setOngoing(true).setOnlyAlertOnce(true)
            show(COUNTDOWN_ID, builder)
            tick--
            handler.postDelayed(this, 1000)
        }
    }

    override fun onCreate() {
        super.onCreate()
        NotificationManagerCompat.from(this).createNotificationChannel(
            NotificationChannelCompat.Builder(COUNTDOWN_CHANNEL, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName("来电倒计时").build()
        )
        EventBus.getDefault().register(this)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        handler.removeCallbacks(countdown)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /** Sticky: the Start that play posts before this service, started at the same time, is up. */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onTimerStart(event: TimerEvent.Start) {
        // Removing the sticky event keeps it from being delivered again on a later registration.
        // Clearing the callbacks stops any earlier loop, so two loops never run together.
        EventBus.getDefault().removeStickyEvent(event)
        handler.removeCallbacks(countdown)
        call = event
        tick = event.seconds
        countdown.run()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimerPause(event: TimerEvent.Pause) {
        handler.removeCallbacks(countdown)
        // Records the tick carried by the event, not this service's own counter.
        timerState = TimerEvent.Paused(event.tick)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimerIdle(event: TimerEvent.Idle) {
        handler.removeCallbacks(countdown)
        timerState = TimerEvent.Idle
        hideNotification(COUNTDOWN_ID)
    }

    /** The open timer screen answers Finish with Finished: its next play restarts. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimerFinished(event: TimerEvent.Finished) {
        timerState = event
    }

    private fun finishTimer() {
        hideNotification(COUNTDOWN_ID)
        // Set before Finish is posted, so subscribers already see the end flag when the event
        // reaches them.
        timerEnd = true
        EventBus.getDefault().post(TimerEvent.Finish)
        // Without a stored Start, no call notification is shown.
        val call = call ?: return
        val ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        // a channel's sound and vibration are fixed once made (API 26+): one channel for each choice
        val channel = "timer_call_${call.vibrate}_${call.ring}"
        NotificationManagerCompat.from(this).createNotificationChannel(
            NotificationChannelCompat.Builder(channel, NotificationManagerCompat.IMPORTANCE_HIGH)
                .setName("来电").setVibrationEnabled(call.vibrate)
                .setSound(if (call.ring) ringtone else null, AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build())
                .build()
        )
        // Style 1 to 3 picks one of three colours by index style - 1.
        val color = intArrayOf(R.color.timer_style_1, R.color.timer_style_2, R.color.timer_style_3)[call.style - 1]
        val builder = NotificationCompat.Builder(this, channel)
            .setContentTitle(call.name).setContentText(call.line)
            .setCategory(NotificationCompat.CATEGORY_CALL).setPriority(NotificationCompat.PRIORITY_HIGH)
            .setColor(ContextCompat.getColor(this, color)).setAutoCancel(true)
        // The builder's vibration and sound apply on devices older than API 26, which have no
        // channels. The pattern is no delay, 1 s on, 1 s off, 1 s on.
        if (call.vibrate) builder.setVibrate(longArrayOf(0, 1000, 1000, 1000))
        if (call.ring) builder.setSound(ringtone)
        show(CALL_ID, builder)
    }

    /**
     * Every notification gets its small icon here; Android requires one before it displays a
     * notification.
     */
    private fun show(id: Int, builder: NotificationCompat.Builder) =
        NotificationManagerCompat.from(this).notify(id, builder.setSmallIcon(R.drawable.timer_notify_icon).build())
}

package com.ixletro.ui

/** What TimerActivity and TimerService post to each other over EventBus, and the timer's state. */
sealed class TimerEvent {
    /** The states TimerService.timerState takes (TimerActivity's `when` covers just these). */
    sealed class State : TimerEvent()
    object Idle : State()
    data class Running(val tick: Int) : State()
    data class Paused(val tick: Int) : State()
    object Finished : State()
    object Finish : TimerEvent()

    /** Count down from seconds, then ring as name and line, vibrating/ringing as asked, in that style. */
    data class Start(
        val seconds: Int, val name: String, val line: String,
        val vibrate: Boolean, val ring: Boolean, val style: Int
    ) : TimerEvent()

    data class Pause(
        val tick: Int, val name: String, val line: String,
        val vibrate: Boolean, val ring: Boolean, val style: Int
    ) : TimerEvent()
}

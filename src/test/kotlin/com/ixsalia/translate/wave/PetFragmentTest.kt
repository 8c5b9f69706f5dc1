/*
 * Tests the pet sound fragment hosted in a bare AppCompatActivity. It covers switching between cat
 * and dog and recording, after which stopping shows a phrase from the selected pet's text list. It
 * also covers a second path that ends in a playable clip from that pet's URLs, which can be
 * paused, resumed and replayed, and opening the guide. MediaPlayer runs as Robolectric's shadow:
 * every clip URL is registered up front and each player created is captured, so tests can check
 * which URL plays and whether it is playing.
 */
package com.ixsalia.translate.wave

import android.Manifest
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.galletro.dialog.feedback.PetGuideActivity
import com.ixsalia.translate.miaomiao.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PetFragmentTest {
    private lateinit var act: AppCompatActivity
    private lateinit var frag: PetFragment
    private val players = mutableListOf<ShadowMediaPlayer>()

    /**
     * Twenty URLs per pet, all .mp3 except cat 12, which is .ogg; urls("cat")[11] ends in
     * /cat/12.ogg.
     */
    private fun urls(t: String) = (1..20).map { "https://sounds.example/$t/$it." + if (t == "cat" && it == 12) "ogg" else "mp3" }

    @Before
    fun setUp() {
        (urls("cat") + urls("dog")).forEach {
            // Registers each URL with a 600000 ms duration and no preparation delay, so the shadow
            // player can prepare it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it), ShadowMediaPlayer.MediaInfo(600000, 0))
        }
        // Each MediaPlayer created during the test adds its shadow here, in creation order.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        act = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        frag = PetFragment()
        // commitNow attaches the fragment synchronously, so its view exists before the first
        // lookup.
        act.supportFragmentManager.beginTransaction().add(android.R.id.content, frag).commitNow()
    }

    @After
    fun tearDown() = stopKoin()

    private fun v(id: Int): View = frag.requireView().findViewById(id)
    private fun text(id: Int) = (v(id) as TextView).text.toString()
    private fun tap(id: Int) {
        v(id).performClick()
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
    }
    /**
     * Reads a private list field of the fragment by reflection.
     */
    private fun texts(name: String) =
        PetFragment::class.java.getDeclaredField(name).apply { isAccessible = true }.get(frag) as List<*>

    @Test
    fun translatesBothWaysAndOpensGuide() {
        tap(R.id.evwm)
        assertTrue(v(R.id.evwm).isSelected && !v(R.id.vzaytu_mtxn).isSelected)
        assertEquals("点击开始识别狗狗声音", text(R.id.vldg))
        tap(R.id.vzaytu_mtxn)
        assertTrue(v(R.id.vzaytu_mtxn).isSelected && !v(R.id.evwm).isSelected)
        assertEquals("点击开始识别猫咪声音", text(R.id.vldg))

        tap(R.id.arkzh)
        assertEquals(View.VISIBLE, v(R.id.hqzc_tlstne).visibility)
        tap(R.id.zvjpktz)
        assertEquals(View.GONE, v(R.id.hqzc_tlstne).visibility)
        val phrase = text(R.id.tagtt_idijm)
        // Cat was selected, so the phrase comes from the cat list only.
        assertTrue(phrase in texts("catTexts") && phrase !in texts("dogTexts"))

        tap(R.id.evwm)
        // Switching pet clears the shown phrase.
        assertEquals("", text(R.id.tagtt_idijm))
        tap(R.id.ifuenfv_nobdqag)
        assertEquals(View.GONE, v(R.id.alhw).visibility)
        tap(R.id.zvjpktz)
        assertEquals(View.VISIBLE, v(R.id.alhw).visibility)
        tap(R.id.alhw)
        val player = players.single()
        // The clip is one of the dog URLs, since dog was selected.
        assertTrue(urls("dog").any { DataSource.toDataSource(it) == player.dataSource })
        assertTrue(player.isReallyPlaying)
        assertEquals(View.VISIBLE, v(R.id.ciame_hhgrmd).visibility)

        tap(R.id.qrhwhnu_glpg)
        val intent = shadowOf(act).nextStartedActivity
        val guide = Robolectric.buildActivity(PetGuideActivity::class.java, intent).setup().get()
        assertTrue(guide.findViewById<TextView>(R.id.pet_translator_guide_text).text.contains("停止录音"))
    }

    @Test
    fun playPausesResumesAndReplaysAfterTheEnd() {
        tap(R.id.ifuenfv_nobdqag)
        tap(R.id.zvjpktz)
        tap(R.id.alhw)
        val first = players.single()
        tap(R.id.alhw)
        // A second tap pauses the same player and hides the indicator; a third tap resumes it.
        assertTrue(!first.isReallyPlaying && v(R.id.ciame_hhgrmd).visibility == View.GONE)
        tap(R.id.alhw)
        assertTrue(first.isReallyPlaying && v(R.id.ciame_hhgrmd).visibility == View.VISIBLE)
        first.invokeCompletionListener()
        assertEquals(View.GONE, v(R.id.ciame_hhgrmd).visibility)
        tap(R.id.alhw)
        // After completion, a tap creates a new player with a cat URL instead of restarting the
        // old one.
        assertNotSame(first, players.last())
        assertTrue(urls("cat").any { DataSource.toDataSource(it) == players.last().dataSource })
        assertTrue(players.last().isReallyPlaying)

        // paused, then a new run: its result plays, not the paused sound
        val paused = players.last()
        tap(R.id.alhw)
        tap(R.id.ifuenfv_nobdqag)
        tap(R.id.zvjpktz)
        tap(R.id.alhw)
        assertNotSame(paused, players.last())
        assertTrue(players.last().isReallyPlaying)
    }

    @Test
    fun leavingDuringARecordingStopsTheWave() {
        tap(R.id.arkzh)
        act.supportFragmentManager.beginTransaction().remove(frag).commitNow()
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Zero means nothing is left scheduled on the main looper, so no wave updates are still
        // pending after the fragment is removed.
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).nextScheduledTaskTime)
    }

    @Test
    fun newRunOrTypeSwitchDropsTheOldResultAndNoPermissionRecordsNothing() {
        tap(R.id.ifuenfv_nobdqag)
        tap(R.id.zvjpktz)
        tap(R.id.ifuenfv_nobdqag)
        // Starting again hides the previous clip control and shows the recording panel.
        assertEquals(View.GONE, v(R.id.alhw).visibility)
        assertEquals(View.VISIBLE, v(R.id.hqzc_tlstne).visibility)
        tap(R.id.evwm)
        // Switching pet hides the panel as well.
        assertEquals(View.GONE, v(R.id.hqzc_tlstne).visibility)

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO)
        tap(R.id.arkzh)
        // Without RECORD_AUDIO, the recording control shows nothing.
        assertEquals(View.GONE, v(R.id.hqzc_tlstne).visibility)
    }
}

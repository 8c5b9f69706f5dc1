/*
 * Tests PetSoundFragment under Robolectric against the loopback StubServer, hosted in a bare
 * AppCompatActivity. Each test first waits for the fragment's adapter to hold 20 rows. The first
 * test then switches the category radio button, taps a row to play through ShadowMediaPlayer, and
 * taps it again to stop. The second checks that a second fragment shows the same data after the
 * server is stopped. setUp starts the server before the activity exists, and tearDown stops the
 * server and clears Glide and Koin.
 */
package com.ixsalia.translate.wave

import android.os.Looper.getMainLooper
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galletro.dialog.waitFor
import com.ixsalia.translate.miaomiao.R
import com.stub.server.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class PetSoundFragmentTest {
    private lateinit var server: StubServer
    private lateinit var act: AppCompatActivity
    private val players = mutableListOf<ShadowMediaPlayer>()
    private val pic = "http://127.0.0.1:18080/pic/"

    @Before
    fun setUp() {
        server = StubServer().start()
        // The listener is set before the activity is built, so every MediaPlayer the fragment
        // creates lands in players and the test can inspect the one a tap makes.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        act = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        server.stop()
        Glide.tearDown()
        // Stops the global Koin context so that the next test can start it again.
        stopKoin()
    }

    private fun host() = PetSoundFragment().also {
        // commitNow attaches the fragment at once, so requireView works as soon as host returns.
        act.supportFragmentManager.beginTransaction().replace(android.R.id.content, it).commitNow()
    }


    private fun row(f: PetSoundFragment, i: Int): View =
        f.requireView().findViewById<RecyclerView>(R.id.qrcqres_yjcgz).findViewHolderForAdapterPosition(i)!!.itemView

    private fun icon(f: PetSoundFragment, i: Int) =
        shadowOf(row(f, i).findViewById<ImageView>(R.id.iavknv_houm).drawable).createdFromResId

    @Test
    fun showsCatsWithPicturesSwitchesToDogAndPlaysAndStopsARow() {
        val f = host()
        waitFor { f.adapter.data.size == 20 }
        assertEquals("爱睡觉", f.adapter.data[0].name)
        assertEquals(listOf(pic + "0.png", pic + "9.png", pic + "0.png"), listOf(0, 9, 10).map { f.adapter.data[it].pic })
        waitFor { row(f, 0).findViewById<ImageView>(R.id.dhvsyhi).drawable != null }

        f.requireView().findViewById<RadioButton>(R.id.dtnrxwv_nvmx).performClick()
        waitFor { f.adapter.data[0].name == "狗吠" }
        assertEquals(pic + "12.png", f.adapter.data[0].pic)

        val url = "https://sounds.example/dog/2.mp3"
        // ShadowMediaPlayer rejects a data source with no registered media info, so the URL the
        // row plays is registered first: 60000 ms long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60000, 0))
        row(f, 1).performClick()
        waitFor { f.playingPosition == 1 }
        // single() fails if the tap created no player or more than one.
        val player = players.single()
        assertEquals(DataSource.toDataSource(url), player.dataSource)
        assertTrue(player.isReallyPlaying)
        waitFor { icon(f, 1) == R.mipmap.kckto_hzvjsq }
        assertEquals(R.mipmap.zgeznmf_tfyqm_zwcror, icon(f, 0))

        row(f, 1).performClick()
        // END is the MediaPlayer state after release(), so a second tap on the playing row
        // releases its player.
        assertEquals(ShadowMediaPlayer.State.END, player.state)
        waitFor { icon(f, 1) == R.mipmap.zgeznmf_tfyqm_zwcror }
    }

    @Test
    fun aSecondLoadComesFromTheCache() {
        val first = host()
        waitFor { first.adapter.data.size == 20 }
        // With the server down, whatever the second fragment shows cannot come over HTTP.
        server.stop()
        val second = host()
        // Runs the pending main-looper work so the second adapter is filled before the comparison.
        shadowOf(getMainLooper()).idle()
        assertEquals(first.adapter.data, second.adapter.data)
    }
}

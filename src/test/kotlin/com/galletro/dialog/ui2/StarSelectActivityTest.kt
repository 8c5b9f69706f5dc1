/*
 * Drives the sign picker under Robolectric: builds the screen, forces a layout so the grid creates
 * its rows, taps the third sign and checks that its one-based position lands in shared preferences
 * and that the screen finishes.
 */
package com.galletro.dialog.ui2

import android.content.Context
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.common.utils.SpUtils
import com.ixsalia.translate.miaomiao.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StarSelectActivityTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun tappingASignStoresItsOneBasedPositionAndCloses() {
        val activity = Robolectric.buildActivity(StarSelectActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.gyikll)
        // Without an explicit measure and layout the grid has no view holders, and the lookup
        // below would return null.
        grid.measure(0, 0)
        grid.layout(0, 0, 1080, 2400)
        assertEquals(12, grid.adapter!!.itemCount)
        val third = grid.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("双子座", third.findViewById<TextView>(R.id.star_name).text.toString())

        third.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences(SpUtils.FILE_NAME, Context.MODE_PRIVATE)
        // Adapter position 2 is stored as 3; the default 0 would mean nothing was written.
        assertEquals(3, prefs.getInt("star_position", 0))
        assertTrue(activity.isFinishing)
    }
}

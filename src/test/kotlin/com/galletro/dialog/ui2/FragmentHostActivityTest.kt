/*
 * Checks that the launcher intent resolves to FragmentHostActivity and that each entry on its home
 * page starts its own screen. It also checks that recreating the host still leaves exactly one
 * HomeFragment. Koin is stopped after each test.
 */
package com.galletro.dialog.ui2

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.widget.TextView
import com.common.utils.SpUtils
import com.galletro.app.home.HomeFragment
import com.galletro.app.web.WebActivity
import com.galletro.dialog.mortgage.MortgageCalcActivity
import com.galletro.dialog.ui.CameraScanActivity
import com.galletro.dialog.ui3.ComicCameraActivity
import com.galletro.dialog.ui4.CountdownActivity
import com.gartevex.insurance.calc.SocialInsuranceActivity
import com.ixletro.ui.TimerActivity
import com.ixsalia.translate.miaomiao.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FragmentHostActivityTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun launcherOpensTheHomePageWhoseEntriesOpenTheirScreens() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(FragmentHostActivity::class.java.name, launch.component!!.className)
        val home = Robolectric.buildActivity(FragmentHostActivity::class.java, launch).setup().get()
        // Idles so the home fragment is attached and its first-resume work has run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle()
        // the native-ad slot loaded once on the first resume
        assertFalse(app.getSharedPreferences(SpUtils.FILE_NAME, Context.MODE_PRIVATE).getBoolean("isFirst1", true))

        // Maps each entry's view id to the screen it must start. nextStartedActivity consumes each
        // intent, so every click is checked against its own start.
        val entries = linkedMapOf<Int, Class<out Activity>>(
            R.id.bcfcdt_lvjghm to ComicCameraActivity::class.java,
            R.id.zefc_atasie to CameraScanActivity::class.java,
            R.id.damlj to TimerActivity::class.java,
            R.id.zrkzes_yjlv to CountdownActivity::class.java,
            R.id.ybno to MortgageCalcActivity::class.java,
            R.id.ursb_rmwhar to SocialInsuranceActivity::class.java,
            R.id.qeyw to WebActivity::class.java
        )
        for ((entry, screen) in entries) {
            home.findViewById<TextView>(entry).performClick()
            val started = shadowOf(home).nextStartedActivity
            assertEquals(screen.name, started.component!!.className)
            // The scan entry opens the camera in contentType 2.
            if (screen == CameraScanActivity::class.java) assertEquals(2, started.getIntExtra("contentType", 0))
            if (screen == WebActivity::class.java) {
                // The web entry is also opened, to check that its title reads 备案.
                val web = Robolectric.buildActivity(WebActivity::class.java, started).setup().get()
                assertEquals("备案", web.findViewById<TextView>(R.id.web_title).text.toString())
            }
        }
    }

    @Test
    fun recreationKeepsOneHomePage() {
        // recreate() destroys the activity and rebuilds it from saved state. A count of 1 shows
        // the restored home page is not joined by a second one.
        val host = Robolectric.buildActivity(FragmentHostActivity::class.java).setup().recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, host.get().supportFragmentManager.fragments.count { it is HomeFragment })
    }
}

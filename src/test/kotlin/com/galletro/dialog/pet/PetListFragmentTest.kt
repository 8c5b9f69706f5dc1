/*
 * Hosts PetListFragment in a plain activity against a StubServer. Network and Glide work run in
 * real time, so each step waits with waitFor. One test walks through the first page, load more,
 * refresh, switching the type and opening a pet's detail. The other stops the server and checks
 * that the list stays as it was. The server, Glide and Koin are torn down after each test.
 */
package com.galletro.dialog.pet

import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galletro.dialog.waitFor
import com.ixsalia.translate.miaomiao.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.stub.server.StubServer
import kotlinx.coroutines.Job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PetListFragmentTest {
    private lateinit var server: StubServer
    private lateinit var act: AppCompatActivity
    private lateinit var f: PetListFragment

    @Before
    fun setUp() {
        server = StubServer().start()
        act = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        f = PetListFragment()
        act.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
    }

    @After
    fun tearDown() {
        server.stop()
        // Clears the Glide singleton so the next test starts with a new one.
        Glide.tearDown()
        stopKoin()
    }


    /**
     * Pet names in adapter order.
     */
    private fun names() = f.petListAdapter!!.data.map { it.name }
    private fun refresh() = f.requireView().findViewById<SmartRefreshLayout>(R.id.kqkbj)

    @Test
    fun loadsByTypeRefreshesLoadsMoreAndOpensAPet() {
        // The first page holds 20 pets.
        waitFor { names().size == 20 }
        assertEquals(listOf("波斯猫", "狸花猫"), listOf(names().first(), names().last()))

        // waitFor repeats the call until it returns true, that is, until a load-more starts.
        waitFor { refresh().autoLoadMore() }
        // Load more adds one pet, making 21. The distinct check shows the new page repeats no
        // name.
        waitFor { names().size == 21 }
        assertEquals("埃及猫", names().last())
        assertEquals(names().distinct(), names())

        waitFor { refresh().autoRefresh() }
        // Refresh replaces the list with the first page again, back to 20.
        waitFor { names().size == 20 }

        f.requireView().findViewById<RadioButton>(R.id.dtnrxwv_nvmx).performClick()
        // The second type radio reloads the list: 12 pets, starting with 金毛寻回犬.
        waitFor { names().size == 12 && names()[0] == "金毛寻回犬" }

        // Position 1 needs a bound view holder before it can be clicked.
        waitFor { f.requireView().findViewById<RecyclerView>(R.id.qrcqres_yjcgz).findViewHolderForAdapterPosition(1) != null }
        f.requireView().findViewById<RecyclerView>(R.id.qrcqres_yjcgz).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The click started PetDetailActivity. Building it from that intent hands it the chosen
        // pet.
        val detail = Robolectric.buildActivity(PetDetailActivity::class.java, shadowOf(act).nextStartedActivity).setup().get()
        fun text(id: Int) = detail.findViewById<TextView>(id).text.toString()
        // The detail fills from the server, so the test waits until the origin text is set.
        waitFor { text(R.id.pet_list_detail_origin).isNotEmpty() }
        assertEquals(listOf("拉布拉多犬", "产地：加拿大"), listOf(text(R.id.pet_list_detail_name), text(R.id.pet_list_detail_origin)))
        assertEquals("寿命：10-12年", text(R.id.pet_list_detail_lifespan))
    }

    @Test
    fun aFailingServerLeavesTheListAsItWas() {
        waitFor { names().size == 20 }
        val before = names()
        server.stop()
        f.requireView().findViewById<RadioButton>(R.id.dtnrxwv_nvmx).performClick()
        // Reads the private loadJob by reflection so the test can wait for the failed load to end
        // before comparing.
        val job = PetListFragment::class.java.getDeclaredField("loadJob").apply { isAccessible = true }
        waitFor { (job.get(f) as Job).isCompleted }
        // After the failure the first page's names are unchanged.
        assertEquals(before, names())
    }
}

/*
 * Shows a three-column grid of star options from StarDataSource.list and closes the screen once
 * one is chosen. A tap passes a block to loadFull, and inside that block the choice is saved to
 * SpUtils under "star_position" and the activity finishes. Startup also sets the "isFirst3" and
 * "isFirst4" flags, and initData hands a FrameLayout to loadNative.
 */
package com.galletro.dialog.ui2

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ads.helper.loadFull
import com.ads.helper.loadNative
import com.ixsalia.translate.miaomiao.R
import com.common.utils.ScreenUtils
import com.common.utils.SpUtils
import com.galletro.dialog.base.BaseActivity

class StarSelectActivity : BaseActivity() {

    override fun onPause() {
        super.onPause()
        // This runs on every pause, including the pause just before finish, so the flag is set
        // even when no star was chosen.
        SpUtils.set("isFirst_main", true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        SpUtils.set("isFirst3", true)
        SpUtils.set("isFirst4", true)
        ScreenUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.ttqj_arcsdte))
        ScreenUtils.darkMode(this, true)
        findViewById<ImageView>(R.id.mpwdzvt_usvqt).setOnClickListener {
            finish()
        }

        val starAdapter = StarAdapter()
        starAdapter.setOnItemClickListener { adapter, view, position ->
            loadFull {
                // The saved value is one-based: tapping the first cell (position 0) stores 1, and
                // the fourth cell stores 4.
                SpUtils.set("star_position", position + 1)
                adapter.notifyDataSetChanged()
                finish()
            }
        }
        val recyclerView = findViewById<RecyclerView>(R.id.gyikll)
        recyclerView.layoutManager = GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        recyclerView.adapter = starAdapter
        // The data is supplied after the layout manager and adapter are attached, so the grid
        // fills in directly.
        starAdapter.setNewInstance(StarDataSource.list)

    }

    override fun initData() {

        loadNative(findViewById<FrameLayout>(R.id.bteg_zwfpem))
    }

    override fun setLayoutId() = R.layout.csot_qtar_wiep
}

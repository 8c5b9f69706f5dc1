/*
 * Shows one pet breed. The name from the petName extra appears at once. A coroutine then fetches
 * the origin, lifespan, description and picture from the pet API and fills in the views, or shows
 * a toast on failure.
 */
package com.galletro.dialog.pet

import android.os.Bundle
import android.widget.TextView
import com.common.utils.DensityUtils
import com.common.utils.SpUtils
import com.common.utils.ToastUtil
import com.galletro.dialog.base.BaseActivity
import com.ixsalia.translate.miaomiao.R
import com.net.api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The pet named by the "petName" extra, with its details from the pet API. */
class PetDetailActivity : BaseActivity() {
    /**
     * Kept so that onDestroy can cancel the request.
     */
    private var loadJob: Job? = null

    override fun setLayoutId(): Int {
        return R.layout.pet_list_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.pet_list_detail_name).text = intent.getStringExtra("petName")
    }

    override fun initData() {
        // With no name, nothing is requested and only the empty title shows.
        val name = intent.getStringExtra("petName") ?: return
        // The scope runs on the main dispatcher, so the view updates after the suspend call run on
        // the UI thread. The scope is not tied to the activity's lifecycle, which is why the job
        // is cancelled by hand in onDestroy.
        loadJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                // The app key is read from the settings; when none is stored, null is passed.
                val res = ApiClient(3).service.petDetail(SpUtils.getString("appkey"), name)
                val pet = res.result
                // A non-zero status or a missing result shows the server's message and leaves the
                // detail views unfilled.
                if (res.status != 0 || pet == null) {
                    ToastUtil.showShort(res.msg)
                    return@launch
                }
                findViewById<TextView>(R.id.pet_list_detail_origin).text = "产地：${pet.origin}"
                findViewById<TextView>(R.id.pet_list_detail_lifespan).text = "寿命：${pet.lifespan}"
                findViewById<TextView>(R.id.pet_list_detail_description).text = pet.description
                // 160 dp is converted to pixels and used as the square load size.
                findViewById<PetImageView>(R.id.pet_list_detail_pic).setImageUrl(pet.pic, DensityUtils.dp2px(160f))
            } catch (e: Exception) {
                // Any exception, whether from the network or from parsing, ends in the same
                // network-error toast.
                ToastUtil.showShort("当前网络错误，请检查网络")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        loadJob?.cancel()
    }
}

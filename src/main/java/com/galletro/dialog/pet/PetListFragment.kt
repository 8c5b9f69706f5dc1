/*
 * Shows a paged pet list fetched from the server, with two radio tabs that pick the list type,
 * plus pull-to-refresh and load-more from a SmartRefreshLayout. initView wires the views and
 * listeners, and initData starts the first load through queryPetList. queryPetList needs an appkey
 * in SpUtils. Without one it asks KeyInfro for account keys, and the jishuInfro callback saves the
 * key and restarts the load. Each response replaces or extends datas, hands it to PetListAdapter
 * and decides whether load-more stays on, while tab switches, item taps, refresh and load-more do
 * their work inside the callback given to loadInter.
 */
package com.galletro.dialog.pet

import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.ads.helper.loadInter
import com.ads.helper.loadNative
import com.ixsalia.translate.miaomiao.R
import com.net.api.ApiClient
import com.common.utils.ScreenUtils
import com.common.utils.SpUtils
import com.common.utils.ToastUtil
import com.common.utils.isInternetAvailable
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.galletro.dialog.base.BaseFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.data.bean.PetData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PetListFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener {

    var petListAdapter:PetListAdapter?=null
    /**
     * Rows asked for per request, and also multiplied by page to decide whether more rows remain.
     */
    private var pagesize=10
    /**
     * Next page to request, starting at 1. Tab switches and refresh reset it to 1, while
     * queryPetList and onLoadMore raise it.
     */
    var page=1
    /**
     * List type sent to byclassList: 1 for the drug tab, 0 for the other tab.
     */
    var type=1
    /**
     * The list handed to the adapter; queryPetList puts a new list here on each response.
     */
    private var  datas= mutableListOf<PetData>()
    /**
     * Only the most recent load coroutine is kept; an earlier one is no longer reachable once this
     * is reassigned.
     */
    private var loadJob: Job? = null

    override fun onResume() {
        super.onResume()
       // Because initView sets the flag, the native ad loads only on the first resume after the
       // view is set up, not on every return to the fragment.
       if (SpUtils.getBoolean("isFirst2")){
           SpUtils.set("isFirst2",false)
           loadNative(requireActivity(),requireView().findViewById<FrameLayout>(R.id.swxek),0)
       }

    }

    override fun initView() {
        SpUtils.set("isFirst2",true)
        val lv_title = requireView().findViewById<RelativeLayout>(R.id.owbifc)
        ScreenUtils.setPaddingSmart(requireActivity(),lv_title)
        ScreenUtils.darkMode(requireActivity(),false)
        petListAdapter= PetListAdapter()
        requireView().findViewById<RecyclerView>(R.id.qrcqres_yjcgz)?.adapter=petListAdapter
        requireView().findViewById<ImageView>(R.id.mpwdzvt_usvqt).setOnClickListener {
            requireActivity().finish()
        }

        // Load-more starts off, and the first response turns it on or off from the total.
        requireView(). findViewById<SmartRefreshLayout>(R.id.kqkbj).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.kqkbj).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.kqkbj).setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.kqkbj).setOnLoadMoreListener(this)

        // Each tab restyles the buttons, resets to page 1 and loads with reload true, so the list
        // is replaced rather than appended.
        requireView().findViewById<RadioGroup>(R.id.abvkina_lgxt).setOnCheckedChangeListener { radioGroup, i ->
            when(i){
                R.id.drug->{
                    loadInter(requireActivity()){
                        setRadioText(1)
                        page=1
                        type=1
                        queryPetList(true)
                    }

                }
                R.id.dtnrxwv_nvmx->{
                    loadInter(requireActivity()){
                        setRadioText(2)
                        page=1
                        type=0
                        queryPetList(true)
                    }

                }
            }
        }

        petListAdapter!!.setOnItemClickListener { _, _, i ->
            loadInter(requireActivity()){
                // The position is checked inside the callback because a load may replace the data
                // between the tap and the callback.
                if (i<petListAdapter!!.data.size){
                    startActivity(Intent(requireActivity(),PetDetailActivity::class.java) .putExtra("petName",petListAdapter!!.data[i].name))
                }

            }

        }

    }
     /**
      * Index 1 gives the drug button the selected style and the other button the second style, and
      * index 2 does the reverse. Any other value gives both buttons the second style.
      */
     fun setRadioText(index:Int){
        requireView().findViewById<RadioButton>(R.id.drug).setTextAppearance(if (index == 1) R.style.gioptv else R.style.ppovb_izoq)
        requireView().findViewById<RadioButton>(R.id.dtnrxwv_nvmx).setTextAppearance(if (index == 2) R.style.gioptv else R.style.ppovb_izoq)
    }

    override fun initData() {

        queryPetList(true)
    }
    /**
     * Stores each key the callbacks deliver in SpUtils. Only jishuInfro, which stores appkey,
     * calls queryPetList again, so the list loads once that key arrives.
     */
    private fun getAccountInfro() {



        KeyInfro.getAcccount("mmyy",false,"YOUR_APP_HEAD",object : AccountCallBack {
            override fun jishuInfro(key: String?) {
                SpUtils.set("appkey", key)
                queryPetList(true)
            }

            override fun zijieInfro(ak: String?, sk: String?) {
                SpUtils.set("ak", ak)
                SpUtils.set("sk", sk)
            }

            override fun callshowInfro(key: String?) {
                SpUtils.set("callshow_ak", key)
            }

            override fun baiduInfro(ak: String?, sk: String?) {
                SpUtils.set("baidu_ak", ak)
                SpUtils.set("baidu_sk", sk)

            }
        })
    }

    /**
     * Loads page `page` of list `type`. With reload true, a page-1 result replaces the list and
     * the next page is fetched too. Otherwise results are appended.
     */
    fun queryPetList(reload: Boolean) {
        // This only shows a toast. The load still goes ahead, and a failed request is dropped by
        // the catch below.
        if (!isInternetAvailable()){
            ToastUtil.showShort("当前网络错误，请检查网络")
        }
        // Without an appkey nothing is requested and page is left unchanged. The jishuInfro
        // callback calls this method again.
        if (SpUtils.getString("appkey").isNullOrEmpty()){
            getAccountInfro()
            return
        }
      // loadJob holds only the latest job, and onDestroyView cancels that one. A load from page 1
      // (start, tab switch, refresh) also cancels it, so a late result of the old list is dropped.
      if (page == 1) loadJob?.cancel()
      // A new scope is made on each call and is not tied to the fragment's lifecycle.
      loadJob= CoroutineScope(Dispatchers.Main).launch {
          try {
            val response= ApiClient(3).service.byclassList(SpUtils.getString("appkey"),type,page,pagesize)
            // Only status 0 with a non-null result changes the list; anything else leaves it as it
            // was.
            if (response.status == 0){
                response.result?.let {
                    // Replacing needs both the server's page to be 1 and reload true. Load-more
                    // also passes reload true, but for a later page, so it appends.
                    if (it.page == 1 && reload){
                        datas.clear()
                        datas = it.list as MutableList<PetData>
                        petListAdapter!!.setNewInstance(datas)
                    }else{
                        // For example, current names A,B plus new B,C become A,B,C. filter builds
                        // a new list, so datas is reassigned and the adapter is given that new
                        // instance.
                        datas.addAll(it.list as MutableList<PetData>)
                        // keep only the first entry for each name
                        val seenIds = HashSet<String?>()
                        datas = datas.filter { seenIds.add(it.name) } as MutableList<PetData>

                        petListAdapter!!.setNewInstance(datas)
                    }

                    // Page 2 with total 15 gives 20 > 15, so load-more is turned off. With total
                    // 25 it stays on.
                    if (page*pagesize>it.total){
                        requireView().findViewById<SmartRefreshLayout>(R.id.kqkbj).setEnableLoadMore(false)
                    }else{
                        requireView().findViewById<SmartRefreshLayout>(R.id.kqkbj).setEnableLoadMore(true)
                    }
                    // after a fresh load, also fetch the following page
                    if (reload){
                        // Trace: initData requests page 1 (replace), then page 2 (append). A later
                        // load-more raises page to 3, requests it, then requests 4. The follow-up
                        // runs with reload false, so the chain stops there, and it cancels nothing
                        // since page is no longer 1.
                        page++
                        queryPetList(false)
                    }
                }


            }
          } catch (e: Exception) {
              // request failures are ignored
          }


        }

    }



    override fun setLayoutResId(): Int {
        return R.layout.rhobjq_zmqv_wjmz
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadInter(requireActivity()){
            page=1
            queryPetList(true)
            // finishRefresh runs right after the load is started, not when its result arrives.
            refreshLayout.finishRefresh()
        }

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadInter(requireActivity()){
            // This calls queryPetList with reload true, so after this page is appended the next
            // one is fetched as well, giving two pages per load-more.
            page++
            queryPetList(true)
            refreshLayout.finishLoadMore()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        loadJob?.cancel()
    }
}

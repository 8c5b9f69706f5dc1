/*
 * Shows captured photo pages in a swipeable pager, then sets the title, buttons and panels from
 * the contentType integer and the optional cardType string in the launching Intent. photos holds
 * the page paths. When marketPhotos is set, it gets the same path edits on crop and retake and is
 * preferred as crop source and result. copyPhotos holds a separate list for the two-image card
 * layout and its filter confirm. Most taps go to loadInter or loadFull with an action object built
 * on this activity, while cropping, the filter panel and the back prompt are handled here. Results
 * go back through setResult before finish.
 */
package com.galletro.dialog.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.viewpager2.widget.ViewPager2

import com.baidu.ocr.ui.crop.CropView
import com.baidu.ocr.ui.crop.FrameOverlayView
import com.bumptech.glide.Glide
import com.photo.model.Photo
import com.ads.helper.loadFull
import com.ads.helper.loadInter
import com.ads.helper.saveBitmap
import com.ixsalia.translate.miaomiao.R
import com.common.utils.ClickUtils
import com.common.utils.ScreenUtils
import com.common.utils.SpUtils
import com.galletro.dialog.base.BaseVmActivity
import com.galletro.dialog.util.ocr.SaveFileUtils
import com.ocr.result.WordsResultBean

import org.koin.androidx.viewmodel.ext.android.getViewModel

class PhotoPreviewActivity : BaseVmActivity<PhotoViewModel>() {

    /**
     * Page list read from the "photos" extra. Many methods dereference it and its paths with !!,
     * so they assume it was supplied with a non-null path list.
     */
    var photos: Photo? = null
    /**
     * When non-null, it receives the same path writes as photos on crop and retake. It is chosen
     * over photos as the crop source, the filter target and the edit result.
     */
    var marketPhotos: Photo? = null
    /**
     * Built in initView for the two-image card types as a Photo with its own path list, so writes
     * through photos.paths do not change it. The filter confirm copies its paths back into
     * marketPhotos or photos.
     */
    var copyPhotos: Photo? = null
    /**
     * Lazy, so the adapter is created with this activity on first use in initView.
     */
    private val mAdapter: PhotoPagerAdapter by lazy { PhotoPagerAdapter(this) }
    /**
     * Selects the title text, which controls are visible and whether the retake label is wired. It
     * stays 0 when the extra is absent.
     */
    var contentType: Int = 0
    var cardType: String? = null
    /**
     * True hides the kagbvkh_pffycc image. In showIdentifyTextDialog it makes a confirm return
     * result 1009 with the photo data instead of a plain finish.
     */
    var isEdit: Boolean = false
    private var identifyTextDialog: IdentifyTextDialog? = null
    /**
     * Passed to IdentifyTextDialog only when that dialog is first created.
     */
    var identifyText: MutableList<WordsResultBean> = mutableListOf()
    /**
     * Created on the first confirm of type 1 in showIdentifyTextDialog and reused after that.
     * updateProgress acts only while its dialog is showing.
     */
    var progressDialog: ProgressDialog? = null
    var commonTipDialog: CommonTipDialog? = null
    private var knowTipDialog: KnowTipDialog? = null
    /**
     * Page index that a retake result overwrites. It defaults to 0, so the first page is replaced
     * unless this is set before the retake screen returns.
     */
    var retakeIndex: Int = 0

    /**
     * Back does not finish at once. showBackTip asks first and finishes only on confirm.
     */
    override fun onBackPressed() {
        showBackTip()
    }

    override fun onPause() {
        super.onPause()
        // Written on every pause, not only when leaving this screen.
        SpUtils.set("isFirst_main", true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        SpUtils.set("isFirst1", true)
        val titleBar = findViewById<RelativeLayout>(R.id.ttqj_arcsdte)
        ScreenUtils.setPaddingSmart(this, titleBar)
        val intent = getIntent()
        // Without an Intent all fields keep their defaults, so contentType 0 applies and photos
        // stays null.
        if (intent != null) {
            photos = intent.getParcelableExtra("photos")
            contentType = intent.getIntExtra("contentType", 0)
            cardType = intent.getStringExtra("cardType")
            isEdit = intent.getBooleanExtra("isEdit", false)
            if (isEdit) {
                // Hides the image whose tap goes to CloseAdAction.
                findViewById<ImageView>(R.id.kagbvkh_pffycc).visibility = View.GONE
            }
        }
        findViewById<ImageView>(R.id.mpwdzvt_usvqt).setOnClickListener {
            showBackTip()
        }
        when (contentType) {
            // For these six types the uifwltn label gets retake text and its tap goes through
            // loadInter with a RetakeAdAction. Other types keep the layout's text and click.
            2, 3, 7, 8, 9, 10 -> {
                findViewById<TextView>(R.id.uifwltn).setText("重拍")
                findViewById<TextView>(R.id.uifwltn).setOnClickListener {
                    loadInter(this, RetakeAdAction(this))
                }
            }
        }
        // Title per contentType. Any value outside 0..10 leaves the layout's own title.
        when (contentType) {
            0 -> findViewById<TextView>(
                R.id.wtsmrf_elxaei
            ).setText("文档扫描")
            1 -> findViewById<TextView>(
                R.id.wtsmrf_elxaei
            ).setText("电子证件")
            2 -> findViewById<TextView>(
                R.id.wtsmrf_elxaei
            ).setText("文字提取")
            3 -> findViewById<TextView>(R.id.wtsmrf_elxaei).setText("红酒识别")
            4 -> findViewById<TextView>(
                R.id.wtsmrf_elxaei
            ).setText("二维码扫描")
            5 -> findViewById<TextView>(
                R.id.wtsmrf_elxaei
            ).setText("格式转换")
            6 -> findViewById<TextView>(
                R.id.wtsmrf_elxaei
            ).setText("拍照翻译")
            7 -> findViewById<TextView>(
                R.id.wtsmrf_elxaei
            ).setText("车辆合格证识别")
            8 -> findViewById<TextView>(
                R.id.wtsmrf_elxaei
            ).setText("地标识别")
            9 -> findViewById<TextView>(R.id.wtsmrf_elxaei).setText("车型识别")
            10 -> findViewById<TextView>(R.id.wtsmrf_elxaei).setText("印章识别")
        }

        // Keeps one page on each side of the current one laid out while swiping.
        findViewById<ViewPager2>(R.id.rajn).offscreenPageLimit = 1
        // If photos is null the pager gets no adapter and the counter keeps the layout text.
        // Otherwise the counter starts at the first page, for example "1/3" for three paths. paths
        // must be non-null here or the !! throws.
        photos?.let {
            val viewPager2 = findViewById<ViewPager2>(R.id.rajn)
            viewPager2.setAdapter(mAdapter)
            mAdapter.setNewInstance(it.paths)
            findViewById<TextView>(R.id.qpbpqkr_tqwkuhy).setText("1/${it.paths!!.size}")
        }
        when (contentType) {
            1 -> {
                // Exact string match. These three card types switch to the two-image layout.
                if (cardType.equals("身份证") || cardType.equals("户口本(双拼)") || cardType.equals(
                        "卡证(双拼)"
                    )
                ) {
                    //一页显示两个
                    val paths = mutableListOf<String>()
                    paths.addAll(photos!!.paths!!)
                    copyPhotos =
                        Photo(paths, photos!!.type, photos!!.title, cardType ?: "", 0, photos!!.creatTime)
                    showCardTwo()
                    // Replaces the list set a few lines above, so the pager shows copyPhotos' list
                    // from here on.
                    mAdapter.setNewInstance(copyPhotos?.paths)
                }
            }
            // Text-extraction layout: shows dpiof and dfazur, relabels the edit button for
            // cropping and hides the other tools.
            2 -> {
                findViewById<TextView>(R.id.dpiof).visibility = View.VISIBLE
                findViewById<TextView>(R.id.ejpvj_gakmgyy).text = "裁剪图片"
                findViewById<TextView>(R.id.psfplln_hrmcu).visibility = View.GONE
                findViewById<TextView>(R.id.owixs_rznc).visibility = View.GONE
                findViewById<TextView>(R.id.dfazur).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.kosq).visibility = View.GONE
            }
            // Recognition types hide the editing tools and the action layout and show a single
            // ednsaev button instead.
            3, 7, 8, 9, 10 -> {

                findViewById<TextView>(R.id.ejpvj_gakmgyy).visibility = View.GONE
                findViewById<TextView>(R.id.psfplln_hrmcu).visibility = View.GONE
                findViewById<TextView>(R.id.owixs_rznc).visibility = View.GONE
                findViewById<LinearLayout>(R.id.mlrlga).visibility = View.GONE
                findViewById<TextView>(R.id.ednsaev).visibility = View.VISIBLE
                findViewById<TextView>(R.id.ednsaev).setText("立即识别")
            }
            // QR layout: the decoded text is filled in only when qrtext is non-null, but the text
            // view is made visible either way.
            4 -> {
                //设置文字结果
                if (photos != null) {
                    photos?.qrtext?.let {
                        findViewById<TextView>(R.id.cknuaxm).setText(it)
                    }

                }
                findViewById<TextView>(R.id.cknuaxm).visibility = View.VISIBLE
                findViewById<TextView>(R.id.fkkh_xsxbw).visibility = View.VISIBLE
                findViewById<TextView>(R.id.xtdph).visibility = View.VISIBLE
                findViewById<TextView>(R.id.psfplln_hrmcu).visibility = View.GONE
                findViewById<TextView>(R.id.owixs_rznc).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lxvgvja_tiaawgz).visibility = View.GONE
                findViewById<FrameLayout>(R.id.qdwkwsw_cuzfj).visibility = View.GONE
                //默认不能编辑
                findViewById<TextView>(R.id.ejpvj_gakmgyy).visibility = View.GONE
                findViewById<LinearLayout>(R.id.mlrlga).visibility = View.GONE
            }
            else -> {

            }
        }

        findViewById<ViewPager2>(R.id.rajn).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Runs on each page change and passes the new position to PageSelectedAdAction
                // through loadInter.
                loadInter(this@PhotoPreviewActivity, PageSelectedAdAction(this@PhotoPreviewActivity, position))
            }
        })
        findViewById<ImageView>(R.id.tyczeh).setOnClickListener {
            // ViewPager2 clamps the target index, so previous on the first page and next on the
            // last page stay where they are.
            findViewById<ViewPager2>(R.id.rajn).setCurrentItem(findViewById<ViewPager2>(R.id.rajn).getCurrentItem() - 1)
        }
        findViewById<ImageView>(R.id.xbnq_jcchw).setOnClickListener {
            findViewById<ViewPager2>(R.id.rajn).setCurrentItem(findViewById<ViewPager2>(R.id.rajn).getCurrentItem() + 1)
        }
        findViewById<ImageView>(R.id.kagbvkh_pffycc).setOnClickListener {
            loadInter(this, CloseAdAction(this))
        }

        ClickUtils.doubleClick(findViewById<TextView>(R.id.psfplln_hrmcu), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@PhotoPreviewActivity, DocumentToolAdAction(this@PhotoPreviewActivity))
            }
        })
        ClickUtils.doubleClick(findViewById<TextView>(R.id.xtdph), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@PhotoPreviewActivity, QrResultAdAction(this@PhotoPreviewActivity))
            }
        })

        ClickUtils.doubleClick(findViewById<TextView>(R.id.ejpvj_gakmgyy), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@PhotoPreviewActivity, EditAdAction(this@PhotoPreviewActivity))
            }
        })
        // Leaves crop mode without writing anything, so the page paths stay unchanged.
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.dlhv_ckezk), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                showCrop(false)
            }
        })
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.qhnpy_oupanjr), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // Crop flow: take the overlay's frame rectangle, cut that area from the crop
                // view's bitmap and save it as a PNG named by the current millisecond time. On
                // success, the new path replaces the current pager index.
                val frameRect: Rect =
                    findViewById<FrameOverlayView>(R.id.nfxase_rwinqk).getFrameRect()

                val cropped: Bitmap =
                    findViewById<CropView>(R.id.kwzz_tvxtkbw).crop(frameRect)

                val file =
                    SaveFileUtils.getSaveFile(
                        this@PhotoPreviewActivity,
                        System.currentTimeMillis().toString() + ".png"
                    )
                val saved = saveBitmap(cropped, file)
                // If saving fails, the paths stay untouched and the bitmap is not recycled. Crop
                // mode closes in both cases.
                if (saved) {
                    // After recycle the bitmap must not be drawn again. Only the saved file path
                    // is kept.
                    cropped.recycle()
                    if (marketPhotos != null) {
                        marketPhotos!!.paths!!.set(
                            findViewById<ViewPager2>(R.id.rajn).getCurrentItem(),
                            file.absolutePath
                        )
                    }
                    // Needs photos with a mutable path list that covers the current index. An
                    // out-of-range index throws from set.
                    photos!!.paths!!.set(
                        findViewById<ViewPager2>(R.id.rajn).getCurrentItem(),
                        file.absolutePath
                    )

                    // Rebinds only the current page so it loads the new file.
                    mAdapter.notifyItemChanged(findViewById<ViewPager2>(R.id.rajn).getCurrentItem())
                }
                showCrop(false)

            }
        })
        ClickUtils.doubleClick(findViewById<TextView>(R.id.dpiof), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@PhotoPreviewActivity, TextFetchAdAction(this@PhotoPreviewActivity))
            }
        })
        ClickUtils.doubleClick(findViewById<TextView>(R.id.sunaow), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@PhotoPreviewActivity, DocumentFilterAdAction(this@PhotoPreviewActivity))
            }
        })
        //关闭筛选弹框
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.nqom), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                closeLeftTwo()
            }
        })
        //确定筛选结果
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.luzq), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // Filter confirm: copies copyPhotos' paths into a new list so the target and
                // copyPhotos do not share one list. copyPhotos must be non-null and hold at least
                // one path, or the !! or the index 0 access throws.
                if (marketPhotos != null) {
                    var paths = mutableListOf<String>()
                    paths.addAll(copyPhotos!!.paths!!)
                    marketPhotos!!.paths = paths
                    Glide.with(this@PhotoPreviewActivity).load(marketPhotos!!.paths!![0])
                        .into(findViewById<ImageView>(R.id.qgxbry))

                    // With a single path the second slot is hidden; with two it is shown again.
                    if (marketPhotos!!.paths!!.size >= 2) {
                        findViewById<ImageView>(R.id.bsosmbt_gvdrkt).visibility = View.VISIBLE
                        Glide.with(this@PhotoPreviewActivity).load(marketPhotos!!.paths!![1])
                            .into(findViewById<ImageView>(R.id.bsosmbt_gvdrkt))
                    } else {
                        findViewById<ImageView>(R.id.bsosmbt_gvdrkt).visibility = View.GONE
                    }
                } else {
                    var paths = mutableListOf<String>()
                    paths.addAll(copyPhotos!!.paths!!)
                    photos!!.paths = paths
                    Glide.with(this@PhotoPreviewActivity).load(photos!!.paths!![0])
                        .into(findViewById<ImageView>(R.id.qgxbry))

                    if (photos!!.paths!!.size >= 2) {
                        findViewById<ImageView>(R.id.bsosmbt_gvdrkt).visibility = View.VISIBLE
                        Glide.with(this@PhotoPreviewActivity).load(photos!!.paths!![1])
                            .into(findViewById<ImageView>(R.id.bsosmbt_gvdrkt))
                    } else {
                        findViewById<ImageView>(R.id.bsosmbt_gvdrkt).visibility = View.GONE
                    }

                }
                // Runs after either branch, so the filter panel always closes on confirm.
                closeLeftTwo()
            }
        })
        ClickUtils.doubleClick(findViewById<TextView>(R.id.tfga_kicl), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // Passes the bottom button tap to BottomButtonAdAction through loadInter.
                loadInter(this@PhotoPreviewActivity, BottomButtonAdAction(this@PhotoPreviewActivity))
            }
        })
        ClickUtils.doubleClick(findViewById<LinearLayout>(R.id.mlrlga), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // This control goes through loadFull instead of loadInter.
                loadFull(this@PhotoPreviewActivity, ActionLayoutFullAdAction(this@PhotoPreviewActivity))
            }
        })
    }

    internal fun updateProgress(index: Int) {
        // Silently does nothing unless the progress dialog exists and is showing. The total is the
        // page count, so index 2 with five paths gives updateProgress(2, 5).
        if (progressDialog != null && progressDialog!!.dialog != null && progressDialog!!.dialog!!.isShowing) {
            progressDialog!!.updateProgress(index, photos!!.paths!!.size)
        }
    }

    private fun closeLeftTwo() {
        // The reverse of showLeftTwo: shows the psbcnnp scroll view and the tfmvjig row and hides
        // the three filter views. Both methods must keep toggling the same five views or the
        // panels end up mixed.
        findViewById<FrameLayout>(R.id.qdwkwsw_cuzfj).visibility = View.GONE
        findViewById<NestedScrollView>(R.id.psbcnnp).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.lgnwmcd).visibility = View.GONE
        findViewById<LinearLayout>(R.id.tfmvjig).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.lxvgvja_tiaawgz).visibility = View.GONE

    }

    internal fun showLeftTwo() {
        // Opens the filter panel by swapping the same five views the other way. It is internal so
        // other classes in the module can call it.
        findViewById<FrameLayout>(R.id.qdwkwsw_cuzfj).visibility = View.VISIBLE
        findViewById<NestedScrollView>(R.id.psbcnnp).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.lgnwmcd).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.tfmvjig).visibility = View.GONE
        findViewById<LinearLayout>(R.id.lxvgvja_tiaawgz).visibility = View.VISIBLE

    }

    /**
     * 一页显示两个图片
     */
    private fun showCardTwo() {
        // Reads photos, not copyPhotos. It needs at least one path, or index 0 throws, and the
        // second slot is loaded only when a second path exists.
        findViewById<NestedScrollView>(R.id.psbcnnp).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.qdwkwsw_cuzfj).visibility = View.GONE

        Glide.with(this).load(photos!!.paths!![0]).into(findViewById<ImageView>(R.id.qgxbry))
        if (photos!!.paths!!.size >= 2) {
            Glide.with(this).load(photos!!.paths!![1])
                .into(findViewById<ImageView>(R.id.bsosmbt_gvdrkt))
        }

        findViewById<TextView>(R.id.ejpvj_gakmgyy).visibility = View.GONE
        findViewById<TextView>(R.id.psfplln_hrmcu).visibility = View.GONE
        //文档筛选
        findViewById<TextView>(R.id.sunaow).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.lxvgvja_tiaawgz).visibility = View.GONE
    }

    internal fun showIdentifyTextDialog(currentType: Int) {
        // The dialog is created once and reused. A new listener is attached after each showDialog
        // call and replaces the previous one.
        if (identifyTextDialog == null) {
            identifyTextDialog = IdentifyTextDialog(this, identifyText)
        }
        identifyTextDialog!!.showDialog(supportFragmentManager)
        identifyTextDialog!!.setOnSelectButtonListener(object :
            IdentifyTextDialog.OnSelectActionListener {
            override fun sure(type: Int) {
                // Handled choices: 0 asks before leaving, 1 finishes, 3 goes to the previous page,
                // and 7 to 10 go to the next page. Any other value is ignored.
                when (type) {
                    0 -> {
                        showBackTip()
                    }
                    1 -> {
                        // With photos null, choice 1 does nothing, so the screen stays open.
                        if (photos != null) {
                            if (progressDialog == null) {
                                progressDialog = ProgressDialog(this@PhotoPreviewActivity)
                            }
                            progressDialog!!.showDialog(supportFragmentManager)

                            if (isEdit) {
                                progressDialog?.dismiss()
                                // Stores the "isrefresh" flag before returning. The result prefers
                                // marketPhotos over photos, and the caller receives code 1009.
                                SpUtils.set("isrefresh", true)
                                val intent = Intent()
                                if (marketPhotos != null) {
                                    intent.putExtra("photos", marketPhotos)
                                } else {
                                    intent.putExtra("photos", photos)
                                }

                                setResult(1009, intent)
                                finish()
                            } else {
                                finish()
                            }

                        }

                    }
                    3 -> {
                        findViewById<ViewPager2>(R.id.rajn).setCurrentItem(findViewById<ViewPager2>(R.id.rajn).getCurrentItem() - 1)
                    }
                    7, 8, 9, 10 -> {
                        findViewById<ViewPager2>(R.id.rajn).setCurrentItem(findViewById<ViewPager2>(R.id.rajn).getCurrentItem() + 1)
                    }
                }
            }
        })
    }

    internal fun showCrop(isShowCrop: Boolean) {
        // Entering crop mode hides the normal panels and loads the current page's file into the
        // crop view, using marketPhotos when it is set. If the current index is past the list, for
        // example index 2 with two paths, no path is set, and after showCrop(false) the view stays
        // empty.
        if (isShowCrop) {
            findViewById<FrameLayout>(R.id.qdwkwsw_cuzfj).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lxvgvja_tiaawgz).visibility = View.GONE
            findViewById<LinearLayout>(R.id.tfmvjig).visibility = View.GONE
            findViewById<FrameLayout>(R.id.jfdl_iucpwx).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.mvwjdfv_gtioeq).visibility = View.VISIBLE
            if (marketPhotos != null) {
                if (marketPhotos!!.paths!!.size <= findViewById<ViewPager2>(R.id.rajn).getCurrentItem()) {

                } else {
                    findViewById<CropView>(R.id.kwzz_tvxtkbw).setFilePath(marketPhotos!!.paths!![findViewById<ViewPager2>(
                        R.id.rajn
                    ).getCurrentItem()])
                }
            } else {
                if (photos!!.paths!!.size <= findViewById<ViewPager2>(R.id.rajn).getCurrentItem()) {

                } else {
                    findViewById<CropView>(R.id.kwzz_tvxtkbw).setFilePath(photos!!.paths!![findViewById<ViewPager2>(
                        R.id.rajn
                    ).getCurrentItem()])
                }
            }
        } else {
            // Restores the panels that showCrop(true) hid and hides both crop containers.
            findViewById<FrameLayout>(R.id.qdwkwsw_cuzfj).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lxvgvja_tiaawgz).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.tfmvjig).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.jfdl_iucpwx).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.mvwjdfv_gtioeq).visibility = View.GONE
            // Clearing the file path leaves the crop view empty until the next showCrop(true).
            findViewById<CropView>(R.id.kwzz_tvxtkbw).setFilePath(null)

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // Handles the result of a retake. The first returned path replaces the page at
            // retakeIndex in photos and, when set, in marketPhotos, so retakeIndex must hold the
            // retaken page before that screen is started.
            if (requestCode == 600 && resultCode == 601 && data != null) {
                val parcelableExtra = data.getParcelableExtra<Parcelable?>("photos")
                // Only the first returned path is used, even when the result carries several.
                if (parcelableExtra != null && (parcelableExtra as Photo).paths != null && parcelableExtra.paths!!.size > 0) {
                    if (photos != null) {
                        // photos must have non-null paths with retakeIndex in range; otherwise the
                        // exception is caught and nothing changes.
                        photos!!.paths!!.set(retakeIndex, parcelableExtra.paths!!.get(0))
                        if (marketPhotos != null) {
                            marketPhotos!!.paths!!.set(retakeIndex, parcelableExtra.paths!!.get(0))
                        }
                        mAdapter.notifyItemChanged(retakeIndex)
                    }
                }
            }
            // Both 777 outcomes report 999 to the caller and close this screen. Only 778 runs
            // insertFile first.
            if (requestCode == 777 && resultCode == 778) {
                insertFile()
                setResult(999)
                finish()
            }

            if (requestCode == 777 && resultCode == 779) {
                setResult(999)
                finish()
            }
        }catch (e:Exception){

        }
    }
    private fun showBackTip() {
        // The dialog is created once and reused. The confirm listener is set again on each call,
        // and finish runs only when the user confirms.
        if (commonTipDialog == null) {
            commonTipDialog = CommonTipDialog(this, "提示", "返回将放弃已拍摄页面，确认返回吗？")
        }
        commonTipDialog!!.setConfirmListen(object : CommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                finish()
            }
        })
        commonTipDialog!!.show()
        // Title and message are applied again after show() on each call.
        commonTipDialog!!.setTitle("提示")
        commonTipDialog!!.setType("返回将放弃已拍摄页面，确认返回吗？")
    }

    override fun initData() {
    }
    private fun insertFile() {
    }

    override fun initVM(): PhotoViewModel? {
        // Koin resolves PhotoViewModel scoped to this activity.
        return getViewModel(clazz = PhotoViewModel::class)
    }

    override fun setLayoutId(): Int {
        return R.layout.xlcaezw_bklwtnt_ygxwn
    }

    override fun startObserve() {
        mViewModel.apply {
        }
    }

}

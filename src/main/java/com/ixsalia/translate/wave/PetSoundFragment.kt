/*
 * Shows a switchable list of cat or dog sounds, attaches pictures from a remote list, and plays
 * the chosen sound with a MediaPlayer. initView wires up the tab group, the item clicks and the
 * guide button, then loads the cat list. loadPetData builds each list from the fixed name and URL
 * tables plus picture URLs, taken from the SpUtils cache or, when none are cached, from
 * queryPetList. dogSounds, catSounds, currentType and playingPosition are shared state: item
 * clicks read the list for currentType by row index, and playSound and stopPlaying keep
 * playingPosition and the adapter's highlight in step.
 */
package com.ixsalia.translate.wave

import android.content.Intent
import android.media.MediaPlayer
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ads.helper.loadInter
import com.ads.helper.loadNative
import com.google.gson.Gson
import com.ixsalia.translate.miaomiao.R
import com.net.api.ApiClient
import com.common.utils.ClickUtils
import com.common.utils.ScreenUtils
import com.common.utils.SpUtils
import com.common.utils.ToastUtil
import com.common.utils.isInternetAvailable
import com.galletro.dialog.feedback.PetGuideActivity
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.galletro.dialog.base.BaseFragment
import com.data.model.PetSound
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PetSoundFragment : BaseFragment() {
    /**
     * Filled per type by loadPetData or queryPetList; an empty list means that type has not been
     * built in this fragment yet, which loadPetData uses to decide whether to rebuild it.
     */
    private var dogSounds: MutableList<PetSound> = arrayListOf()
    private var catSounds: MutableList<PetSound> = arrayListOf()
    /**
     * Decides which list item clicks index into and which type getAccountInfro reloads once a key
     * arrives, so it has to change together with the list shown in the adapter.
     */
    var currentType = PetType.CAT
    lateinit var adapter: SongAdapter
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Row index of the sound now playing, or -1 when nothing plays; it is set only once the player
     * is prepared and is cleared by stopPlaying.
     */
    var playingPosition = -1
    override fun onResume() {
        super.onResume()
        // initView sets isFirst4 to true and this clears it, so the native view loads on the first
        // resume after each initView rather than on every resume.
        if (SpUtils.getBoolean("isFirst4")) {
            SpUtils.set("isFirst4", false)
            requireActivity().loadNative(
                requireView().findViewById<FrameLayout>(R.id.swxek)
            )

        }
    }

    override fun setLayoutResId(): Int {
        return R.layout.cbpoot_jkexqu
    }

    override fun initView() {
        // Arms the one-time native load done in onResume.
        SpUtils.set("isFirst4", true)
        ScreenUtils.setPaddingSmart(
            requireActivity(),
            requireView().findViewById(R.id.owbifc)
        )
        ScreenUtils.darkMode(
            requireActivity(),
            isDarkMode = false
        )
        ClickUtils.doubleClick(
            requireView().findViewById<TextView>(R.id.qrhwhnu_glpg),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadInter(
                        requireActivity()
                    ) {
                        startActivity(
                            Intent(
                                requireContext(),
                                PetGuideActivity::class.java
                            )
                        )
                    }
                }
            })
        adapter = SongAdapter(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.qrcqres_yjcgz).adapter = adapter
        // Changing the tab stops playback, switches currentType, restyles both buttons and shows
        // the other list, all inside the loadInter block.
        requireView().findViewById<RadioGroup>(R.id.abvkina_lgxt)
            .setOnCheckedChangeListener { group, checkId ->
                loadInter(
                    requireActivity()
                ) {
                    // The playing position belongs to the old type's list, so its sound stops.
                    stopPlaying()
                    when (checkId) {
                        R.id.drug -> {
                            currentType = PetType.CAT
                            setRadioText(1)
                            loadPetData(PetType.CAT)
                        }

                        R.id.dtnrxwv_nvmx -> {
                            currentType = PetType.DOG
                            setRadioText(2)
                            loadPetData(PetType.DOG)
                        }
                    }
                }
            }
        // The starting state matches the cat tab, so the cat list is loaded here directly instead
        // of through the listener.
        currentType = PetType.CAT
        setRadioText(1)
        loadPetData(PetType.CAT)
        // A tap on the playing row stops it; a tap on any other row goes to playSound, which stops
        // the current sound before starting the new one.
        adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            loadInter(
                requireActivity()
            ) {
                // The row index is looked up in the list for the current type; getOrNull gives
                // null for an index past the end, which then takes the empty-URL path below.
                val sound = when (currentType) {
                    PetType.DOG -> {
                        dogSounds
                    }

                    PetType.CAT -> {
                        catSounds
                    }
                }.getOrNull(
                    i
                )
                if (sound?.url.isNullOrEmpty()) {
                    ToastUtil.showShort("无效音频，无法播放")
                    return@loadInter
                }
                if (playingPosition == i) {
                    stopPlaying()
                } else {
                    // sound is non-null here because a null sound makes isNullOrEmpty true and
                    // returns above.
                    playSound(
                        sound!!.url,
                        i
                    )
                }
            }
        }

    }

    override fun initData() {
    }

    /**
     * Three paths: with no cached picture JSON it calls queryPetList; with cached JSON and a list
     * already built it reuses that list; otherwise it parses the JSON and rebuilds the list,
     * falling back to queryPetList when parsing fails.
     */
    fun loadPetData(type: PetType) {
        val picJson = SpUtils.getString(type.cacheKey)
        val gson = Gson()
        val localList = when (type) {
            PetType.DOG -> dogSounds
            PetType.CAT -> catSounds
        }

        if (picJson.isNullOrEmpty()) {
            queryPetList(type)
        } else {
            if (localList.isNotEmpty()) {
                adapter.setNewInstance(localList)
            } else {
                val picArr: Array<String>? = try {
                    gson.fromJson(picJson, Array<String>::class.java)
                } catch (e: Exception) {
                    null
                }
                if (picArr != null) {
                    val dataList = when (type) {
                        PetType.DOG -> getDogSounds()
                        PetType.CAT -> getCatSounds()
                    }
                    // Pictures cycle over the sounds: with 3 cached pictures, sounds 0, 3 and 6
                    // all get picture 0, and an empty array gives every sound a null picture.
                    val newList = dataList.mapIndexed { index, petSound ->
                        petSound.copy(pic = if (picArr.isEmpty()) null else picArr.toList().getOrNull(index % picArr.size))
                    }.toMutableList()
                    when (type) {
                        PetType.DOG -> dogSounds = newList
                        PetType.CAT -> catSounds = newList
                    }
                    adapter.setNewInstance(newList)
                } else {
                    queryPetList(type)
                }
            }
        }
    }

    /**
     * Fetches the first page of up to 10 picture entries for the type, caches their URLs as JSON
     * under the type's cacheKey and rebuilds the list; it does nothing without a network and asks
     * for an app key first if none is stored.
     */
    private fun queryPetList(type: PetType) {
        if (!isInternetAvailable()) {
            ToastUtil.showShort("当前网络错误，请检查网络")
            return
        }
        if (SpUtils.getString("appkey").isNullOrEmpty()) {
            // Its callback stores the key and calls loadPetData again for currentType, which leads
            // back here once the key exists.
            getAccountInfro()
            return
        }
        // Kept in loadJob so onDestroyView can cancel it; it runs on the main dispatcher, so the
        // adapter update at the end happens on the main thread.
        loadJob = CoroutineScope(
            Dispatchers.Main
        ).launch {
            try {
                val res = ApiClient(
                    3
                ).getService().byclassList(
                    SpUtils.getString("appkey"),
                    type.type,
                    1,
                    10
                )
                val petPage = res.result
                // Only a successful first-page result changes the cache and the lists; any other
                // status or page leaves them as they were.
                if (res.status == 0 && petPage != null && petPage.page == 1) {
                    val picList = try {
                        // Turns escaped slashes into plain ones, so "a\/b" becomes "a/b"; if the
                        // mapping throws, the picture list is treated as empty.
                        petPage.list.map { it.pic.replace("\\/", "/") }
                    } catch (e: Exception) {
                        emptyList()
                    }

                    // With the URLs cached, the next loadPetData for this type can rebuild from
                    // the cache without a request.
                    SpUtils.set(type.cacheKey, Gson().toJson(picList))
                    // 合成音频列表
                    val baseSounds = when (type) {
                        PetType.DOG -> getDogSounds()
                        PetType.CAT -> getCatSounds()
                    }
                    val finalPicList = if (picList.isNotEmpty()) {
                        // The same cycling as in loadPetData: with 20 sounds and 8 pictures, sound
                        // 13 gets picture 13 % 8 = 5.
                        List(baseSounds.size) { index -> picList[index % picList.size] }
                    } else {
                        List(baseSounds.size) { null }
                    }
                    val newSounds = baseSounds.mapIndexed { index, petSound ->
                        petSound.copy(pic = finalPicList.getOrNull(index))
                    }.toMutableList()
                    when (type) {
                        PetType.DOG -> dogSounds = newSounds
                        PetType.CAT -> catSounds = newSounds
                    }
                    adapter.setNewInstance(newSounds)
                }
            } catch (e: Exception) {

            }

        }
    }

    /**
     * Only the token callback triggers a reload; the other callbacks just store their values under
     * their own SpUtils keys.
     */
    private fun getAccountInfro() {
        KeyInfro.getAcccount(
            "YOUR_APP_ID", false,
            finfkey = "YOUR_KEY",
            accountCallBack = object : AccountCallBack {
                override fun jishuInfro(token: String) {
                    SpUtils.set("appkey", token)
                    loadPetData(currentType)
                }

                override fun zijieInfro(ak: String, sk: String) {
                    SpUtils.set("ak", ak)
                    SpUtils.set("sk", sk)
                }

                override fun callshowInfro(ak: String) {
                    SpUtils.set("callshow_ak", ak)
                }

                override fun baiduInfro(ak: String, sk: String) {
                    SpUtils.set("baidu_ak", ak)
                    SpUtils.set("baidu_sk", sk)
                }

            })
    }

    /**
     * Creates a new player for each sound after releasing the old one, so at most one plays at a
     * time; prepareAsync loads the URL in the background, and the prepared listener starts
     * playback and moves the highlight.
     */
    private fun playSound(url: String, position: Int) {
        stopPlaying()
        mediaPlayer = MediaPlayer().apply {
            reset()
            setDataSource(url)
            setOnPreparedListener {
                start()
                playingPosition = position
                adapter.isPlayingPosition = position
                adapter.notifyDataSetChanged()
            }
            setOnCompletionListener {
                stopPlaying()
            }
            // Returning true marks the error as handled, so the completion listener is not also
            // called for it.
            setOnErrorListener { _, _, _ ->
                ToastUtil.showShort("音频播放失败")
                stopPlaying()
                true
            }
            try {
                prepareAsync()
            } catch (e: Exception) {
                ToastUtil.showShort("音频加载失败")
                stopPlaying()
            }
        }
    }

    /**
     * With no player it only clears playingPosition and the adapter highlight and redraws the
     * list; with one it also frees the player and drops the reference.
     */
    private fun stopPlaying() {
        mediaPlayer?.apply {
            // stop() throws while the player is still preparing or after an error; reset() covers
            // both.
            try { stop() } catch (e: IllegalStateException) { }
            reset()
            release()
        }
        mediaPlayer = null
        playingPosition = -1
        adapter.isPlayingPosition = -1
        adapter.notifyDataSetChanged()
    }

    private var loadJob: Job? = null
    /**
     * Cancels a pending fetch and releases the player along with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        loadJob?.cancel()
        stopPlaying()
    }

    /**
     * type is the category number sent with the list request; cacheKey is the SpUtils key that
     * holds this type's picture URL JSON.
     */
    enum class PetType(val type: Int, val cacheKey: String) {
        DOG(0, "cw_dog_list_pic"), CAT(1, "cw_cat_list_pic")
    }

    /**
     * 1 gives the cat button the gioptv style and the dog button ppovb_izoq, 2 swaps them, and any
     * other value gives both ppovb_izoq.
     */
    private fun setRadioText(i: Int) {
        requireView().findViewById<RadioButton>(R.id.drug).setTextAppearance(if (i == 1) {
            R.style.gioptv
        } else {
            R.style.ppovb_izoq
        })

        requireView().findViewById<RadioButton>(R.id.dtnrxwv_nvmx).setTextAppearance(if (i == 2) {
            R.style.gioptv
        } else {
            R.style.ppovb_izoq
        })
    }

    /**
     * zip pairs names and URLs by index and stops at the shorter list, so the 20 names and 20 URLs
     * give 20 sounds in this order, which is also the order pictures are cycled over.
     */
    private fun getDogSounds(): List<PetSound> {
        val names = listOf(
            "狗吠",
            "惨叫",
            "小狗叫声",
            "有人来访",
            "着急",
            "想喝水",
            "呜咽声",
            "随便嚎嚎",
            "委屈",
            "警告",
            "警惕",
            "哼哼唧",
            "哀嚎",
            "哀鸣哭声",
            "咆哮",
            "打哈欠",
            "打呼噜声",
            "狗受伤声",
            "挑衅",
            "小奶狗嗷呜"
        )
        val urls = listOf(
            "https://sounds.example/dog/1.mp3",
            "https://sounds.example/dog/2.mp3",
            "https://sounds.example/dog/3.mp3",
            "https://sounds.example/dog/4.mp3",
            "https://sounds.example/dog/5.mp3",
            "https://sounds.example/dog/6.mp3",
            "https://sounds.example/dog/7.mp3",
            "https://sounds.example/dog/8.mp3",
            "https://sounds.example/dog/9.mp3",
            "https://sounds.example/dog/10.mp3",
            "https://sounds.example/dog/11.mp3",
            "https://sounds.example/dog/12.mp3",
            "https://sounds.example/dog/13.mp3",
            "https://sounds.example/dog/14.mp3",
            "https://sounds.example/dog/15.mp3",
            "https://sounds.example/dog/16.mp3",
            "https://sounds.example/dog/17.mp3",
            "https://sounds.example/dog/18.mp3",
            "https://sounds.example/dog/19.mp3",
            "https://sounds.example/dog/20.mp3",

            )
        return names.zip(urls) { name, url -> PetSound(name, url) }
    }

    /**
     * Built the same way as getDogSounds, also from 20 pairs; a new list is made on every call,
     * and pictures are added only by the copy calls in loadPetData and queryPetList.
     */
    private fun getCatSounds(): List<PetSound> {
        val names = listOf(
            "爱睡觉",
            "表示好奇",
            "表示惊恐",
            "表示友好",
            "想吃东西",
            "打呼噜1",
            "打呼噜2",
            "打架",
            "愤怒",
            "害怕",
            "可怜乞求",
            "猫嚼食物",
            "猫咪对话",
            "母猫唤小猫",
            "求抚摸",
            "撒娇",
            "猫抢食物",
            "找主人",
            "刚出生小猫",
            "兴奋",
        )
        val urls = listOf(
            "https://sounds.example/cat/1.mp3",
            "https://sounds.example/cat/2.mp3",
            "https://sounds.example/cat/3.mp3",
            "https://sounds.example/cat/4.mp3",
            "https://sounds.example/cat/5.mp3",
            "https://sounds.example/cat/6.mp3",
            "https://sounds.example/cat/7.mp3",
            "https://sounds.example/cat/8.mp3",
            "https://sounds.example/cat/9.mp3",
            "https://sounds.example/cat/10.mp3",
            "https://sounds.example/cat/11.mp3",
            "https://sounds.example/cat/12.ogg",
            "https://sounds.example/cat/13.mp3",
            "https://sounds.example/cat/14.mp3",
            "https://sounds.example/cat/15.mp3",
            "https://sounds.example/cat/16.mp3",
            "https://sounds.example/cat/17.mp3",
            "https://sounds.example/cat/18.mp3",
            "https://sounds.example/cat/19.mp3",
            "https://sounds.example/cat/20.mp3",
        )
        return names.zip(urls) { name, url -> PetSound(name, url) }
    }

}

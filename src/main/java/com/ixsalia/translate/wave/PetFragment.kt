/*
 * Runs a pet translator screen whose recording is only simulated. A record tap shows a panel with
 * an animated WaveView, and a tap on its stop control closes the panel and runs a callback. That
 * callback either writes a random phrase for the chosen pet or picks a random PetSound and reveals
 * a playback row. The row plays the sound's URL through a single MediaPlayer that playSound
 * creates and stopPlaying releases, and later taps pause or resume it. currentType selects the cat
 * or dog data, and most actions run inside callbacks passed to the ad helpers or the permission
 * check.
 */
package com.ixsalia.translate.wave

import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ads.helper.checkPermisssion
import com.ads.helper.loadFull
import com.ads.helper.loadInter
import com.ads.helper.loadNative
import com.ads.helper.permissionAudio
import com.common.utils.ClickUtils
import com.common.utils.ScreenUtils
import com.common.utils.SpUtils
import com.ixsalia.translate.miaomiao.R
import com.data.model.PetSound
import com.galletro.dialog.feedback.PetGuideActivity
import com.galletro.dialog.base.BaseFragment

/**
 * Listeners share three fields: mediaPlayer is non-null only from playSound until stopPlaying,
 * sound holds the last picked PetSound, and currentType decides which lists are used.
 */
class PetFragment : BaseFragment() {
    /**
     * The alhw handler branches on null here: non-null means toggle the existing player, null
     * means build a new one from sound.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Set only by the second record button's finish callback, and cleared by refreshTypeUI and
     * that button's reset step, so a sound picked for the other pet type cannot be replayed.
     */
    private var sound: PetSound? = null
    /**
     * The initial value is drawn by the refreshTypeUI call at the end of initView.
     */
    private var currentType: PetType = PetType.CAT

    enum class PetType { CAT, DOG }

    /**
     * Every findViewById lookup in this class relies on ids from this layout.
     */
    override fun setLayoutResId(): Int {
        return R.layout.ssgmp_gjltp_iucu
    }

    override fun onResume() {
        super.onResume()
        // The native ad is loaded once, on the first resume after initView set the flag
        if (SpUtils.getBoolean("is_pet_tarns")) {
            SpUtils.set("is_pet_tarns", false)
            loadNative(requireActivity(), requireView().findViewById<FrameLayout>(R.id.kcof_xdqpx))
        }
    }

    override fun initData() {

    }

    /**
     * Sets the flag that onResume consumes, wires every listener, and then calls refreshTypeUI
     * last so the first frame matches currentType.
     */
    override fun initView() {
        SpUtils.set("is_pet_tarns", true)
        ScreenUtils.setPaddingSmart(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.owbifc))
        ScreenUtils.darkMode(requireActivity(), false)

        // The guide activity is opened from inside loadInter's callback, so it starts only when
        // that callback is invoked.
        ClickUtils.doubleClick(requireView().findViewById<TextView>(R.id.qrhwhnu_glpg), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(requireActivity(), { requireActivity().startActivity(Intent(requireContext(), PetGuideActivity::class.java)) })
            }
        })

        // Both pet icons update currentType inside the callback and then call refreshTypeUI, which
        // clears the text result, hides the panels and drops sound.
        requireView().findViewById<ImageView>(R.id.vzaytu_mtxn).setOnClickListener {
            loadInter(requireActivity(), { currentType = PetType.CAT; refreshTypeUI() })
        }
        requireView().findViewById<ImageView>(R.id.evwm).setOnClickListener {
            loadInter(requireActivity(), { currentType = PetType.DOG; refreshTypeUI() })
        }

        // The first record button produces text. Its lambda reads currentType when the recording
        // finishes, not when it starts, so switching pet mid-recording changes which phrase list
        // is used.
        ClickUtils.doubleClick(requireView().findViewById<ImageView>(R.id.arkzh), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                checkPermisssion(requireActivity(), permissionAudio, 5, {
                    loadInter(requireActivity(), {
                        simulateRecord {
                            requireView().findViewById<TextView>(R.id.tagtt_idijm).text = getRandomPetText(currentType)
                        }
                    })
                })
            }
        })
        // The second record button produces a playable sound rather than text, behind the same
        // permission request code and interstitial callback.
        ClickUtils.doubleClick(requireView().findViewById<ImageView>(R.id.ifuenfv_nobdqag), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                checkPermisssion(requireActivity(), permissionAudio, 5, {
                    loadInter(requireActivity(), {
                        // Before a new run, the playback icon, the result and recording panels and
                        // the wave are reset. The player is released and sound is cleared so the
                        // previous result cannot be played from alhw until the new one is picked.
                        requireView().findViewById<ImageView>(R.id.ciame_hhgrmd).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.alhw).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.hqzc_tlstne).visibility = View.GONE
                        requireView().findViewById<WaveView>(R.id.nhbm).stopAnim()
                        stopPlaying()
                        sound = null
                        // Only after the user stops the simulated recording does alhw become
                        // visible and sound get a value, so tapping alhw earlier finds nothing to
                        // play.
                        simulateRecord {
                            requireView().findViewById<LinearLayout>(R.id.alhw).visibility = View.VISIBLE
                            sound = getRandomPetSound(currentType)
                        }
                    })
                })
            }
        })

        // There are four cases. A playing player is paused with the play icon restored. A paused
        // player is resumed with the playing icon shown. With no player but a sound set, playSound
        // builds one. With neither, nothing happens.
        ClickUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.alhw), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadFull(requireActivity(), {
                    if (mediaPlayer != null) {
                        if (mediaPlayer!!.isPlaying) {
                            mediaPlayer!!.pause()
                            requireView().findViewById<ImageView>(R.id.rvvcei_nqdd).setImageResource(R.mipmap.dcgsk_ndnjqto)
                            requireView().findViewById<ImageView>(R.id.ciame_hhgrmd).visibility = View.GONE
                        } else {
                            mediaPlayer!!.start()
                            requireView().findViewById<ImageView>(R.id.ciame_hhgrmd).visibility = View.VISIBLE
                            requireView().findViewById<ImageView>(R.id.rvvcei_nqdd).setImageResource(R.mipmap.yuffw_oemyphk)
                        }
                    } else if (sound != null) {
                        // After a clip completes, stopPlaying has set mediaPlayer to null, so the
                        // next tap lands here and restarts the same clip from the beginning.
                        playSound(sound!!.url)
                    }
                })
            }
        })
        refreshTypeUI()
    }

    /**
     * Releases the player together with the view so that the player's listeners do not keep
     * running with no view behind them.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        stopPlaying()
    }

    /**
     * getRandomPetText picks from this list uniformly for CAT. It must stay non-empty because
     * random() throws NoSuchElementException on an empty list.
     */
    private val catTexts = listOf(
        "铲屎官，这是什么？", "好想去和老鼠玩一下啊",
        "想换个罐头吃吃", "我们出去玩吧", "快来给我梳毛毛",
        "铲屎官，你终于回来啦", "本喵饿了，想吃东西", "我想玩那个仙女棒",
        "这个好丑，换一个吧", "想吃小鱼干", "铲屎官又想干什么",
        "隔壁的猫猫好可爱，想和它一起玩", "好脏哦，想洗澡澡", "去给我开个罐头",
        "不要丢下我一个人在家", "不要打扰我思考", "干嘛又逗我", "你又想干嘛呢",
        "昨天睡的不好，今天需要补一补", "来根猫条吧", "本喵的头也是你可以摸的？",
        "来个人陪我玩吧", "快帮我剪指甲", "铲屎官今天怎么还没出门", "最近的猫粮不好吃啊",
        "给我吃一口", "你最近是不是吃多了，胖里胖气的", "快给本喵倒水喝", "主人，给我买个新玩具",
        "那个胖家伙是谁，危险", "唉！为何人类总是听不懂我说的话", "铲屎官难得不犯傻", "天气转凉了，注意保暖",
        "本喵是绝对绝对不会喜欢被撸的", "这傻气的家伙竟然是我主人", "别挡着我放飞自我",
        "舔舔毛，我要干净哒", "别撸啦，毛都被撸秃了", "天天吃这个条条，想换口味", "今天的午餐不咋地",
        "这人怎么这么傻呼呼", "要不要考虑给我换个窝", "说好要出去玩的呢",
        "怎么好久不带我出去玩", "想要新的猫条，现在这个好难吃啊，讨厌", "起风了呀，有点冷",
        "求喂食，本喵饿啦", "我很厉害哒，别惹我生气", "这人总盯着我干嘛，算了，先舔舔毛", "想抓玩具玩",
        "哼，看什么看，没看过小仙猫吗？", "让我蹭蹭", "放开我，不准再摸我啦！", "铲屎官变蠢了呜呜呜",
        "呜呜呜你刚刚为什么不看我，你不爱我了吗", "这个好可爱啊，喜欢", "暗中观察，铲屎官要干嘛",
        "蹭蹭，快陪我玩呀", "惹，真是个黏人的家伙", "快起开，你好重啊", "你凶我，你果然不爱我了呜呜呜",
        "快给本喵买小鱼干！不然我不理你啦！", "本喵要走猫步，不要打扰我", "哎呀，铲屎官好烦哦，我还得陪她无聊的玩耍",
        "我的小拳拳想捶你", "好想瘫在主人的怀抱里", "难过啊，铲屎官怎么还不去赚钱养我", "咦~主人你几天没洗澡了 熏晕我了",
        "本喵可是很高贵哒！", "隐身隐身，不要拿铲屎官撸我啦！"
    )

    /**
     * This is the DOG counterpart of catTexts, with the same non-empty requirement for random().
     */
    private val dogTexts = listOf(
        "主人你怎么回事", "主人，今天的狗粮不好吃", "爱我你怕了吗", "今日份怀疑狗生",
        "别烦我，我要自己玩", "我爱狗粮爱狗粮", "主人，想要陪你到老", "坏主人，就知道调戏我",
        "哼，不给你摸", "不想和坏蛋主人玩啦", "补觉去了，别烦我", "主人，你为什么不多陪陪我呀",
        "主人又想干什么", "今天伙食不错，谁叫我胃口好呢", "今天你吃的啥", "有趣，想和主人玩",
        "不要欺负我啦", "主人你这样真的好傻哦", "一边玩去，别打扰我睡觉", "本汪想去找朋友玩",
        "主人我好想你哦，你终于在家了", "下次早点回来陪我吧主人", "我家主人好二啊", "我爱你，主人",
        "快带我出去玩，运动这件事还要我提醒你吗", "你刚才吃了啥，我也好饿啊", "主人你有点点小可爱哦",
        "全世界最好的主人", "最爱你啦，给我根骨头就更爱你啦", "天气还不错，一起出去玩不",
        "什么鬼？", "这是什么东西啊？", "想吃，饿了", "主人，你是不是对我有意见",
        "主人，祝你今天发大财", "我可以拆家了吗", "快点下班陪我吧主人", "昨晚我听到了你的打鼾声",
        "好饿好饿", "你今天好看 主人", "今天天气好好啊，想出去玩", "我想去晒太阳",
        "今天天气怎么样？", "饿了，我要吃肉肉", "本汪我要去草坪 撒尿", "看不下去了，我主人傻掉了",
        "今天吃啥啊，开始期待了", "主人要开心哦", "我听不懂", "我只想拆家",
        "待会是先拆沙发还是先拆床", "一起玩耍鸭", "给我换点吃的", "主人我爱你，就像老鼠爱大米",
        "我爱狗粮，想加餐", "今天的午餐好难吃", "别闹了", "今晚想和你一起睡觉",
        "不要离开我，主人", "主人心情不好吗", "想和主人一起玩耍呀", "带我出去玩",
        "看到别的汪比我高，好羡慕", "你最近的智商下降了哈哈", "我不想再当单身狗了", "我想和别的汪赛跑",
        "不是这样玩的", "给我加餐，我要长高高", "我们接下来要干嘛？", "又想背着我自己出去玩"
    )

    /**
     * Returns the screen to its idle state for currentType. It clears the phrase, hides the
     * playing marker, the playback row and the recording panel, stops the wave, then swaps the pet
     * image and the prompt text.
     */
    private fun refreshTypeUI() {
        requireView().findViewById<TextView>(R.id.tagtt_idijm).text = ""

        // Exactly one of the two icons ends up selected, because the two comparisons are
        // exclusive.
        requireView().findViewById<ImageView>(R.id.vzaytu_mtxn).isSelected = currentType == PetType.CAT
        requireView().findViewById<ImageView>(R.id.evwm).isSelected = currentType == PetType.DOG
        requireView().findViewById<ImageView>(R.id.ciame_hhgrmd).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.alhw).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.hqzc_tlstne).visibility = View.GONE
        requireView().findViewById<WaveView>(R.id.nhbm).stopAnim()
        // With sound null and the playback row hidden, no old result can be played until a new
        // recording finishes.
        sound = null
        when (currentType) {
            PetType.CAT -> {
                requireView().findViewById<ImageView>(R.id.fgkvnrm).setImageResource(R.mipmap.pmkiqo_xibyw_vhlfiyj)
                requireView().findViewById<TextView>(R.id.vldg).text = "点击开始识别猫咪声音"
            }

            PetType.DOG -> {
                requireView().findViewById<ImageView>(R.id.fgkvnrm).setImageResource(R.mipmap.vpiao_dxtgdzw)
                requireView().findViewById<TextView>(R.id.vldg).text = "点击开始识别狗狗声音"
            }
        }

    }

    /**
     * Any type other than CAT falls to the dog list; with two enum values that means DOG.
     */
    private fun getRandomPetText(type: PetType): String {
        return if (type == PetType.CAT) catTexts.random() else dogTexts.random()
    }

    /**
     * Rebuilds the full 20-entry list on every call and then picks one entry at random.
     */
    private fun getRandomPetSound(type: PetType): PetSound {
        return if (type == PetType.CAT) getCatSounds().random() else getDogSounds().random()
    }

    /**
     * Starts the fake recording: it shows the panel, animates the wave and binds the stop control
     * to onFinish. onFinish runs only after that control is tapped and loadFull invokes its
     * callback.
     */
    internal fun simulateRecord(onFinish: () -> Unit) {
        requireView().findViewById<LinearLayout>(R.id.hqzc_tlstne).visibility = View.VISIBLE
        requireView().findViewById<WaveView>(R.id.nhbm).startAnim()
        ClickUtils.doubleClick(requireView().findViewById<TextView>(R.id.zvjpktz), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadFull(requireActivity(), {
                    // The panel is hidden and the wave stopped before onFinish runs, so the result
                    // appears on an idle screen.
                    requireView().findViewById<LinearLayout>(R.id.hqzc_tlstne).visibility = View.GONE
                    requireView().findViewById<WaveView>(R.id.nhbm).stopAnim()
                    onFinish.invoke()
                })
            }
        })

    }

    /**
     * Discards any existing player before creating a new one, so only one MediaPlayer exists at a
     * time.
     */
    internal fun playSound(url: String) {
        mediaPlayer?.stop()
        mediaPlayer?.reset()
        mediaPlayer?.release()
        mediaPlayer = null
        mediaPlayer = MediaPlayer().apply {
            setDataSource(url)
            // prepareAsync returns before the data is ready, so start() and the playing icons are
            // set here rather than after prepareAsync.
            setOnPreparedListener {
                start()
                requireView().findViewById<ImageView>(R.id.rvvcei_nqdd).setImageResource(R.mipmap.yuffw_oemyphk)
                requireView().findViewById<ImageView>(R.id.ciame_hhgrmd).visibility = View.VISIBLE
            }
            // stopPlaying sets mediaPlayer to null, which routes the next alhw tap to playSound
            // instead of the pause and resume branch.
            setOnCompletionListener {
                stopPlaying()
                requireView().findViewById<ImageView>(R.id.ciame_hhgrmd).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.rvvcei_nqdd).setImageResource(R.mipmap.dcgsk_ndnjqto)
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            setOnErrorListener { _, _, _ ->
                stopPlaying()
                requireView().findViewById<ImageView>(R.id.ciame_hhgrmd).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.rvvcei_nqdd).setImageResource(R.mipmap.dcgsk_ndnjqto)
                true
            }
            prepareAsync()
        }
    }

    private fun stopPlaying() {
        // stop() throws while the player is still preparing or after an error; reset() covers both.
        try { mediaPlayer?.stop() } catch (e: IllegalStateException) { }
        mediaPlayer?.reset()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * Pairs the i-th title with the i-th URL. zip stops at the shorter list, so a title added
     * without a matching URL would be dropped; with 20 of each, 20 sounds result.
     */
    private fun getDogSounds(): List<PetSound> {
        // 1. 定义宠物声音名称列表
        val petSoundTitles = listOf(
            "狗吠", "惨叫", "小狗叫声",
            "有人来访", "着急", "想喝水",
            "呜咽声", "随便嚎嚎", "委屈",
            "警告", "警惕", "哼哼唧",
            "哀嚎", "哀鸣哭声", "咆哮", "打哈欠",
            "打呼噜声", "狗受伤声", "挑衅",
            "小奶狗嗷呜"
        )

        // 2. 定义对应的音频URL列表
        val petSoundUrls = listOf(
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
            "https://sounds.example/dog/20.mp3"
        )

        // 3. 使用 zip 和 map 自动将两个列表合并为 List<PetSound>
        return petSoundTitles.zip(petSoundUrls).map { (title, url) ->
            PetSound(title, url)
        }
    }

    /**
     * Builds the cat sounds the same way as getDogSounds: 20 titles zipped by index with 20 URLs
     * gives 20 PetSound entries, and order matters because the pairing is positional.
     */
    private fun getCatSounds(): List<PetSound> {
        // 1. 定义猫咪声音名称列表
        val catSoundTitles = listOf(
            "爱睡觉", "表示好奇", "表示惊恐",
            "表示友好", "想吃东西", "打呼噜1",
            "打呼噜2", "打架", "愤怒", "害怕",
            "可怜乞求", "猫嚼食物", "猫咪对话",
            "母猫唤小猫", "求抚摸", "撒娇", "猫抢食物",
            "找主人", "刚出生小猫", "兴奋"
        )

        // 2. 定义对应的音频URL列表
        val catSoundUrls = listOf(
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
            "https://sounds.example/cat/20.mp3"
        )

        // 3. 使用 zip 和 map 自动将两个列表合并为 List<PetSound>
        return catSoundTitles.zip(catSoundUrls).map { (title, url) ->
            PetSound(title, url)
        }
    }
}

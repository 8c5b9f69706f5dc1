/*
 * Binds each PetSound to a list row: its name, a picture with 15 px rounded corners loaded through
 * PetImageView, and a play-state icon chosen by comparing the row's adapter position with
 * isPlayingPosition.
 */
package com.ixsalia.translate.wave

import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixsalia.translate.miaomiao.R
import com.common.utils.DensityUtils
import com.galletro.dialog.pet.PetImageView
import com.data.model.PetSound
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class SongAdapter(activity: FragmentActivity) : BaseQuickAdapter<PetSound, BaseViewHolder>(R.layout.mamob_jxrxcq, null) {

    /**
     * Starts at -1. convert reads it only while binding, so after it changes, the old and new rows
     * must be rebound (for example with notifyItemChanged) before their icons switch.
     */
    var isPlayingPosition = -1

    override fun convert(holder: BaseViewHolder, item: PetSound) {
        holder.setText(R.id.qsswri_kfxv, item.name)
        val imageView: PetImageView = holder.getView(R.id.dhvsyhi)
        val corners = RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL)
        imageView.setTransformation(corners)
        imageView.setImageUrl(item.pic,DensityUtils.dp2px(80f))


        val iv = holder.getView<ImageView>(R.id.iavknv_houm)
        if (holder.adapterPosition == isPlayingPosition) {
            iv.setImageResource(R.mipmap.kckto_hzvjsq)
        } else {
            iv.setImageResource(R.mipmap.zgeznmf_tfyqm_zwcror)
        }
    }
}

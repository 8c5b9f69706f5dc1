/*
 * Binds each PetData to a list row, putting its name in a text view and loading its picture URL
 * into a PetImageView with rounded corners.
 */
package com.galletro.dialog.pet

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixsalia.translate.miaomiao.R
import com.common.utils.DensityUtils
import com.data.bean.PetData
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class PetListAdapter: BaseQuickAdapter<PetData, BaseViewHolder>(R.layout.imldiq_ozosief_txci) {



    override fun convert(holder: BaseViewHolder, item: PetData) {
        holder.setText(R.id.qaljo_vapeo,item.name)

        val imageView = holder.getView<PetImageView>(R.id.dsgiotx_xxgiqvh)
        // Corner radius 15 with no margin, applied to all four corners.
        imageView.setTransformation(RoundedCornersTransformation(
            15,
            0,
            RoundedCornersTransformation.CornerType.ALL
        ))
        // The second argument is 80dp converted to pixels for the current screen density.
        imageView.setImageUrl(item.pic, DensityUtils.dp2px(80f))


    }
}

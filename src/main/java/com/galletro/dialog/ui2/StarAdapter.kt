/*
 * Binds each Star to a row of the star_item layout: the icon from its drawable id, and the name
 * and date range as text.
 */
package com.galletro.dialog.ui2

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixsalia.translate.miaomiao.R

/** One cell a sign: its icon, name and date range. */
class StarAdapter : BaseQuickAdapter<Star, BaseViewHolder>(R.layout.star_item) {
    override fun convert(holder: BaseViewHolder, item: Star) {
        holder.getView<ImageView>(R.id.star_icon).setImageResource(item.icon)
        holder.setText(R.id.star_name, item.name)
        holder.setText(R.id.star_dates, item.dates)
    }
}

/*
 * Adapter for the preview pages; each page loads one picture path into its image view with Glide.
 */
package com.galletro.dialog.ui

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixsalia.translate.miaomiao.R

/** The preview's pages: one picture path each. */
class PhotoPagerAdapter(private val activity: Activity) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.scan_page_item) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // Glide is bound to the activity, so pending loads stop when the activity is destroyed.
        Glide.with(activity).load(item).into(holder.getView<ImageView>(R.id.scan_page_image))
    }
}

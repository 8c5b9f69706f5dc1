/*
 * Holds the fixed list of the twelve signs as Star values, which StarAdapter turns into rows.
 */
package com.galletro.dialog.ui2

import com.ixsalia.translate.miaomiao.R

/**
 * icon is a drawable resource id, passed straight to setImageResource.
 */
data class Star(val name: String, val dates: String, val icon: Int)

/** The twelve signs in their order; the icon shows the sign's element. */
object StarDataSource {
    /**
     * dates are display strings only; 摩羯座 spans the year end, and nothing here parses them.
     */
    val list = mutableListOf(
        Star("白羊座", "3.21-4.19", R.drawable.star_fire),
        Star("金牛座", "4.20-5.20", R.drawable.star_earth),
        Star("双子座", "5.21-6.21", R.drawable.star_air),
        Star("巨蟹座", "6.22-7.22", R.drawable.star_water),
        Star("狮子座", "7.23-8.22", R.drawable.star_fire),
        Star("处女座", "8.23-9.22", R.drawable.star_earth),
        Star("天秤座", "9.23-10.23", R.drawable.star_air),
        Star("天蝎座", "10.24-11.22", R.drawable.star_water),
        Star("射手座", "11.23-12.21", R.drawable.star_fire),
        Star("摩羯座", "12.22-1.19", R.drawable.star_earth),
        Star("水瓶座", "1.20-2.18", R.drawable.star_air),
        Star("双鱼座", "2.19-3.20", R.drawable.star_water)
    )
}

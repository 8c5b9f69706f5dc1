/* Stand-in for the account-key service (com.ny.key, not served): hands the keys set on this machine as Java system
   properties to the callback, at once on the caller's thread: miaomiao.key.jishu (jishuInfro),
   miaomiao.key.baidu.ak + .sk (baiduInfro), miaomiao.key.zijie.ak + .sk (zijieInfro), miaomiao.key.callshow
   (callshowInfro). Each callback whose keys are set is called; error() when none is set. */
package com.ny.key

object KeyInfro {
    fun getAcccount(appId: String, flag: Boolean, finfkey: String, accountCallBack: AccountCallBack) {
        fun key(name: String) = System.getProperty("miaomiao.key.$name")?.takeIf { it.isNotEmpty() }
        var found = false
        key("jishu")?.let { found = true; accountCallBack.jishuInfro(it) }
        val baiduAk = key("baidu.ak")
        val baiduSk = key("baidu.sk")
        if (baiduAk != null && baiduSk != null) { found = true; accountCallBack.baiduInfro(baiduAk, baiduSk) }
        val zijieAk = key("zijie.ak")
        val zijieSk = key("zijie.sk")
        if (zijieAk != null && zijieSk != null) { found = true; accountCallBack.zijieInfro(zijieAk, zijieSk) }
        key("callshow")?.let { found = true; accountCallBack.callshowInfro(it) }
        if (!found) accountCallBack.error()
    }
}

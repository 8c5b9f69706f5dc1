// TEMP stand-in for the account-key service (com.ny.key, not served): hands the keys set on this machine
// (Java system properties miaomiao.key.*) to the callback; the key stand-in's own version replaces this file.
package com.ny.key

object KeyInfro {
    fun getAcccount(appId: String, flag: Boolean, finfkey: String, accountCallBack: AccountCallBack) {
        fun key(name: String) = System.getProperty("miaomiao.key.$name")?.takeIf { it.isNotEmpty() }
        var any = false
        key("jishu")?.let { any = true; accountCallBack.jishuInfro(it) }
        val zijieAk = key("zijie.ak")
        val zijieSk = key("zijie.sk")
        if (zijieAk != null && zijieSk != null) { any = true; accountCallBack.zijieInfro(zijieAk, zijieSk) }
        key("callshow")?.let { any = true; accountCallBack.callshowInfro(it) }
        val baiduAk = key("baidu.ak")
        val baiduSk = key("baidu.sk")
        if (baiduAk != null && baiduSk != null) { any = true; accountCallBack.baiduInfro(baiduAk, baiduSk) }
        if (!any) accountCallBack.error()
    }
}

/* Stand-in for the account-key service's callback (com.ny.key, not served). A Java interface so that Kotlin callers
   may take its keys as String or String?; each caller overrides the calls it needs. */
package com.ny.key;

public interface AccountCallBack {
    /** The pet-API key. */
    default void jishuInfro(String key) {
    }

    default void zijieInfro(String ak, String sk) {
    }

    default void callshowInfro(String key) {
    }

    /** The Baidu OCR API key and secret key. */
    default void baiduInfro(String ak, String sk) {
    }

    /** No key is to be had. */
    default void error() {
    }
}

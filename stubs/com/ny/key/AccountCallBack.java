// TEMP stand-in for the account-key service's callback (com.ny.key, not served); the key stand-in's own
// version replaces this file.
package com.ny.key;

/** What the key service hands back: each key kind to its method, or error() when it has none. */
public interface AccountCallBack {
    default void jishuInfro(String key) {
    }

    default void zijieInfro(String ak, String sk) {
    }

    default void callshowInfro(String key) {
    }

    default void baiduInfro(String ak, String sk) {
    }

    default void error() {
    }
}

package com.common.utils

import java.util.UUID

object DeviceIdUtils {
    /** An id made once for this installation and kept in the settings. */
    fun getUniqueDeviceId(): String =
        SpUtils.getString("device_id") ?: UUID.randomUUID().toString().also { SpUtils.set("device_id", it) }
}

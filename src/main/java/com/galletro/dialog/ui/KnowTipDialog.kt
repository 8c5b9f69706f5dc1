package com.galletro.dialog.ui

import android.content.Context

/** A notice with one 我知道了 button that closes it. */
class KnowTipDialog(context: Context, message: String) : CommonTipDialog(context, "", message, false, "我知道了")

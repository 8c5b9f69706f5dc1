package com.galletro.dialog.ui3

import android.content.Intent
import com.galletro.dialog.ui.ScanSettingsActivity

/** The scanner's picture import limited to one picture: returns result 701 with its copy's path under "photos". */
class PhotoPickerActivity : ScanSettingsActivity() {
    override val limit = 1

    override fun result(paths: List<String>): Intent = Intent().putExtra("photos", paths[0])
}

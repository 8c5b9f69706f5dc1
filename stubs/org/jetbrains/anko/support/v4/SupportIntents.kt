/* Stand-in for Anko (retired, not served): the one call of its support-fragment helpers the app makes. */
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

inline fun <reified T : Activity> Fragment.startActivity() {
    startActivity(Intent(requireContext(), T::class.java))
}

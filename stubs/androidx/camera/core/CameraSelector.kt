/* Stand-in for CameraX's CameraSelector (androidx.camera, not served): the one camera the stand-in has. */
package androidx.camera.core

class CameraSelector private constructor() {
    companion object {
        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector()
    }
}

/* Stand-in for CameraX's Preview (androidx.camera, not served): no frames come, the surface provider is only kept. */
package androidx.camera.core

import android.util.Size

class Preview private constructor() : UseCase() {
    private var provider: SurfaceProvider? = null

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        this.provider = provider
    }

    interface SurfaceProvider

    class Builder {
        fun setTargetRotation(rotation: Int) = this
        fun setTargetResolution(size: Size) = this
        fun build() = Preview()
    }
}

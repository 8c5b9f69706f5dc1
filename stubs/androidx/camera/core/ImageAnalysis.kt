/* Stand-in for CameraX's ImageAnalysis, ImageProxy and ImageInfo (androidx.camera, not served): no frames come, so
   the analyzer is kept and never called. */
package androidx.camera.core

import android.util.Size
import java.util.concurrent.Executor

class ImageAnalysis private constructor() : UseCase() {
    private var analyzer: Analyzer? = null

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.analyzer = analyzer
    }

    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    class Builder {
        fun setTargetResolution(size: Size) = this
        fun setTargetRotation(rotation: Int) = this
        fun build() = ImageAnalysis()
    }
}

interface ImageProxy {
    val imageInfo: ImageInfo
    fun close()
}

interface ImageInfo {
    val rotationDegrees: Int
}

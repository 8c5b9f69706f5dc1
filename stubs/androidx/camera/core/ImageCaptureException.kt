/* Stand-in for CameraX's ImageCaptureException (androidx.camera, not served). */
package androidx.camera.core

class ImageCaptureException(message: String, cause: Throwable?) : Exception(message, cause)

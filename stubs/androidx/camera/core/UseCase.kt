/* Stand-in for CameraX (androidx.camera, not served; there is no camera here): the common type of the use cases. */
package androidx.camera.core

abstract class UseCase

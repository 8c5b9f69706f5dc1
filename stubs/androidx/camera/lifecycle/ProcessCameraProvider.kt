/* Stand-in for CameraX's ProcessCameraProvider and its ListenableFuture (androidx.camera, not served; there is no
   camera here): the provider is ready at once; binding keeps the use cases until unbindAll. */
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.Executor

class ProcessCameraProvider private constructor() {
    private val bound = mutableListOf<UseCase>()

    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase?) {
        bound.addAll(useCases.filterNotNull())
    }

    fun unbindAll() = bound.clear()

    /** A future whose value is already there: listeners run on their executor at once. */
    class Future<V>(private val value: V) {
        fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)
        fun get(): V = value
    }

    companion object {
        private val instance = ProcessCameraProvider()

        @JvmStatic
        fun getInstance(context: Context) = Future(instance)
    }
}

/*
 * Runs image loads through one shared queue. enqueue adds a SessionBuffer and at once dequeues the
 * head job. A job whose bitmap is cached is delivered on the main thread; otherwise it is decoded
 * on a fixed pool. The finish paths call onJobFinished, which starts the next queued job, and all
 * queue access synchronizes on jobQueue.
 */
package co.lorbemex.android

import android.content.Context
import android.graphics.Bitmap
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.Executors

object ImageLoader {

    val jobQueue: Queue<SessionBuffer> = LinkedList()

    val cpuCount: Int = Runtime.getRuntime().availableProcessors();

    /**
     * Pool size is half the cores, at least one: 8 cores gives 4 threads, 3 gives 1, and 1 gives
     * 1.
     */
    val executor = Executors.newFixedThreadPool(if (cpuCount > 1) (cpuCount / 2) else 1)

    /**
     * A request for one image, built with the context's resources (placeholder and error images).
     */
    @JvmStatic
    fun with(context: Context): ImageRequestBuilder = ImageRequestImpl(context)

    class BitmapDeliveryRunnable(
        val job: SessionBuffer,
        val bitmap: Bitmap
    ) : Runnable {

        override fun run() {
            // Safe-called, so a job with no listener still finishes and advances the queue.
            job.listener?.onLoaded(bitmap)
            onJobFinished()
        }

    }

    class LoadJobRunnable(val job: SessionBuffer) : Runnable {

        override fun run() {
            try {
                // A job without a token is dropped with no listener callback; the finally block
                // still advances the queue.
                val token = job.token ?: return
                // Cache is checked again here because the bitmap may have been cached after
                // processNextJob looked.
                val cachedBitmap = BitmapCache.get(token)
                if (cachedBitmap != null) {
                    UjetUtils.runOnMainThread(BitmapDeliveryRunnable(job, cachedBitmap))
                    return
                }
                if (job.config == null) {
                    notifyNoResult()
                    return
                }
                // Uses the file of the first pending message that has one.
                val file = job.pendingMessages.firstNotNullOfOrNull { it.file }

                if (file == null) {
                    notifyNoResult()
                    return
                }
                val loadedBitmap = job.config?.decodeFile(file)
                if (loadedBitmap == null) {
                    notifyNoResult()
                    return
                }
                // Each event receives the undecorated bitmap; an exception in one is printed and
                // does not stop the others.
                job.pendingEvents.forEach {
                    try {
                        it.onBitmapReady(loadedBitmap)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Corner rounding takes retryCount as its second argument; if it yields null,
                // nothing is delivered to the listener.
                val roundedBitmap = job.config?.roundCorners(loadedBitmap, job.retryCount)
                roundedBitmap?.let {
                    UjetUtils.runOnMainThread(BitmapDeliveryRunnable(job, it))
                }
            } catch (e: Exception) {
                // Any exception during loading is reported to the listener as onError.
                notifyNoResult()
            } finally {
                onJobFinished()
            }
        }

        /**
         * Posts onError to the main thread, since listener callbacks are delivered there.
         */
        fun notifyNoResult() {
            UjetUtils.runOnMainThread(object : Runnable {
                override fun run() {
                    job.listener?.onError()
                    onJobFinished()
                }
            })
        }
    }


    fun enqueue(job: SessionBuffer) {
        synchronized(jobQueue) {
            jobQueue.add(job)
            processNextJob()
        }
    }

    fun onJobFinished() {
        synchronized(jobQueue) { processNextJob() }
    }

    /**
     * Callers hold the jobQueue lock; each call removes at most one job.
     */
    fun processNextJob() {
        if (jobQueue.isEmpty()) return
        val job = jobQueue.poll() ?: return
        // A polled job without a token is discarded here and no further job is started by this
        // call.
        val token = job.token ?: return
        val cachedBitmap = BitmapCache.get(token)
        if (cachedBitmap != null) {
            UjetUtils.runOnMainThread(BitmapDeliveryRunnable(job, cachedBitmap))
        } else {
            executor.execute(LoadJobRunnable(job))
        }
    }
}

/*
 * Downloads three audio messages (connecting, recording, holding) into the app cache and plays
 * them in a fixed order: connecting, then recording if playRecording is set, then holding. The
 * integer field state gates each step, and each play method returns at once unless state holds the
 * value its step expects, so calls made out of order are ignored. Playback failure moves the chain
 * forward just as success does. When a message's state is 4 its file is skipped but the chain
 * still advances.
 */
package co.lorbemex.android

import android.content.Context
import android.webkit.URLUtil
import co.lorbemex.android.common.TaskCallback
import java.io.File

/**
 * Audible message preloader service
 *
 */
class AudibleMessagePreloader(
    context: Context,
    @JvmField val useCaseHandler: TaskRunner,
    @JvmField val getAudibleMessages: ActionPresenter
) {

    // when set, the recording message is played after the connecting message
    @JvmField var playRecording = false

    /**
     * Filled from the use case payload in preload's success callback, and left null when the
     * request fails.
     */
    @JvmField var connectingUrl: String? = null
    @JvmField var recordingUrl: String? = null
    @JvmField var holdingUrl: String? = null

    /**
     * Read by the play methods as the file to hand to mediaPlayer, and only when the matching
     * message state is 3.
     */
    @JvmField var connectingPath: String? = null
    @JvmField var recordingPath: String? = null
    @JvmField var holdingPath: String? = null

    // message states: 1 initialized, 2 downloading, 3 prepared, 4 unavailable
    @JvmField var connectingState = 0
    @JvmField var recordingState = 0
    @JvmField var holdingState = 0

    /**
     * Optional. onComplete runs once for each onPlaybackFinished call, right after holding
     * playback has been started.
     */
    @JvmField var listener: Listener? = null

    /**
     * Only the application context is kept, and it is used to find the cache directory for
     * downloaded files.
     */
    @JvmField val appContext: Context = context.applicationContext

    @JvmField val mediaPlayer: AudioPlayer? = AudioPlayer()

    // playback state: 1 initial, 2 connecting, 3 connecting played, 4 finished, 5 holding playing
    @JvmField var state = 1

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so every field above
     * is set before preload starts the request. The task runner and use case must already be
     * usable when the constructor runs.
     */
    init {
        preload()
    }

    /**
     * state must become 4 before playHoldingMessage, because that method returns unless state is
     * 4. The listener is called once holding playback has been started, not when it ends.
     */
    fun onPlaybackFinished() {
        state = 4
        playHoldingMessage()

        listener?.onComplete()
    }

    /**
     * Returns unless state is 2. connectingState 3 plays the file, and either callback sets state
     * to 3 and moves on. connectingState 4 skips straight to that step. States 1 and 2 match no
     * branch, so nothing happens.
     */
    fun playConnectingMessage() {
        if (state != 2) {
            return
        }
        when (connectingState) {
            3 -> mediaPlayer?.play(connectingPath, false,
                    object : TaskCallback<Any?> {
                        override fun onTaskSuccess(result: Any?) {
                            // Set before playRecordingMessage, which returns unless state is 3.
                            state = 3
                            if (playRecording) {
                                playRecordingMessage()
                            } else {
                                onPlaybackFinished()
                            }
                        }

                        override fun onTaskFailure() {
                            state = 3
                            if (playRecording) {
                                playRecordingMessage()
                            } else {
                                onPlaybackFinished()
                            }
                        }
                    })
            4 -> {
                state = 3
                if (playRecording) {
                    playRecordingMessage()
                } else {
                    onPlaybackFinished()
                }
            }
        }
    }

    /**
     * Returns unless state is 4, which onPlaybackFinished sets just before calling here.
     */
    fun playHoldingMessage() {
        if (state != 4) {
            return
        }
        when (holdingState) {
            // Passes true as the second argument, where the other two messages pass false. Either
            // callback moves state to 5.
            3 -> mediaPlayer?.play(holdingPath, true,
                    object : TaskCallback<Any?> {
                        override fun onTaskSuccess(result: Any?) {
                            state = 5
                        }

                        override fun onTaskFailure() {
                            state = 5
                        }
                    })
            // An unavailable holding message still ends the chain at state 5.
            4 -> state = 5
        }
    }

    /**
     * Returns unless state is 3. Whether the recording plays, fails or is unavailable (state 4),
     * the result is onPlaybackFinished.
     */
    fun playRecordingMessage() {
        if (state != 3) {
            return
        }
        when (recordingState) {
            3 -> mediaPlayer?.play(recordingPath, false,
                    object : TaskCallback<Any?> {
                        override fun onTaskSuccess(result: Any?) {
                            onPlaybackFinished()
                        }

                        override fun onTaskFailure() {
                            onPlaybackFinished()
                        }
                    })
            4 -> onPlaybackFinished()
        }
    }

    /**
     * All three messages are reset to 1 before the request is sent, so a message stays at 1 until
     * this call's result arrives.
     */
    fun preload() {
        connectingState = 1
        recordingState = 1
        holdingState = 1
        useCaseHandler.runWithCallback(getAudibleMessages, ActionPresenter.ActionParams(false),
                object : UseCase.TaskListener<Any?> {
                    override fun onError() {
                        // All three messages are marked unavailable before playConnectingMessage
                        // is called. That call only proceeds if playback state is already 2.
                        connectingState = 4
                        recordingState = 4
                        holdingState = 4
                        playConnectingMessage()
                    }

                    override fun onSuccess(response: Any?) {
                        // Assumes the response is an ActionResult. Any other type throws
                        // ClassCastException here.
                        val values = response as ActionPresenter.ActionResult
                        val audibleMessages: CallStrings = values.payload
                        connectingUrl = audibleMessages.connecting.audioUrl
                        recordingUrl = audibleMessages.recording.audioUrl
                        holdingUrl = audibleMessages.holding.audioUrl

                        // Each message is set to 2 just before its download starts. The file name
                        // is guessed from the URL alone, with no content disposition or MIME type,
                        // and the file goes in the cache directory. Two URLs that give the same
                        // name share one path.
                        connectingState = 2
                        val connectingFileName = URLUtil.guessFileName(connectingUrl, null, null)
                        val connectingFile = File(
                                appContext.applicationContext.cacheDir.absolutePath,
                                connectingFileName
                        ).absolutePath
                        // The three downloads are started back to back, each with its own callback
                        // type. Connecting and recording pass 10000, while holding passes 300000.
                        UjetUtils.downloadFile(connectingUrl, connectingFile, 10000,
                                FileTaskCallback(this@AudibleMessagePreloader))

                        recordingState = 2
                        val recordingFileName = URLUtil.guessFileName(recordingUrl, null, null)
                        val recordingFile = File(
                                appContext.applicationContext.cacheDir.absolutePath,
                                recordingFileName
                        ).absolutePath
                        UjetUtils.downloadFile(recordingUrl, recordingFile, 10000,
                                RecordingDownloadCallback(this@AudibleMessagePreloader))

                        holdingState = 2
                        val holdingFileName = URLUtil.guessFileName(holdingUrl, null, null)
                        val holdingFile = File(
                                appContext.applicationContext.cacheDir.absolutePath,
                                holdingFileName
                        ).absolutePath
                        UjetUtils.downloadFile(holdingUrl, holdingFile, 300000,
                                FileDownloadCallback(this@AudibleMessagePreloader))
                    }
                })
    }

    /**
     * A fun interface, so a Kotlin lambda can be used as the listener.
     */
    fun interface Listener {
        fun onComplete()
    }
}

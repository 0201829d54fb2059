/*
 * Shows a full-screen incoming-call screen over the lock screen and rings or vibrates according to
 * the ringer mode. Accept, decline and status logic go to an IncomingCallPresenter, which onCreate
 * builds from the "call_id" extra and the optional "incoming_call_status" extra. The presenter
 * drives the screen through the IncomingCallView methods, such as setAgentName, syncRingerMode,
 * endCall, openSchedulePicker and dismiss. The ringing flag is shared by handleRingerMode,
 * stopRinging and ringerModeReceiver, so a ringer-mode change restarts the alert only while a call
 * is ringing. onDestroy undoes onCreate's work and cancels the presenter.
 */
package co.lorbemex.android.activity.incomingcall

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.Keep

import co.lorbemex.android.AcceptCallClickListener
import co.lorbemex.android.AppConfig
import co.lorbemex.android.BaseActivity
import co.lorbemex.android.CallResponse
import co.lorbemex.android.IncomingCallView
import co.lorbemex.android.DismissClickListener
import co.lorbemex.android.IncomingCallPresenter
import co.lorbemex.android.InternalData
import co.lorbemex.android.Logger
import co.lorbemex.android.R
import co.lorbemex.android.ServiceLocator
import co.lorbemex.android.UjetListener
import co.lorbemex.android.UjetUtils
import co.lorbemex.android.common.ui.CircleImageView
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.service.UjetCallService

open class UjetIncomingCallActivity @Keep constructor() : BaseActivity(), IncomingCallView {

    companion object {
        @JvmStatic
        fun start(context: Context, callId: Int) {
            val intent = Intent(context, UjetIncomingCallActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            intent.putExtra("call_id", callId)
            context.startActivity(intent)
        }
    }

    /**
     * Assigned in onCreate. onResume, onNewIntent and onDestroy cast it to IncomingCallPresenter,
     * so it must hold that type by then.
     */
    var callController: UjetListener? = null
    var agentNameView: TextView? = null
    var acceptButton: ImageButton? = null
    var dismissButton: ImageButton? = null
    /**
     * The ringtone and vibrator are non-null only while an alert is running. stopRinging clears
     * both.
     */
    var ringtone: Ringtone? = null
    var vibrator: Vibrator? = null
    /**
     * Set true by handleRingerMode even when the mode is silent or playback failed. This lets a
     * later ringer-mode change start the alert.
     */
    var ringing: Boolean = false

    /**
     * Holds the last "incoming_call_status" extra. It keeps its old value when a new intent lacks
     * the extra.
     */
    var callStatus: CallResponse? = null

    /**
     * Removes the notification posted under the fixed id. It is called on create, on each new
     * intent and on destroy, so the notification never shows alongside this screen.
     */
    fun cancelNotification() {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        nm?.cancel(100013)
    }

    /**
     * Safe to call repeatedly, because each reference is cleared after use. Resetting ringing
     * makes ringerModeReceiver ignore later mode changes.
     */
    fun stopRinging() {
        vibrator?.let {
            it.cancel()
            vibrator = null
        }

        ringtone?.let {
            it.stop()
            ringtone = null
        }

        ringing = false
    }

    /**
     * Returns false as soon as finishing has begun, not only after destruction.
     */
    override fun isAlive(): Boolean {
        return !isFinishing && !isDestroyed
    }

    /**
     * Uses non-null assertions, so calling it after onDestroy has cleared the buttons throws.
     */
    override fun setButtonsEnabled(enabled: Boolean) {
        acceptButton!!.isEnabled = enabled
        dismissButton!!.isEnabled = enabled
    }

    /**
     * The back key is swallowed, so the call can only be left through the accept or dismiss
     * buttons or by the presenter.
     */
    override fun onBackPressed() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.ujet_activity_incoming_call)

        val contentView = findViewById<View>(R.id.background)
        contentView.setBackgroundColor(ServiceLocator.createThemeAttributes(this).getBackgroundColor())

        val title = findViewById<TextView>(R.id.title)
        val ujetMenuTitle = "${getString(R.string.ujet_incoming_call_title)}..."
        title.text = ujetMenuTitle
        UjetUtils.applyTypeface(ServiceLocator.createThemeAttributes(this), title)
        title.setTextColor(ServiceLocator.createThemeAttributes(this).getTitleColor())

        val avatar = findViewById<CircleImageView>(R.id.agent_avatar)
        // The theme's avatar replaces the layout image only when the theme supplies one. The
        // background and the placeholder image are cleared first.
        if (ServiceLocator.createThemeAttributes(this).getAvatarDrawable() != null) {
            avatar.background = null
            avatar.setImageResource(android.R.color.transparent)
            avatar.setImageDrawable(ServiceLocator.createThemeAttributes(this).getAvatarDrawable())
        }

        agentNameView = findViewById(R.id.agent_name)
        UjetUtils.applyTypeface(ServiceLocator.createThemeAttributes(this), agentNameView!!)
        agentNameView!!.setTextColor(ServiceLocator.createThemeAttributes(this).getTitleColor())

        acceptButton = findViewById(R.id.accept_call)
        acceptButton!!.setOnClickListener(AcceptCallClickListener(this))

        dismissButton = findViewById(R.id.dismiss_call)
        dismissButton!!.setOnClickListener(DismissClickListener(this))

        val primaryColor = ServiceLocator.createThemeAttributes(this).getPrimaryColor()
        window.statusBarColor = primaryColor

        UjetUtils.showOverLockScreen(this)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Must stay paired with unregisterReceiver in onDestroy. Unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        registerReceiver(ringerModeReceiver,
                IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION))

        // The status extra is optional. When it is absent, the presenter gets null.
        if (intent != null && intent.hasExtra("incoming_call_status")) {
            callStatus = intent.getSerializableExtra("incoming_call_status") as CallResponse?
        }

        cancelNotification()

        // A missing "call_id" extra becomes 0.
        callController = IncomingCallPresenter(
                ServiceLocator.createAppState(this),
                LocalRepository.getInstance(applicationContext, AppConfig.INSTANCE),
                ServiceLocator.createMainComponent(applicationContext),
                this,
                ServiceLocator.provideExecutor(),
                ServiceLocator.createSocketClient(applicationContext),
                intent.getIntExtra("call_id", 0),
                callStatus
        )
    }

    /**
     * Views are released first. The receiver is unregistered before stopRinging, so no mode change
     * can restart the alert afterwards.
     */
    override fun onDestroy() {
        agentNameView = null
        acceptButton = null
        dismissButton = null

        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        unregisterReceiver(ringerModeReceiver)
        stopRinging()

        val controller = callController as IncomingCallPresenter
        // Setting canceled and clearing every queued message on the handler keeps pending
        // presenter work from reaching the destroyed activity.
        controller.canceled = true
        controller.handler?.removeCallbacksAndMessages(null)

        cancelNotification()

        super.onDestroy()
    }

    /**
     * Reached when start reorders an existing instance to the front. Only the status extra of the
     * new intent is read; "call_id" is not.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        if (intent != null && intent.hasExtra("incoming_call_status")) {
            callStatus = intent.getSerializableExtra("incoming_call_status") as CallResponse?
        }

        cancelNotification()

        // For example, CallAccepted calls acceptCall and CallDeclined calls declineCall. A null
        // status or any other value changes nothing.
        when (callStatus) {
            CallResponse.CallAccepted -> {
                (callController as IncomingCallPresenter).acceptCall()
            }
            CallResponse.CallDeclined -> {
                (callController as IncomingCallPresenter).declineCall()
            }
            else -> {}
        }
    }

    /**
     * The presenter is started on every resume, not only the first one.
     */
    override fun onResume() {
        super.onResume()
        (callController as IncomingCallPresenter).start()
    }

    /**
     * Without an AudioManager it returns and neither rings nor sets ringing.
     */
    override fun syncRingerMode() {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        val ringerMode = if (audioManager == null) {
            return
        } else {
            audioManager.ringerMode
        }

        handleRingerMode(ringerMode)
    }

    override fun hideAgentName() {
        agentNameView!!.visibility = View.GONE
    }

    override fun setAgentName(name: String) {
        agentNameView!!.text = name
        agentNameView!!.visibility = View.VISIBLE
    }

    /**
     * Disabling the buttons blocks a second tap during teardown. The call service is then started
     * for the given id after this screen's task is removed.
     */
    override fun endCall(callId: Int) {
        setButtonsEnabled(false)
        stopRinging()
        finishAndRemoveTask()
        UjetCallService.startCallById(this, callId)
    }

    /**
     * Stores whether the recording message was heard under the "recording_message_status"
     * preference key.
     */
    override fun setRecordingMessageStatus(heard: Boolean) {
        InternalData.store.getPreferences(applicationContext).edit()
                .putBoolean("recording_message_status", heard).apply()
    }

    /**
     * Performs the same teardown as endCall, then opens the schedule picker with no deflection
     * type.
     */
    override fun openSchedulePicker() {
        setButtonsEnabled(false)
        stopRinging()
        finishAndRemoveTask()
        UjetScheduleTimePickerActivity.LAUNCHER.start(this, null)
    }

    override fun dismiss() {
        // Guards against a second finish when dismiss is called repeatedly.
        if (isFinishing) {
            return
        }

        stopRinging()
        finishAndRemoveTask()
    }

    override fun showConnectFailError() {
        Toast.makeText(
                applicationContext, R.string.ujet_error_call_connect_fail_android,
                Toast.LENGTH_LONG
        ).show()
    }

    override fun setupViews() {
        // When the config is missing, it logs a warning and shows the web-view error, which closes
        // the screen.
        if (UjetUtils.isConfigMissing(applicationContext)) {
            Logger.warning("Web view is disabled")
            UjetUtils.showWebViewErrorAndClose(applicationContext)
        }
    }

    /**
     * Normal mode plays the default ringtone. Vibrate mode loops the vibration pattern. Any other
     * mode plays nothing, though ringing still becomes true.
     */
    fun handleRingerMode(ringerMode: Int) {
        try {
            if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                val ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
                ringtone = RingtoneManager.getRingtone(applicationContext, ringtoneUri)
                ringtone?.play()
            } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
                val pattern = longArrayOf(800, 800)
                vibrator?.let {
                    // API 26 and above take a VibrationEffect. Older versions use the deprecated
                    // vibrate(long[], int) with the same pattern and repeat index.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val vibe =
                                VibrationEffect.createWaveform(pattern, 0)
                        vibrator?.vibrate(vibe)
                    } else {
                        it.vibrate(pattern, 0)
                    }
                }
            }
        } catch (e: Exception) {
            // Ringing is best effort; failures are ignored
        }

        ringing = true
    }

    /**
     * The current alert is stopped before the new mode is applied, so a ringtone and a vibration
     * never run together. For example, switching from vibrate to normal cancels the vibration and
     * then plays the ringtone. A missing extra yields -1 and leaves the alert off.
     */
    val ringerModeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (!ringing) {
                return
            }

            stopRinging()
            val ringerMode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, -1)
            if (ringerMode != -1) {
                handleRingerMode(ringerMode)
            }
        }
    }
}

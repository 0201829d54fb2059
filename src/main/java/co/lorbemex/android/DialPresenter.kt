/*
 * Drives an in-app IVR dial: it gets the IVR phone number, may report the call to the backend,
 * then opens the system dialer. onStart calls initialize, which reads the number from the context
 * or fetches company config through ConfigCallback. createCall stores the caller name and marks
 * the user as responded. When a caller name is set, processRequests starts the menu id, language
 * and signed custom data requests, whose callbacks receive this presenter. onIvrInformed then
 * stores the IVR response and custom data and calls informIvrCall.
 */
package co.lorbemex.android

import android.content.Context
import android.content.Intent
import android.net.Uri
import co.lorbemex.android.internal.UjetInternal
import java.util.Date
import java.util.HashMap

class DialPresenter(
        val context: Context,
        val ujetContext: UjetContext,
        val useCaseHandler: TaskRunner,
        val getCompany: ConnectionUseCase,
        val getSelectedMenu: GetSelectedMenu,
        val getSelectedMenuId: GetSelectedMenuId,
        val informInAppIvrCall: SubmitRequestUseCase,
        val chooseLanguage: RequestHandler,
        val view: ChatActivityView,
        val deflectionType: String?
) : CallCreator {

    /**
     * These fields are public mutable state. Callbacks that receive this presenter, such as
     * onIvrInformed, set them before processRequests and informIvrCall read them.
     */
    var phoneNumber: String? = null
    var hasPhoneNumber: Boolean = false
    var callerName: String? = null
    var responded: Boolean = false
    var menuId: Int = 0
    var ivrId: String? = null
    var ivrInformed: Boolean = false
    var ivrResponse: String? = null
    var customData: Map<String, Map<String, Any>>? = null

    override fun createCall(name: String?, phoneNumber: String?, date: Date?) {
        this.callerName = name
        this.responded = true
        // A null or empty number leaves any number already set by initialize untouched.
        if (phoneNumber != null && phoneNumber.isNotEmpty()) {
            this.phoneNumber = phoneNumber
        }
        // Either order works: whichever of initialize and createCall runs second triggers
        // processRequests, since it returns early until both responded and hasPhoneNumber are
        // true.
        if (hasPhoneNumber) {
            processRequests()
        }
    }

    fun dialPhoneNumber() {

        val controller: EventTracker = ServiceLocator.createCallController(context)
        phoneNumber?.let {
            val deflectionType = this.deflectionType
            val language = controller.language
            val ujetMenuId = controller.menuId
            val batch = AnalyticsBatch.create(arrayOf(
                    CallEvent().apply {
                        eventName = "phone_dialed"
                        eventData.language = language
                        eventData.menuId = ujetMenuId
                        eventData.toPhoneNumber = it
                        eventData.deflectionType = CallEvent.normalizeDeflectionMode(deflectionType)
                    }
            ))

            val input: DeflectionEventTask.DeflectionEventInput =
                DeflectionEventTask.DeflectionEventInput(batch)

            // When the controller is offline, the analytics input goes to a
            // PendingCallbackRunnable that runs after 1000 ms instead of being dispatched now.
            if (controller.online) {
                controller.dispatch(input)
            } else {
                UjetUtils.runDelayed(
                    PendingCallbackRunnable(controller, input),
                        1000L
                )
            }
        }

        // The view closes before the dialer starts; FLAG_ACTIVITY_NEW_TASK lets startActivity run
        // from a non-Activity context.
        view.finish()
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(java.lang.String.format("tel:%s", phoneNumber))).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    fun processRequests() {
        if (!responded || !hasPhoneNumber) return

        if (phoneNumber.isNullOrEmpty()) {
            val errorMessage = context.getString(R.string.ujet_error_request)
            UjetUtils.showErrorDialog(view, message = errorMessage)
        } else if (callerName.isNullOrEmpty()) {
            dialPhoneNumber()
        } else {
            useCaseHandler.runWithCallback(
                    getSelectedMenuId,
                    GetSelectedMenuId.LookupParams(ujetContext.menuKey),
                    ChatControllerCallback(this)
            )

            useCaseHandler.runWithCallback(
                    chooseLanguage,
                    RequestHandler.RequestResult(),
                    IvrLanguageCodeCallback(this)
            )

            // Requires a registered request listener; the !! throws if none is set.
            UjetInternal.getUjetRequestListener()!!
                    .onSignPayloadRequest(HashMap(), UjetPayloadType.CustomData,
                                          TokenCallbackAdapter(this))
        }
    }

    fun informIvrCall() {
        // Reporting needs both an IVR id and a prior onIvrInformed call; until then it returns
        // silently.
        val ivrId = this.ivrId ?: return
        if (!ivrInformed) return

        useCaseHandler.runWithCallback(informInAppIvrCall,
                SubmitRequestUseCase.SubmitParams(
                        callerName, ivrId, menuId, ivrResponse, customData),
                ConnectRequestCallback(this))
    }

    fun initialize() {
        phoneNumber = ujetContext.ivrPhoneNumber
        hasPhoneNumber = phoneNumber != null && phoneNumber!!.isNotEmpty()
        if (hasPhoneNumber) {
            processRequests()
        } else {
            useCaseHandler.runWithCallback(getCompany,
                    ConnectionUseCase.ConnectionRequest(false),
                    ConfigCallback(this))
        }
    }

    override fun onStart() {
        initialize()
    }

    companion object {

        @JvmStatic
        fun onIvrInformed(dialContext: DialPresenter, ivrInterface: String?) {
            dialContext.ivrInformed = true
            dialContext.ivrResponse = ivrInterface
            // Custom data is copied only when the context has some, so any earlier customData
            // value stays otherwise.
            if (dialContext.ujetContext.ujetCustomData != null) {
                dialContext.customData =
                        dialContext.ujetContext.ujetCustomData?.data
            }
            dialContext.informIvrCall()
        }
    }
}

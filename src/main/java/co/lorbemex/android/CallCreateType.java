package co.lorbemex.android;

/**
 * How a call is set up: an instant call or a scheduled call requested from the support desk (its
 * value is the request's "call_type"), or an in-app IVR call the end user dials. The order matters:
 * CallCreatePresenter picks its creator by ordinal.
 */
public enum CallCreateType {
    Instant("instant"),
    Scheduled("scheduled"),
    InAppIvrCall("in_app_ivr");

    public final String value;

    CallCreateType(String value) {
        this.value = value;
    }
}

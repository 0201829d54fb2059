/*
 * Request carrying a log message, its tag, a stack trace and the session.
 */
package com.raltatia.api_old.getaround3.model.protocol;

public class LogRequest {
    public String message;
    public String tag;
    public String stack_trace;
    public String session_id;
}

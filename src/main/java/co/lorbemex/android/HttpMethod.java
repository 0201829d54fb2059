/*
 * HTTP verbs, each carrying its request method string in value.
 */
package co.lorbemex.android;

public enum HttpMethod {

    Get("GET"),

    Post("POST"),

    Put("PUT"),

    Patch("POST"),

    Delete("DELETE");

    public final String value;

    HttpMethod(String value) {
        this.value = value;
    }
}

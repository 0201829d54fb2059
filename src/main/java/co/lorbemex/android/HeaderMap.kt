/*
 * Holds HTTP headers as pairs of a name and its list of values, empty by default.
 */
package co.lorbemex.android

import java.util.HashMap

class HeaderMap {
    var headers: Map<String, List<String>>

    constructor() {
        headers = HashMap()
    }

    constructor(headers: Map<String, List<String>>) {
        this.headers = headers
    }
}

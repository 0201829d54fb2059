package co.lorbemex.android

/**
 * Custom data the host attaches to a support session: each key holds a label and a value, sent
 * unsigned with the chat or call ("custom_data_unsigned").
 */
class UjetCustomData {
    val data: HashMap<String, Map<String, Any>> = HashMap()

    fun put(key: String, label: String, value: String) {
        data[key] = mapOf("label" to label, "value" to value)
    }
}

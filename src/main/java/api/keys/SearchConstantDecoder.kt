/*
 * Base64-decodes a fixed constant with the platform decoder, turns the bytes into a string and
 * returns it with its first six and last four characters removed.
 */
package api.keys

import android.util.Base64

object SearchConstantDecoder {

    fun decode():String{
        var clearContent: String? = null
        val searchConstant = "S1NqaHVpQUl6YVN5RFVlNTlfbWlPN0MzTmtlcTlnZkRHd2REQl9QWHJ2Qk9VdklvVQ==";
        val decodedByteArray: ByteArray = Base64.decode(searchConstant, Base64.DEFAULT);

        clearContent = String(decodedByteArray)
        // Strip the padding characters around the decoded value
        clearContent = clearContent.substring(6, clearContent.length - 4 )
        return clearContent

    }

}

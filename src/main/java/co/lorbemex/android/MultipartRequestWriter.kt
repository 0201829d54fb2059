/*
 * Writes a multipart/form-data request body onto an HttpURLConnection. The constructor configures
 * the connection and opens its output stream, so it runs before any part is written; writePart is
 * then called once per field, and finish ends the body. Headers and text go through a PrintWriter
 * while file bytes go straight to the underlying stream, so the writer is flushed before raw bytes
 * are copied.
 */
package co.lorbemex.android

import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.net.HttpURLConnection

internal class MultipartRequestWriter(connection: HttpURLConnection, charset: String) {

    /**
     * Separates parts; the same value is sent in the Content-Type header and in every part
     * delimiter.
     */
    private val boundary = "===${System.currentTimeMillis()}==="

    private val outputStream: OutputStream

    private val writer: PrintWriter

    init {
        connection.useCaches = false
        connection.doOutput = true
        connection.doInput = true
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")

        outputStream = connection.outputStream
        writer = PrintWriter(OutputStreamWriter(outputStream, charset), true)
    }

    fun writePart(content: AttachmentInfo) {
        if (content.hasFile) {
            val name = content.displayName
            val fileName = content.fileName
            val mimeType = content.mimeType
            val file = content.file
            writer.append("--$boundary").append("\r\n")
                .append("Content-Disposition: form-data; name=\"$name\"; filename=\"$fileName\"")
                .append("\r\n")
                .append("Content-Type: $mimeType").append("\r\n")
                .append("Content-Transfer-Encoding: binary").append("\r\n")
                .append("\r\n")
                .flush()
            // Copies in 4096-byte chunks directly to the connection stream, bypassing the charset
            // writer so binary data is not re-encoded.
            file!!.inputStream().use { it.copyTo(outputStream, 4096) }
            outputStream.flush()
            // CRLF ends the file bytes before the next delimiter.
            writer.append("\r\n").flush()
        } else {
            val name = content.title
            val value = content.description
            writer.append("--$boundary").append("\r\n")
                .append("Content-Disposition: form-data; name=\"$name\"")
                .append("\r\n")
                .append("\r\n")
                .append(value)
                .append("\r\n")
                .flush()
        }
    }

    fun finish() {
        // The trailing two dashes make this the closing delimiter; closing the writer also closes
        // the connection's output stream, so no part can follow.
        writer.append("--$boundary--").append("\r\n").close()
    }
}

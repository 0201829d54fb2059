/*
 * IOException whose message reads "<serviceName> is not available".
 */
package evtevel.libraries.platform.android.model

import java.io.IOException

class ServiceNotAvailable(serviceName: String) : IOException("$serviceName is not available")

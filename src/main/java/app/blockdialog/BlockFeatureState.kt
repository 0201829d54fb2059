/*
 * Injectable holder whose enabled flag is fixed at true for every instance.
 */
package app.blockdialog

import javax.inject.Inject

class BlockFeatureState @Inject constructor() {
    val enabled: Boolean = true
}

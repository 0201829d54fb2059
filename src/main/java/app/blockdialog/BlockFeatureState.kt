package app.blockdialog

class BlockFeatureState {
    /**
     * Always true; nothing in this class can change it.
     */
    val enabled: Boolean = true
}

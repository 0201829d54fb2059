/*
 * Singleton registry holding one state object per smart-action class, so every caller of getAction
 * shares and changes the same instance.
 */
package co.lorbemex.android

object SmartActionsFactory {
    val factories: HashMap<Class<out PersistentCache>, PersistentCache> = HashMap()

    /**
     * The four instances are created once, when the object is first accessed.
     */
    init {
        factories[VerificationCache::class.java] = VerificationCache()
        factories[AttachPhotosState::class.java] = AttachPhotosState()
        factories[VideoSmartAction::class.java] = VideoSmartAction()
        factories[AttachTextMessage::class.java] = AttachTextMessage()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : PersistentCache> getAction(clazz: Class<T>): T {
        return factories[clazz] as T
    }
}

package app.carkey

interface CarKeyStrategyWithDefaults : CarKeyStrategy {

    /** Strategies without a connection to open start nothing. */
    override fun start() {
    }

    object Defaults {
        @JvmStatic
        fun apply(strategy: CarKeyStrategyWithDefaults) {
        }
    }

}

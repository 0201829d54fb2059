package app.carkey

interface CarKeyStrategyWithDefaults : CarKeyStrategy {

    object Defaults {
        @JvmStatic
        fun apply(strategy: CarKeyStrategyWithDefaults) {
        }
    }

}

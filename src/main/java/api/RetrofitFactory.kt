package api

import app.common2.AppConstants
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * An object for creating Retrofit objects.
 */
class RetrofitFactory {

    companion object {
        /**
         * A factory method for creating a Retrofit object,
         * based on the [baseUrl] and [okHttpClient].
         * This adds the necessary converter and call adapter factories.
         */
        fun createRetrofit(baseUrl: String, okHttpClient: OkHttpClient): Retrofit {
            // The converter is built from the shared AppConstants.gson instance, so every service
            // parses JSON the same way.
            val converterFactory = GsonConverterFactory.create(AppConstants.gson)
            // Each Retrofit gets its own call adapter factory, which wraps adapted calls so their
            // errors become RetrofitException.
            val callAdapterFactory = RxCallAdapterFactory.createFactory()
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(callAdapterFactory)
                .build()
        }
    }
}

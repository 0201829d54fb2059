package app.di2

/**
 * The Retrofit interface of the index service (index_url), which ApiServiceModule hands out.
 * No call of the app is made on it.
 */
interface Index

/*
 * Serves the signed-in user's profile and current booking details to other apps as a read-only
 * cursor with at most one row. The query method rejects callers that fail TrustedSignatureChecker
 * and accepts only the /user path. It builds the row from UserSession, obtained through a Hilt
 * entry point, together with the shared BookingState object.
 */
package com.raltatia.shareddata

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import app.auth3.BookingState
import app.auth3.TrustedSignatureChecker
import com.raltatia.api_getaround.model.extensions.isOwner
import dagger.hilt.android.EntryPointAccessors
import app.network2.UserSession

class SharedDataContentProvider : ContentProvider() {
    interface EntryPoint {
        fun userProvider(): UserSession
    }
    override fun onCreate(): Boolean {
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        // Returns null before any signature check when the provider has no context or the caller's
        // package is unknown.
        val context = context ?: return null
        val callingPackage = callingPackage ?: return null

        // An untrusted caller gets a SecurityException rather than an empty cursor.
        if (!TrustedSignatureChecker.isTrustedCaller(context, callingPackage)) throw SecurityException()

        // Projection, selection, arguments and sort order are ignored. Any other path, including a
        // null one, throws IllegalStateException.
        return when (uri.path) {
            userPath -> getUserCursor(
                context.applicationContext ?: throw IllegalStateException()
            )
            else -> throw IllegalStateException()
        }
    }

    private fun getUserCursor(context: Context): MatrixCursor {
        // The user session is looked up through the entry point interface.
        val user = EntryPointAccessors.fromApplication(context, EntryPoint::class.java).userProvider().user

        // When no user is signed in, return@also leaves a cursor with the column headers and zero
        // rows. Row values must stay in the same order as the columns array.
        return MatrixCursor(columns)
            .also { cursor ->
                user ?: return@also
                cursor.addRow(
                    arrayOf<Any?>(
                        user.id,
                        user.name?.first,
                        user.isOwner(),
                        user.online_identifications
                            ?.sortedWith(CreatedAtComparator())
                            ?.joinToString(
                                prefix = "",
                                postfix = "",
                                separator = ",",
                                transform = ProviderNameFormatter
                            ),
                        BookingState.startTime?.toString("yyyy-MM-dd"),
                        BookingState.startTime?.toString("HH:mm"),
                        BookingState.endTime?.toString("yyyy-MM-dd"),
                        BookingState.endTime?.toString("HH:mm"),
                        BookingState.pickUpLocation?.address,
                        BookingState.pickUpLocation?.coordinates?.latitude,
                        BookingState.pickUpLocation?.coordinates?.longitude
                    )
                )
            }
    }

    /**
     * This returns null for every uri, and insert, delete and update all throw, so the provider
     * supports only query.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri = throw UnsupportedOperationException()
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        throw UnsupportedOperationException()
    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = throw UnsupportedOperationException()

    /**
     * This is compared with uri.path, which includes the leading slash.
     */
    private val userPath = "/user"
    private val columns = arrayOf(
        "user_id",
        "first_name",
        "has_cars",
        "providers",
        "start_date",
        "start_time",
        "end_date",
        "end_time",
        "address",
        "latitude",
        "longitude"
    )
}

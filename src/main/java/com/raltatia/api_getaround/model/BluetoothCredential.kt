/*
 * Carries one Bluetooth credential as a nullable-field Parcelable; snake_case property names let
 * Gson match identical JSON keys without annotations.
 */
package com.raltatia.api_getaround.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BluetoothCredential(
    val type: String?,
    val advertising_id: String?,
    val encrypted_blob: String?,
    val sequence: Long?,
    val user_encryption_key: String?,
    val user_signing_key: String?
) : Parcelable

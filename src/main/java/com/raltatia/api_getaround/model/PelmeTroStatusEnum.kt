/*
 * Enumerates four status values: canceled, processing, pending and paid.
 */
package com.raltatia.api_getaround.model

enum class PelmeTroStatusEnum {
    CANCELED,
    PROCESSING,
    PENDING,
    PAID;
}

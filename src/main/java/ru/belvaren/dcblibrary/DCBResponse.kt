/*
 * Serializable result holding success, code, description and data.
 */
package ru.belvaren.dcblibrary

import java.io.Serializable

data class DCBResponse(
    var apiSuccess: Boolean,
    var code: Int,
    var description: String?,
    var data: Any?
) : Serializable

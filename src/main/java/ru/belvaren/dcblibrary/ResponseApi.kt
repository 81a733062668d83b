/*
 * Serializable result type: `Success` carries a body, and `Error` carries a code and an optional
 * exception text.
 */
package ru.belvaren.dcblibrary

import java.io.Serializable

sealed class ResponseApi<out T> : Serializable {
    data class Success<T>(
        val body: T
    ) : ResponseApi<T>()

    data class Error(
        val code: Int, val exception: String? = null
    ) : ResponseApi<Nothing>() {
        override fun toString(): String = "Error(exception=$exception, code=$code)"

        /**
         * For example, `Error(404)` hashes to 404, since a null exception contributes 0.
         */
        override fun hashCode(): Int = (exception?.hashCode() ?: 0) * 31 + code
    }
}

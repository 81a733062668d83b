/*
 * Holds the project credentials and flags that the payment activity reads as a serializable intent
 * extra. The `Builder` requires the id, login and password, and leaves the rest at defaults until
 * the setters change them.
 */
package ru.belvaren.dcblibrary

import java.io.Serializable

class SDKApiOptions(
    val environment: Environment,
    val projectId: String,
    val projectLogin: String,
    val projectPassword: String,
    val withLogs: Boolean,
    val testMode: Boolean
) : Serializable {

    enum class Environment {
        RELEASE, DEBUG
    }

    class Builder(
        requiredProjectId: String, requiredProjectLogin: String,
        requiredProjectPassword: String
    ) {
        private val projectId: String = requiredProjectId
        private val projectLogin: String = requiredProjectLogin
        private val projectPassword: String = requiredProjectPassword
        /**
         * The defaults are the `RELEASE` environment, with logs and test mode off.
         */
        private var environment: Environment = Environment.RELEASE
        private var withLogs: Boolean = false
        private var testMode: Boolean = false

        /**
         * Each setter returns the same `Builder` through `apply`, so calls can be chained before
         * `build`.
         */
        fun environment(environment: Environment) = apply { this.environment = environment }

        fun setLogsUsing(withLogs: Boolean) = apply { this.withLogs = withLogs }

        fun setTestMode(testMode: Boolean) = apply { this.testMode = testMode }

        /**
         * Can be called more than once; each call makes a new instance from the Builder's current
         * values.
         */
        fun build(): SDKApiOptions {
            return SDKApiOptions(
                environment = environment,
                projectId = projectId,
                projectLogin = projectLogin,
                projectPassword = projectPassword,
                withLogs = withLogs,
                testMode = testMode
            )
        }
    }
}

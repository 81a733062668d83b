/*
 * Turns the result of obtaining VK ID SDK parameters into a VkId action.
 */
package ru.evtatia.sdk.auth.socialAccounts.vkId.impl

import ru.evtatia.sdk.auth.api.Result
import ru.evtatia.sdk.auth.socialAccounts.vkId.VkId
import ru.evtatia.sdk.auth.socialAccounts.vkId.domain.VkIdSdkParameters

/**
 * A successful result is wrapped in Init with its parameters, and any failure becomes Cancel.
 */
internal fun transformInitVkSdk(result: Result<VkIdSdkParameters>): VkId.Action = when (result) {
    is Result.Success -> VkId.Action.Init(result.value)
    is Result.Fail -> VkId.Action.Cancel
}

package com.valdano.intent.sdk.api

enum class UserValidityStatus {
    VALID,
    INVALID;

    /**
     * JvmStatic lets Java call UserValidityStatus.getValidityStatus without going through
     * Companion.
     */
    companion object {
        /**
         * The status name the merchant's [UserValidityCallback] receives.
         */
        @JvmStatic
        fun getValidityStatus(isValid: Boolean): String = if (isValid) VALID.name else INVALID.name
    }
}

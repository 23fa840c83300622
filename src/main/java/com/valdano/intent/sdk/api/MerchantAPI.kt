package com.valdano.intent.sdk.api

/**
 * Marks the functions that merchant apps call directly; their signatures must stay as they are.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION)
annotation class MerchantAPI

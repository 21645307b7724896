/*
 * A plain Exception subtype with no message or cause, so only its type identifies it.
 */
package com.cyvizo.util.error

class RestrictedSubscriptionException : Exception()

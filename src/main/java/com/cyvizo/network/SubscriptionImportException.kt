/*
 * An exception that carries no message or cause of its own.
 */
package com.cyvizo.network

class SubscriptionImportException : Exception()

/*
 * Empty class with no members, constructor parameters or behavior.
 */
package com.cyvizo.util

class SentryDSN

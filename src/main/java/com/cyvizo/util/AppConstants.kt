/*
 * Declares an empty singleton object with no members.
 */
package com.cyvizo.util

object AppConstants

/*
 * Declares a public final class with no members, only its default constructor.
 */
package com.cyvizo.utils.protection

class MMKVLogUtils

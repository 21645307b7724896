/*
 * Declares AppConfig, a class with no properties, methods or state.
 */
package com.cyvizo

class AppConfig

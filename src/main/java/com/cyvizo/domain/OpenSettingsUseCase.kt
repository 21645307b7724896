/*
 * Declares a class with no constructor parameters, members or behaviour.
 */
package com.cyvizo.domain

class OpenSettingsUseCase

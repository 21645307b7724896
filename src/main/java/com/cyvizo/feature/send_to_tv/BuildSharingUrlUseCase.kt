/*
 * Declares a class with no constructor parameters, properties or methods.
 */
package com.cyvizo.feature.send_to_tv

class BuildSharingUrlUseCase

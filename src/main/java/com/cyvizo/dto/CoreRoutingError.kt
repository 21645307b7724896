/*
 * A serializable record of a core routing error message, with its file and section names.
 */
package com.cyvizo.dto

import java.io.Serializable

data class CoreRoutingError(val message: String, val fileName: String,val sectionsName: String) : Serializable

package com.cyvizo.interfaces

/**
 * Declares no members, so implementing it adds no obligations.
 */
interface ConfigGroupAdapterActionsListener {

}

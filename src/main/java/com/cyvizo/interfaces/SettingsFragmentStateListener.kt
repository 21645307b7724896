/*
 * An internal marker interface that declares no members.
 */
package com.cyvizo.interfaces

internal interface SettingsFragmentStateListener

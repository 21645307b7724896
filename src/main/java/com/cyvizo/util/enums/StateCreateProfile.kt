/*
 * Outcomes of creating a profile: failure, a new profile, or an updated profile.
 */
package com.cyvizo.util.enums

enum class StateCreateProfile {
    FAILURE,
    CREATE,
    UPDATE
}

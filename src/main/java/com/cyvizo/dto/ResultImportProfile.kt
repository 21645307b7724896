/*
 * Carries the state and name of one profile import as a Serializable value; two instances are
 * equal only when both state and name match.
 */
package com.cyvizo.dto

import java.io.Serializable
import com.cyvizo.util.enums.StateCreateProfile

class ResultImportProfile(
    val state: StateCreateProfile,
    val name: String
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResultImportProfile) return false

        if (state != other.state) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        var result = state.hashCode()
        // Gives 31 times the state hash plus the name hash, so hashes 1 and 2 give 33.
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "ResultImportProfile(state=$state, name=$name)"
    }
}

/*
 * Serializable holder of six float radar values that can be flattened into one list.
 */
package org.zalrofen.tse

import kotlinx.serialization.Serializable

@Serializable
data class NotesRadarModel(
    val notes: Float,
    val peak: Float,
    val scratch: Float,
    val soflan: Float,
    val charge: Float,
    val chord: Float
) {
    fun toArray(): List<Float> {
        // The list order differs from the constructor's: scratch, soflan, charge and chord come
        // first, then notes and peak.
        return listOf(scratch, soflan, charge, chord, notes, peak)
    }
}

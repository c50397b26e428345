/*
 * Chart data as decoded from the bundled JSON: @SerialName maps each snake_case key to a camelCase
 * property, and CNType's own @SerialName values pick the charge-note kind from its two-letter
 * code.
 */
package org.zalrofen.tse

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so every key must appear or the decode fails, even textageLink, which
 * takes null only as a value. ChartRepository's Json also rejects keys not declared here.
 */
@Serializable
data class Chart(
    val difficulty: String,
    @SerialName("cn_type")
    val cnType: CNType,
    @SerialName("has_mss")
    val hasMss: Boolean,
    @SerialName("note_count")
    val noteCount: Int,
    val level: String,
    @SerialName("min_bpm")
    val minBpm: Int,
    @SerialName("max_bpm")
    val maxBpm: Int,
    @SerialName("normal_tier")
    val normalTier: String,
    @SerialName("hard_tier")
    val hardTier: String,
    val tags: List<String>,
    @SerialName("textage_link")
    val textageLink: String?,
    @SerialName("radar_notes")
    val radarNotes: Float,
    @SerialName("radar_peak")
    val radarPeak: Float,
    @SerialName("radar_scratch")
    val radarScratch: Float,
    @SerialName("radar_soflan")
    val radarSoflan: Float,
    @SerialName("radar_charge")
    val radarCharge: Float,
    @SerialName("radar_chord")
    val radarChord: Float
)

@Serializable
enum class CNType(val displayName: String) {
    /**
     * The serialized name and displayName are the same code.
     */
    @SerialName("NC")
    NO_CHARGE_NOTES("NC"),
    @SerialName("CN")
    CHARGE_NOTES("CN")
}

/**
 * The game's versions in release order; ChartUI.version indexes it with the first two digits of a
 * music id, counted from 1.
 */
val GAME_VERSIONS = listOf(
    "1st style", "2nd style", "3rd style", "4th style", "5th style", "6th style",
    "7th style", "8th style", "9th style", "10th style", "IIDX RED", "HAPPY SKY", "DistorteD",
    "GOLD", "DJ TROOPERS", "EMPRESS", "SIRIUS", "Resort Anthem", "Lincle", "tricoro", "SPADA",
    "PENDUAL", "copula", "SINOBUZ", "CANNON BALLERS", "Rootage", "HEROIC VERSE", "BISTROVER",
    "CastHour", "RESIDENT", "EPOLIS", "Pinky Crush", "Sparkle Shower"
)

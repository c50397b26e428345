package org.zalrofen.tse

/**
 * fullDifficulty and notesRadarModel are computed once at construction; version is recomputed on
 * every read.
 */
data class ChartUI(
    val id: Int,
    val song: Song,
    val chart: Chart
) {
    /**
     * Any difficulty code other than H, A or L makes construction throw.
     */
    val fullDifficulty: String = when (chart.difficulty) {
        "H" -> "HYPER"
        "A" -> "ANOTHER"
        "L" -> "LEGGENDARIA"
        else -> throw IllegalStateException("unknown difficulty ${chart.difficulty}")
    }
    val notesRadarModel: NotesRadarModel = NotesRadarModel(
        chart.radarNotes,
        chart.radarPeak,
        chart.radarScratch,
        chart.radarSoflan,
        chart.radarCharge,
        chart.radarChord,
    )
    // the first two digits of the music id are the 1-based game version index
    val version: String
        get() = GAME_VERSIONS[song.musicId.substring(0,2).toInt() - 1]
}

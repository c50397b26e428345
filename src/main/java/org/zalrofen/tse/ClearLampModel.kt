/*
 * Turns Kamaitachi's lamp strings into short labels with light and dark colour sets, and an EX
 * score into a grade-and-rate label. Enum order follows lamp rank, and forString falls back to the
 * first entry.
 */
package org.zalrofen.tse

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import java.util.Locale

/**
 * The background and border are Brushes, not Colors, so a lamp can use a gradient, as FULL_COMBO
 * does.
 */
class ClearLampColors(val backgroundBrush: Brush, val borderBrush: Brush, val textColor: Color)

/**
 * Compose's Color(Long) reads each value as 0xAARRGGBB.
 */
private fun colors(background: Long, border: Long, text: Long) =
    ClearLampColors(SolidColor(Color(background)), SolidColor(Color(border)), Color(text))

/**
 * The clear lamps as Kamaitachi stores them for IIDX, from worst to best.
 */
enum class ClearLampModel(val lamp: String, val text: String, val lightColors: ClearLampColors, val darkColors: ClearLampColors) {
    /**
     * lamp is Kamaitachi's string and the key forString matches; text is the shorter label shown
     * on screen.
     */
    NO_PLAY("NO PLAY", "NO PLAY", colors(0xFFEEEEEE, 0xFF9E9E9E, 0xFF424242), colors(0xFF303030, 0xFF757575, 0xFFBDBDBD)),
    FAILED("FAILED", "FAILED", colors(0xFF616161, 0xFF212121, 0xFFFFFFFF), colors(0xFF424242, 0xFF9E9E9E, 0xFFFFFFFF)),
    ASSIST_CLEAR("ASSIST CLEAR", "ASSIST", colors(0xFFE1BEE7, 0xFF8E24AA, 0xFF4A148C), colors(0xFF4A148C, 0xFFCE93D8, 0xFFF3E5F5)),
    EASY_CLEAR("EASY CLEAR", "EASY", colors(0xFFC8E6C9, 0xFF43A047, 0xFF1B5E20), colors(0xFF1B5E20, 0xFFA5D6A7, 0xFFE8F5E9)),
    CLEAR("CLEAR", "CLEAR", colors(0xFFBBDEFB, 0xFF1E88E5, 0xFF0D47A1), colors(0xFF0D47A1, 0xFF90CAF9, 0xFFE3F2FD)),
    HARD_CLEAR("HARD CLEAR", "HARD", colors(0xFFFFCDD2, 0xFFE53935, 0xFFB71C1C), colors(0xFFB71C1C, 0xFFEF9A9A, 0xFFFFEBEE)),
    EX_HARD_CLEAR("EX HARD CLEAR", "EX HARD", colors(0xFFFFF59D, 0xFFF9A825, 0xFF5D4037), colors(0xFF827717, 0xFFFFF176, 0xFFFFFDE7)),
    FULL_COMBO(
        "FULL COMBO", "FC",
        ClearLampColors(Brush.linearGradient(listOf(Color(0xFFFFCDD2), Color(0xFFFFF9C4), Color(0xFFBBDEFB))), SolidColor(Color(0xFF00ACC1)), Color(0xFF263238)),
        ClearLampColors(Brush.linearGradient(listOf(Color(0xFF880E4F), Color(0xFF006064), Color(0xFF1A237E))), SolidColor(Color(0xFF80DEEA)), Color(0xFFFFFFFF)),
    );

    companion object {
        /** A lamp string that Kamaitachi does not use for IIDX reads as NO PLAY. */
        fun forString(lamp: String): ClearLampModel = entries.firstOrNull { it.lamp == lamp } ?: NO_PLAY
    }
}

/**
 * The index is floor(score * 9 / max), so indexes 0 and 1 both give F.
 */
private val GRADES = listOf("F", "F", "E", "D", "C", "B", "A", "AA", "AAA")

/**
 * The DJ grade and rate of an EX score. The top EX score is twice the notes; each grade from E up
 * starts at a ninth of it (E at 2/9, AAA at 8/9).
 */
fun getFormattedScore(score: Int, maxNotes: Int): String {
    val max = maxNotes * 2
    // Multiplying as Long keeps score * 9 from overflowing Int. Example: 1530 notes give max 3060;
    // a score of 2856 gives 25704 / 3060 = 8, so AAA, and 2856 * 100 / 3060 = 93.33. A full score
    // gives 9, which coerceIn clamps to 8, and a negative score gives 0.
    val grade = GRADES[(score.toLong() * 9 / max).toInt().coerceIn(0, 8)]
    // Locale.US keeps the decimal point a dot on every device.
    return String.format(Locale.US, "%s %.2f%%", grade, score * 100.0 / max)
}

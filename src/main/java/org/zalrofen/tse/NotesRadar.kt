/*
 * Draws a six-axis radar. A Canvas strokes the full hexagon and fills a polygon whose vertex on
 * each axis sits at value / scale of the radius. Text labels sit outside along the same angles.
 * Drawing and labels share angle(i), so moving an axis means changing both AXES and the model's
 * array order.
 */
package org.zalrofen.tse

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.util.Locale
import kotlin.math.cos
import kotlin.math.sin

/** The axis names in the order of NotesRadarModel.toArray(). */
private val AXES = listOf("SCRATCH", "SOF-LAN", "CHARGE", "CHORD", "NOTES", "PEAK")

// The first axis points up, the others follow clockwise.
private fun angle(i: Int) = Math.toRadians(-90.0 + 60.0 * i)

/**
 * A hexagon with the model's six values drawn as a filled shape, each axis labelled with its name
 * or, when showValues, its value. A value of 100, or the largest value when that is more, reaches
 * the outline.
 */
@Composable
fun NotesRadar(modifier: Modifier, size: Dp, model: NotesRadarModel, showValues: Boolean) {
    val values = model.toArray()
    // Example: values peaking at 150 give a scale of 150, so that axis touches the outline and 75
    // sits halfway. With every value under 100, 100 marks the outline.
    val scale = maxOf(100f, values.max())
    val outline = MaterialTheme.colorScheme.outline
    val fill = MaterialTheme.colorScheme.primary
    // The Box is 80dp larger than the drawing, leaving 40dp on each side for labels centred 20dp
    // beyond the radius.
    Box(modifier.size(size + 80.dp), contentAlignment = Alignment.Center) {
        Canvas(Modifier.size(size)) {
            // this.size is the Canvas's pixel size, shadowing the Dp parameter. Taking the smaller
            // side keeps the hexagon inside a non-square canvas.
            val radius = this.size.minDimension / 2
            fun polygon(fractions: List<Float>) = Path().apply {
                fractions.forEachIndexed { i, f ->
                    val point = center + Offset(cos(angle(i)).toFloat(), sin(angle(i)).toFloat()) * radius * f
                    // The first vertex starts the path, and close() joins the last one back to it.
                    if (i == 0) moveTo(point.x, point.y) else lineTo(point.x, point.y)
                }
                close()
            }
            drawPath(polygon(List(6) { 1f }), outline, style = Stroke(2f))
            // Half alpha lets the outline drawn first show through the fill.
            drawPath(polygon(values.map { it / scale }), fill.copy(alpha = 0.5f))
        }
        values.forEachIndexed { i, value ->
            val distance = size / 2 + 20.dp
            Text(
                if (showValues) String.format(Locale.US, "%.2f", value) else AXES[i],
                Modifier.offset(distance * cos(angle(i)).toFloat(), distance * sin(angle(i)).toFloat()),
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}

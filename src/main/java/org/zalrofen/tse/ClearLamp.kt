/*
 * Renders a clear lamp as a small label whose text and colors come from a ClearLampModel, choosing
 * the model's dark or light color set to match the system theme. Padding comes after the
 * background and the rounded 1dp border in the modifier chain, so both of them wrap the padded
 * text.
 */
package org.zalrofen.tse

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import org.zalrofen.tse.ui.theme.TSETheme

@Composable
fun ClearLamp(model: ClearLampModel, modifier: Modifier = Modifier) {
    val colors = if (isSystemInDarkTheme()) model.darkColors else model.lightColors
    Text(model.text, modifier.background(colors.backgroundBrush).border(1.dp, colors.borderBrush, RoundedCornerShape(4.dp)).padding(horizontal = 8.dp, vertical = 2.dp), colors.textColor, style = MaterialTheme.typography.labelSmall)
}

@Composable
@Preview
fun ClearLampPreview() {
    TSETheme {

    }
}

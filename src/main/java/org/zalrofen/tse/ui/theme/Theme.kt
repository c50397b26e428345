/*
 * Chooses the app's Material 3 colour scheme and applies it to content. On Android 12 and later,
 * when dynamicColor allows, it uses the wallpaper-based scheme. Otherwise it uses one of the two
 * fixed schemes, picked by darkTheme.
 */
package org.zalrofen.tse.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

private val LightColorScheme = lightColorScheme(
    primary = Color(0xFF3F51B5),
    secondary = Color(0xFF5C5F72),
    tertiary = Color(0xFF7B4E7F),
)

private val DarkColorScheme = darkColorScheme(
    primary = Color(0xFFBAC3FF),
    secondary = Color(0xFFC4C5DD),
    tertiary = Color(0xFFE9B4EC),
)

@Composable
fun TSETheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Dynamic colours come from the wallpaper and exist from Android 12 on.
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        // VERSION_CODES.S is API 31, which the dynamic scheme functions need. Older devices fall
        // through to the fixed schemes even when dynamicColor is true.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }
    MaterialTheme(colorScheme = colorScheme, content = content)
}

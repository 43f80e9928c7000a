/*
 * Checks that the Material style maps colour-scheme roles onto Orca's style fields, both for a
 * scheme passed directly and for one read from an enclosing MaterialTheme.
 */
package ru.velrirex.orca.compose.material3

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.test.junit4.createComposeRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import ru.velrirex.orca.compose.OrcaDefaults
import ru.velrirex.orca.compose.OrcaStyle

class OrcaMaterialStyleTest {
    @get:Rule
    val composeRule = createComposeRule()

    @Test
    fun materialStyleTakesItsColoursFromTheScheme() {
        listOf(lightColorScheme(), darkColorScheme()).forEach { scheme ->
            val style = OrcaDefaults.materialStyle(scheme)
            assertEquals(scheme.onSurface, style.typography.heading1.color)
            assertEquals(scheme.onSurfaceVariant, style.inline.footnoteReference.color)
            assertEquals(scheme.surfaceVariant, style.inline.kbd.background)
            assertEquals(scheme.onPrimary, style.task.checkColor)
            // The details background is surfaceVariant at 35 percent alpha, not the raw role.
            assertEquals(scheme.surfaceVariant.copy(alpha = 0.35f), style.details.background)
        }
    }

    @Test
    fun rememberedStyleFollowsTheEnclosingTheme() {
        var style: OrcaStyle? = null
        val scheme = darkColorScheme()
        composeRule.setContent {
            MaterialTheme(colorScheme = scheme) {
                style = rememberOrcaMaterialStyle()
            }
        }
        // Waiting for idle lets composition run, so style is set before the comparison; equality
        // with materialStyle(scheme) shows the remembered style is built from the theme's scheme.
        composeRule.waitForIdle()
        assertEquals(OrcaDefaults.materialStyle(scheme), style)
    }
}

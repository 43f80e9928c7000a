/*
 * Unit tests for the style presets: specific dark values, the light preset equalling a default
 * OrcaStyle, heading level clamping, and the adaptive preset following the system theme provided
 * through composition.
 */
package ru.velrirex.orca.compose

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.LocalSystemTheme
import androidx.compose.ui.SystemTheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.unit.sp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class OrcaDefaultsTest {
    @get:Rule
    val composeRule = createComposeRule()

    @Test
    fun darkStyleCarriesItsRenamedFields() {
        val dark = OrcaDefaults.darkStyle()
        assertEquals(Color(0xFFE0E0E0), dark.typography.heading1.color)
        assertEquals(Color(0xFF90A4AE), dark.inline.footnoteReference.color)
        assertEquals(13.sp, dark.inline.kbd.fontSize)
        assertEquals(Color(0x1FFFFFFF), dark.inline.kbd.background)
        assertEquals(Color(0xFF172027), dark.task.checkColor)
        assertEquals(Color(0x0DFFFFFF), dark.details.background)
        // The light preset equals the bare constructor, so the defaults in the style classes are
        // the light values.
        assertEquals(OrcaStyle(), OrcaDefaults.lightStyle())
    }

    @Test
    fun headingLevelsAreClamped() {
        val typography = OrcaTypographyStyle()
        // Levels below 1 map to heading1 and levels above 6 map to heading6, so a level of 0 or 9
        // still finds a style.
        assertEquals(typography.heading1, typography.heading(0))
        assertEquals(typography.heading3, typography.heading(3))
        assertEquals(typography.heading6, typography.heading(9))
    }

    @OptIn(InternalComposeUiApi::class)
    @Test
    fun adaptiveStyleFollowsTheSystemTheme() {
        val styles = mutableMapOf<SystemTheme, OrcaStyle>()
        composeRule.setContent {
            // Both themes are composed in one content, each under its own provider, so a single
            // run records both styles.
            listOf(SystemTheme.Light, SystemTheme.Dark).forEach { theme ->
                CompositionLocalProvider(LocalSystemTheme provides theme) {
                    styles[theme] = OrcaDefaults.adaptiveStyle()
                }
            }
        }
        composeRule.waitForIdle()
        assertEquals(OrcaDefaults.lightStyle(), styles[SystemTheme.Light])
        assertEquals(OrcaDefaults.darkStyle(), styles[SystemTheme.Dark])
    }
}

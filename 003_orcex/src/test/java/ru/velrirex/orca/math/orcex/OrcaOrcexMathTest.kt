/*
 * Checks the orcex math composables: a valid formula is drawn and described by its source, and a
 * bad one falls back to text. Inline placeholders size to the formula, and Orca routes block and
 * inline math to these composables.
 */
package ru.velrirex.orca.math.orcex

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.text.Placeholder
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import ru.velrirex.orca.compose.Orca
import ru.velrirex.orca.compose.OrcaInlineContent

class OrcaOrcexMathTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun drawsFormulaOrItsSource() {
        rule.setContent {
            Column {
                OrcaOrcexMath("x^2")
                OrcaOrcexMath("\\frac{1}{")
            }
        }
        rule.onNodeWithContentDescription("x^2").assertExists()
        // The unclosed \frac{1}{ cannot be parsed, so its source is shown as text wrapped in
        // dollars.
        rule.onNodeWithText("\$\\frac{1}{\$").assertExists()
    }

    @Test
    fun placeholderGrowsWithFormulaAndIsNullForBadOne() {
        var placeholders = emptyList<Placeholder?>()
        rule.setContent {
            // The remembered value is a function from source to placeholder, so it maps straight
            // over the list.
            placeholders = listOf("x", "x+y+z", "\\nope").map(rememberOrcaOrcexInlineMathPlaceholder())
        }
        rule.waitForIdle()
        // x+y+z is longer than x, so its placeholder must be wider.
        assertTrue(placeholders[1]!!.width.value > placeholders[0]!!.width.value)
        // The unknown command makes the placeholder null.
        assertNull(placeholders[2])
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun drawsDocumentMathInStartSlots() {
        rule.setContent {
            val placeholder = rememberOrcaOrcexInlineMathPlaceholder()
            Orca(
                "Area \$x^2\$.\n\n```math\n\\frac{1}{2}\n```\n",
                blockMathContent = { OrcaOrcexMath(it) },
                inlineMathContent = OrcaInlineContent(placeholder) { OrcaOrcexMath(it) },
            )
        }
        // The start parses off the main thread.
        rule.waitUntilAtLeastOneExists(hasContentDescription("\\frac{1}{2}"))
        rule.onNodeWithContentDescription("x^2").assertExists()
    }
}

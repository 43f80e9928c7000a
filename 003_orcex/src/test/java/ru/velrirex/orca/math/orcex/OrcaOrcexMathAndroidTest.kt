/*
 * Under Robolectric, checks that the Typeface overloads of block math and of the inline
 * placeholder factory both work: the formula is found by its source as content description, and a
 * placeholder is produced.
 */
package ru.velrirex.orca.math.orcex

import android.graphics.Typeface
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.text.Placeholder
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrcaOrcexMathAndroidTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun typefaceOverloadsDraw() {
        var placeholder: Placeholder? = null
        rule.setContent {
            OrcaOrcexMath("x^2", Typeface.DEFAULT)
            placeholder = rememberOrcaOrcexInlineMathPlaceholder(Typeface.DEFAULT)("x^2")
        }
        rule.onNodeWithContentDescription("x^2").assertExists()
        assertNotNull(placeholder)
    }
}

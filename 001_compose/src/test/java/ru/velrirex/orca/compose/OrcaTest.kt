/*
 * Compose UI tests of Orca's behaviour beyond drawing: link filtering, reparsing with a failing
 * parser, footnote navigation, task toggle indexes, overrides with custom keys and content types,
 * and streamed text. Each test sets content once, then drives it with clicks, state changes or the
 * given list state.
 */
package ru.velrirex.orca.compose

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import ru.velrirex.orca.core.OrcaBlock
import ru.velrirex.orca.core.OrcaInline
import ru.velrirex.orca.core.OrcaParseDiagnostics
import ru.velrirex.orca.core.OrcaParseError
import ru.velrirex.orca.core.OrcaParser

@OptIn(ExperimentalTestApi::class)
class OrcaTest {
    @get:Rule
    val composeRule = createComposeRule()

    /**
     * Waits up to five seconds for any node containing the text, since parsed content may appear
     * only after composition settles.
     */
    private fun waitForText(text: String) =
        composeRule.waitUntilAtLeastOneExists(hasText(text, substring = true), 5_000)

    @Test
    fun drawsTheDocumentAndFollowsOnlyAllowedLinks() {
        val clicked = mutableListOf<String>()
        composeRule.setContent {
            Orca("# Title\n\n[safe](https://example.org)\n\n[unsafe](javascript:alert(1))", onLinkClick = { clicked += it })
        }
        waitForText("Title")
        // The javascript: link is refused by the default policy, so only the https click reaches
        // onLinkClick.
        composeRule.onAllNodesWithText("safe").onFirst().performClick()
        composeRule.onAllNodesWithText("unsafe").onFirst().performClick()
        composeRule.runOnIdle { assertEquals(listOf("https://example.org"), clicked) }
    }

    @Test
    fun changedTextIsParsedAgainAndAThrowingParserKeepsTheOldDocument() {
        // The state-backed text lets the test change the markdown after composition.
        var markdown by mutableStateOf("first")
        val diagnostics = mutableListOf<OrcaParseDiagnostics>()
        val parser = object : OrcaParser() {
            // Throws only for `boom`, so the first two texts parse normally through the base
            // class.
            override fun parseWithDiagnostics(text: String) =
                if (text == "boom") throw IllegalStateException("broken") else super.parseWithDiagnostics(text)
        }
        composeRule.setContent {
            Orca(markdown, parser = parser, streamingDebounceMs = 50, onParseDiagnostics = { diagnostics += it })
        }
        waitForText("first")
        markdown = "second"
        waitForText("second")
        markdown = "boom"
        // Each parse reports its diagnostics once, so a third entry marks the failed `boom` parse.
        composeRule.waitUntil(5_000) { diagnostics.size == 3 }
        // The failed parse keeps the previous document on screen and reports the exception's
        // message as a ParserFailure.
        composeRule.onNodeWithText("second").assertExists()
        assertEquals(listOf(OrcaParseError.ParserFailure("broken")), diagnostics.last().errors)
    }

    @Test
    fun footnoteReferenceScrollsToTheNoteAndItsBackMarkScrollsBack() {
        val listState = LazyListState()
        val filler = (1..40).joinToString("\n\n") { "Filler $it" }
        composeRule.setContent {
            Orca("[^n]\n\n$filler\n\n[^n]: The note", Modifier.height(300.dp), listState = listState)
        }
        waitForText("Filler 1")
        // The reference is drawn as its number `1`; clicking it scrolls the 300 dp list to the
        // note at the bottom, and the back mark returns the list to its first item.
        composeRule.onNodeWithText("1").performClick()
        waitForText("The note")
        composeRule.onAllNodesWithText("↩", substring = true).onFirst().performClick()
        composeRule.waitUntil(5_000) { listState.firstVisibleItemIndex == 0 }
    }

    @Test
    fun taskClickReportsItsDocumentWideIndex() {
        val toggles = mutableListOf<Pair<Int, Boolean>>()
        composeRule.setContent {
            // The list inside the quote continues the count, so `three` is index 2.
            Orca("- [x] one\n- [ ] two\n\n> - [ ] three", onTaskToggle = { index, checked -> toggles += index to checked })
        }
        waitForText("three")
        // Clicks report the toggled state: the unchecked third box gives (2, true), then the
        // checked first box gives (0, false).
        composeRule.onAllNodes(isToggleable())[2].performClick()
        composeRule.onAllNodes(isToggleable())[0].performClick()
        composeRule.runOnIdle { assertEquals(listOf(2 to true, 0 to false), toggles) }
    }

    @Test
    fun overridesReplaceTheirKindsAndLambdasGiveKeys() {
        val listState = LazyListState()
        val heading: @Composable (OrcaBlock) -> Unit = { BasicText("custom heading") }
        val code: @Composable (OrcaInline) -> Unit = { BasicText("custom code") }
        composeRule.setContent {
            Orca(
                "# Head\n\ntext `code`",
                listState = listState,
                key = { "k-${it.key}" },
                contentType = { it.block::class },
                blockOverride = mapOf(OrcaBlock.Heading::class to heading),
                inlineOverride = mapOf(OrcaInline.Code::class to code),
            )
        }
        waitForText("custom heading")
        waitForText("custom code")
        // The heading override replaces the whole heading, so its source text is not drawn.
        composeRule.onNodeWithText("Head").assertDoesNotExist()
        // Both blocks fit on screen, so the visible items are all the items; their keys are the
        // positional `block-N` keys with the lambda's prefix.
        val items = listState.layoutInfo.visibleItemsInfo
        assertEquals(listOf("k-block-0", "k-block-1"), items.map { it.key })
        assertEquals(listOf(OrcaBlock.Heading::class, OrcaBlock.Paragraph::class), items.map { it.contentType })
    }

    @Test
    fun streamingStateShowsTheJoinedChunks() {
        lateinit var state: OrcaStreamingState
        composeRule.setContent {
            // A 10 ms frame interval lets appended chunks show quickly; orEmpty turns a null text
            // into an empty document.
            state = rememberOrcaStreamingState(frameIntervalMs = 10)
            Orca(state.text.value.orEmpty())
        }
        // The three appends in one idle pass are joined in order into a single text.
        composeRule.runOnIdle {
            state.append("Hello, ")
            state.append("streamed ")
            state.append("world")
        }
        waitForText("Hello, streamed world")
    }
}

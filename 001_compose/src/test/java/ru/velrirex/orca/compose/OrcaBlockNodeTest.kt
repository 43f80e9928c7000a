package ru.velrirex.orca.compose

import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.Clipboard
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable

@OptIn(ExperimentalTestApi::class, ExperimentalComposeUiApi::class)
class OrcaBlockNodeTest {
    @get:Rule
    val composeRule = createComposeRule()

    @Test
    fun everyKindShowsItsText() {
        val markdown = """
            # Title

            Some **bold** [link](https://example.com) and ${'$'}x^2${'$'}[^n].

            3. three

            - [x] done

            > quoted

            > [!WARNING]
            > careful

            ```kotlin
            val x = 1
            ```

            ```math
            a^2
            ```

            | H1 | H2 |
            |:---|---:|
            | c1 | c2 |

            ---

            ![shown](https://example.com/a.png)

            ![blocked](file:///a.png)

            Term
            : Meaning

            [^n]: Footnote text
        """.trimIndent()
        val images = mutableListOf<String>()
        val maths = mutableListOf<String>()
        composeRule.setContent {
            Orca(
                markdown = markdown,
                modifier = Modifier.requiredHeight(3000.dp),
                imageContent = { source, _ -> images += source },
                blockMathContent = { maths += it; BasicText("drawn math") },
            )
        }
        composeRule.waitUntilAtLeastOneExists(hasText("Title"))
        listOf(
            "Title", "bold", "\$x^2\$", "3.", "three", "done", "quoted", "Warning", "careful", "kotlin", "val x = 1",
            "drawn math", "H1", "H2", "c1", "c2", "blocked", "Term", "Meaning", "Footnote text", "↩",
        ).forEach { composeRule.onNode(hasText(it, substring = true), useUnmergedTree = true).assertExists(it) }
        assertEquals(listOf("https://example.com/a.png"), images.distinct())
        assertEquals(listOf("a^2"), maths.distinct())
    }

    @Test
    fun copyPutsCodeOnClipboardAndDetailsOpenAndClose() {
        var copied: ClipEntry? = null
        val clipboard = object : Clipboard {
            override suspend fun getClipEntry() = copied

            override suspend fun setClipEntry(clipEntry: ClipEntry?) {
                copied = clipEntry
            }
        }
        val markdown = "```\nfun a() = 1\nfun b() = 2\n```\n\n<details><summary>More</summary>\n\nHidden body\n\n</details>\n"
        composeRule.setContent {
            CompositionLocalProvider(LocalClipboard provides clipboard) { Orca(markdown = markdown) }
        }
        composeRule.waitUntilAtLeastOneExists(hasText("Copy"))
        composeRule.onNode(hasText("Copy")).performClick()
        composeRule.waitUntil { copied != null }
        assertEquals(
            "fun a() = 1\nfun b() = 2",
            (copied!!.nativeClipEntry as Transferable).getTransferData(DataFlavor.stringFlavor),
        )
        val body = hasText("Hidden body")
        composeRule.onNode(body, useUnmergedTree = true).assertDoesNotExist()
        composeRule.onNode(hasText("More", substring = true)).performClick()
        composeRule.onNode(body, useUnmergedTree = true).assertExists()
        composeRule.onNode(hasText("More", substring = true)).performClick()
        composeRule.onNode(body, useUnmergedTree = true).assertDoesNotExist()
    }
}

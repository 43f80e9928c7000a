/*
 * Draws a code block with a language label, a copy action, and line-numbered code coloured by a
 * regex. The syntax pattern has one capture group per token class. Each match is styled by
 * whichever group matched, and the span list is ordered to line up with those groups.
 */
package ru.velrirex.orca.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import ru.velrirex.orca.core.OrcaBlock
import java.awt.datatransfer.StringSelection

// Comments, strings, numbers and keywords of most C-like and script languages, in that order.
private val syntax = Regex(
    """(//.*|#.*|/\*[\s\S]*?\*/)|("(?:\\.|[^"\\\n])*"|'(?:\\.|[^'\\\n])*')|\b(\d+(?:\.\d+)?)\b|""" +
        """\b(fun|val|var|let|const|def|function|class|return|if|else|when|for|while|in|import|new|null|true|false)\b""",
)

/**
 * Draws a code block: a header with the language label and a "Copy" action that puts the code on
 * the clipboard, then the numbered, highlighted lines.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
internal fun OrcaNode.CodeBlock(block: OrcaBlock.CodeBlock) {
    val c = style.codeBlock
    val clipboard = LocalClipboard.current
    // Clipboard writes suspend, so the copy click launches into this composition's scope.
    val scope = rememberCoroutineScope()
    Column(Modifier.fillMaxWidth().clip(c.shape).border(1.dp, c.borderColor, c.shape)) {
        Row(Modifier.fillMaxWidth().background(c.headerBackground).padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The label appears only when a language is set; the spacer pushes Copy to the end
            // either way.
            block.language?.let {
                with(c.languageLabelStyle) { BasicText(it, Modifier.clip(shape).background(background).padding(padding), text) }
            }
            Spacer(Modifier.weight(1f))
            with(c.actionStyle) {
                // Copy puts the raw code on the clipboard as an AWT StringSelection, without the
                // colouring.
                BasicText(
                    "Copy",
                    Modifier.clip(shape).background(background)
                        .clickable { scope.launch { clipboard.setClipEntry(ClipEntry(StringSelection(block.code))) } }
                        .padding(padding),
                    text,
                )
            }
        }
        // Numbers and code share one row that scrolls horizontally, and softWrap is off, so a long
        // line scrolls instead of wrapping and each number stays level with its line.
        Row(Modifier.fillMaxWidth().background(c.bodyBackground).horizontalScroll(rememberScrollState()).padding(12.dp)) {
            // There is one number per element of lines(): code ending in a newline, such as a,
            // newline, b, newline, gives three elements and the numbers 1 to 3.
            BasicText(
                block.code.lines().indices.joinToString("\n") { "${it + 1}" },
                Modifier.padding(end = 12.dp),
                c.lineNumberStyle.copy(textAlign = TextAlign.End),
            )
            val highlighted = buildAnnotatedString {
                append(block.code)
                val spans = listOf(c.syntaxComment, c.syntaxString, c.syntaxNumber, c.syntaxKeyword)
                // The one group that matched picks the span.
                syntax.findAll(block.code).forEach {
                    // Group 0 is the whole match, and only one of groups 1 to 4 is set. So 42 sets
                    // group 3 and takes spans[2], the number style.
                    addStyle(spans[it.groups.indexOfLast { group -> group != null } - 1], it.range.first, it.range.last + 1)
                }
            }
            BasicText(highlighted, style = c.codeStyle, softWrap = false)
        }
    }
}

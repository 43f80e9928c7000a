/*
 * Opens a desktop Compose window that renders a Markdown file with Orca in a Material theme. Block
 * and inline math are drawn by orcex, images by a grey box, and link clicks and task toggles are
 * printed to the console. With streaming on, a launched effect appends the file to the streaming
 * state in pieces, and Orca is given that growing text instead of the whole file.
 */
package ru.velrirex.orca.example

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import java.io.File
import kotlinx.coroutines.delay
import ru.velrirex.orca.compose.Orca
import ru.velrirex.orca.compose.OrcaInlineContent
import ru.velrirex.orca.compose.material3.rememberOrcaMaterialStyle
import ru.velrirex.orca.compose.rememberOrcaStreamingState
import ru.velrirex.orca.math.orcex.OrcaOrcexMath
import ru.velrirex.orca.math.orcex.rememberOrcaOrcexInlineMathPlaceholder

/**
 * Shows the Markdown file named by the first non-flag argument (else `example/sample.md`, relative
 * to the repository root that `mvn -pl example exec:java` runs in); `--stream` feeds it in chunks.
 */
fun main(args: Array<String>) {
    // Flags are skipped when picking the path, so --stream may come before or after it.
    val markdown = File(args.firstOrNull { !it.startsWith("--") } ?: "example/sample.md").readText()
    val streaming = "--stream" in args
    application {
        Window(onCloseRequest = ::exitApplication, title = "Orca") {
            MaterialTheme {
                val state = rememberOrcaStreamingState()
                if (streaming) {
                    LaunchedEffect(Unit) {
                        // Eight characters every 30 ms: a 4000-character file takes 500 appends,
                        // so at least 15 seconds.
                        markdown.chunked(8).forEach {
                            state.append(it)
                            delay(30)
                        }
                    }
                }
                val placeholder = rememberOrcaOrcexInlineMathPlaceholder()
                // In streaming mode Orca sees only the text appended so far, read from the state's
                // text value, with null read as empty.
                Orca(
                    markdown = if (streaming) state.text.value.orEmpty() else markdown,
                    modifier = Modifier.padding(16.dp),
                    style = rememberOrcaMaterialStyle(),
                    onLinkClick = { println("Link: $it") },
                    imageContent = { _, description ->
                        Box(Modifier.size(240.dp, 120.dp).background(Color.LightGray), Alignment.Center) {
                            // An image without a description gets an empty label.
                            Text(description.orEmpty())
                        }
                    },
                    blockMathContent = { OrcaOrcexMath(it) },
                    inlineMathContent = OrcaInlineContent(placeholder) { OrcaOrcexMath(it) },
                    onTaskToggle = { index, checked -> println("Task $index: $checked") },
                )
            }
        }
    }
}

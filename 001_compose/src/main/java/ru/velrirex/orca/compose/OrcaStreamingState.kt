package ru.velrirex.orca.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Holds the raw markdown source for an Orca-rendered view and feeds new markdown into
 * the renderer on a fixed tick, so that streamed text is published at most once per
 * frame interval rather than on every incoming chunk.
 *
 * The consumer pushes raw chunks as they arrive from LLM streaming; the state decides
 * when the accumulated text is handed to the renderer.
 */
@Stable
public class OrcaStreamingState internal constructor(
    initialText: String,
    private val frameIntervalMs: Long,
    private val scope: CoroutineScope,
) {
    private val source = MutableStateFlow<String?>(initialText)
    private var paceJob: Job? = null
    /**
     * Starts equal to the published value, so no pacing happens until the first non-empty append.
     */
    private var appendTarget: String = initialText

    public val text: State<String?>
        @Composable get() = source.collectAsState()

    public fun append(delta: String) {
        if (delta.isEmpty()) {
            return
        }

        appendTarget += delta

        // While a pacing job runs, new deltas only extend appendTarget; the loop re-reads it each
        // tick, so chunks coalesce. Example: "a" is published, then "b" and "c" arrive within 80
        // ms, and the next tick publishes "abc" in one step.
        if (paceJob?.isActive == true) {
            return
        }

        paceJob = scope.launch {
            // Publish the accumulated text until the renderer has caught up with every appended chunk.
            while (source.value != appendTarget) {
                source.value = appendTarget
                delay(frameIntervalMs)
            }
        }
    }
}

@Composable
public fun rememberOrcaStreamingState(
    initialMarkdown: String = "",
    frameIntervalMs: Long = 80L,
): OrcaStreamingState {
    require(frameIntervalMs >= 0L) { "frameIntervalMs must be non-negative" }
    val scope = rememberCoroutineScope()
    // Keyed on scope and interval only, so a later initialMarkdown value does not reset existing
    // state.
    return remember(scope, frameIntervalMs) {
        OrcaStreamingState(initialMarkdown, frameIntervalMs, scope)
    }
}

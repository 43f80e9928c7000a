/*
 * Parses the markdown in a long-running effect and shows the resulting top-level blocks as lazy
 * list items. The effect writes documentState, and composition reads it. Block keys, footnote
 * numbers, footnotes-block positions, the key-to-index map and task indices are recomputed only
 * when a new document arrives. Footnote history and the active footnote sit outside the document,
 * so they survive reparses. Each item gets all of this through one OrcaItemContent, and task
 * interaction comes down as composition locals.
 */
package ru.velrirex.orca.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Ref
import kotlin.reflect.KClass
import ru.velrirex.orca.core.OrcaBlock
import ru.velrirex.orca.core.OrcaDocument
import ru.velrirex.orca.core.OrcaInline
import ru.velrirex.orca.core.OrcaParseDiagnostics
import ru.velrirex.orca.core.OrcaParser

/**
 * One top-level block of the document with the string key that footnote navigation uses for it.
 */
public data class OrcaRenderBlock(
    val block: OrcaBlock,
    val key: String,
)

/**
 * Renders [markdown] as a lazy list of its blocks.
 *
 * The first text is parsed at once, later changes after [streamingDebounceMs]; a parse that throws
 * keeps the previous document and reports a ParserFailure to [onParseDiagnostics]. A non-null
 * [parseCacheKey] lets [parser] answer an unchanged text from its cache.
 *
 * @param onLinkClick called with a link's URL when [securityPolicy] allows it as a link.
 * @param key the lazy item key of a block; null leaves the list's own key.
 * @param contentType the lazy item content type of a block.
 * @param blockOverride draws a block kind, by its exact class, instead of the renderer.
 * @param inlineOverride draws an inline kind, by its exact class, instead of the renderer.
 * @param onTaskToggle called with a task's document-wide index and its new checked value; without
 *   it task boxes are not interactive.
 * @param taskCheckboxContent draws a task box instead of the styled one.
 */
@Composable
public fun Orca(
    markdown: String,
    modifier: Modifier = Modifier,
    style: OrcaStyle = OrcaDefaults.adaptiveStyle(),
    parser: OrcaParser = remember { OrcaParser() },
    parseCacheKey: Any? = null,
    streamingDebounceMs: Long = 0L,
    onParseDiagnostics: ((OrcaParseDiagnostics) -> Unit)? = null,
    onLinkClick: (String) -> Unit = {},
    securityPolicy: OrcaSecurityPolicy = OrcaSecurityPolicy.Default,
    key: (OrcaRenderBlock) -> Any? = DefaultItemKey,
    contentType: (OrcaRenderBlock) -> Any? = { null },
    blockOverride: Map<KClass<out OrcaBlock>, @Composable (OrcaBlock) -> Unit> = emptyMap(),
    inlineOverride: Map<KClass<out OrcaInline>, @Composable (OrcaInline) -> Unit> = emptyMap(),
    imageContent: OrcaImageBlockContent = null,
    inlineImageContent: OrcaInlineImageContent = null,
    blockMathContent: OrcaBlockMathContent = null,
    inlineMathContent: OrcaInlineMathContent = null,
    onTaskToggle: ((taskIndex: Int, checked: Boolean) -> Unit)? = null,
    taskCheckboxContent: (@Composable (checked: Boolean, interactive: Boolean, onToggle: (Boolean) -> Unit) -> Unit)? = null,
    listState: LazyListState = rememberLazyListState(),
) {
    // Starts as an empty document, so the list has no items until the collector writes its first
    // parse.
    val documentState = remember { mutableStateOf(OrcaDocument(emptyList())) }
    // Both values are read through State, so the running effect sees the newest text and callback
    // without restarting.
    val latestMarkdownState = rememberUpdatedState(markdown)
    val latestOnParseDiagnosticsState = rememberUpdatedState(onParseDiagnostics)
    // Only a new parser, cache key or debounce restarts collection, with fresh refs, so nothing
    // carries over from the previous run. Text changes arrive through the flow instead.
    LaunchedEffect(parser, parseCacheKey, streamingDebounceMs) {
        // snapshotFlow emits when the markdown changes and skips a value equal to the last one it
        // emitted.
        snapshotFlow { latestMarkdownState.value }.collect(
            ParsedDocumentCollector(
                hasParsedInput = Ref.BooleanRef(),
                streamingDebounceMs = streamingDebounceMs,
                lastParsedInput = Ref.ObjectRef(),
                latestMarkdownState = latestMarkdownState,
                parseCacheKey = parseCacheKey,
                parser = parser,
                documentState = documentState,
                latestOnParseDiagnosticsState = latestOnParseDiagnosticsState,
            ),
        )
    }

    val document = documentState.value
    val items = remember(document) {
        // Keys are positional: the third block is block-2 in every document, whatever its content.
        document.blocks.mapIndexed { index, block -> OrcaRenderBlock(block, "block-$index") }
    }
    // Footnotes are numbered in the order of their definitions, which the parser sorts by first
    // reference.
    val footnoteNumbers = remember(document) {
        // The definitions of all footnotes blocks form one sequence, so blocks that define [a, b]
        // and [c] give a=1, b=2, c=3. A repeated label keeps the number of its last definition.
        document.blocks.filterIsInstance<OrcaBlock.Footnotes>().flatMap { it.definitions }
            .withIndex().associate { (index, definition) -> definition.label to index + 1 }
    }
    val footnoteBlockIndices = remember(items) {
        // Pairs each footnotes block with its position in items; findFootnoteBlockIndex returns
        // that position.
        items.withIndex().filter { FootnotesPredicate(it.value.block) }.map { it.value to it.index }
    }
    // Maps a key such as block-4 back to 4, so a popped source key can be scrolled to.
    val blockIndexByKey = remember(items) { items.withIndex().associate { it.value.key to it.index } }
    // Remembered without a key, so the back history and the highlight outlive new documents.
    val footnoteSourceStack = remember { mutableStateMapOf<String, List<String>>() }
    val activeFootnoteLabel = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    val latestOnLinkClick = rememberUpdatedState(onLinkClick)
    // Rebuilt only when the policy changes. The callback is read through state, so a new lambda on
    // each recomposition costs nothing, and a URL the policy rejects is dropped without a call.
    val wrappedLinkClick = remember(securityPolicy) {
        { url: String -> if (securityPolicy.isAllowed(OrcaUrlType.LINK, url)) latestOnLinkClick.value(url) }
    }
    val taskIndices = remember(document) { buildTaskIndices(document.blocks) }
    // Null without onTaskToggle, which leaves every task box non-interactive.
    val taskInteraction = onTaskToggle?.let { OrcaTaskListInteraction(taskIndices, it) }

    val content = OrcaItemContent(
        items = items,
        blockOverride = blockOverride,
        style = style,
        wrappedLinkClick = wrappedLinkClick,
        securityPolicy = securityPolicy,
        footnoteNumbers = footnoteNumbers,
        footnoteSourceStack = footnoteSourceStack,
        activeFootnoteLabel = activeFootnoteLabel,
        footnoteBlockIndices = footnoteBlockIndices,
        scope = scope,
        listState = listState,
        blockIndexByKey = blockIndexByKey,
        imageContent = imageContent,
        inlineImageContent = inlineImageContent,
        blockMathContent = blockMathContent,
        inlineMathContent = inlineMathContent,
        inlineOverride = inlineOverride,
    )
    // The locals let a task box deep inside nested lists reach the interaction without passing it
    // through every node.
    CompositionLocalProvider(
        LocalOrcaTaskInteraction provides taskInteraction,
        LocalOrcaTaskCheckboxContent provides taskCheckboxContent,
    ) {
        // Top-level blocks are 12dp apart, wider than the 8dp used between nested blocks.
        LazyColumn(modifier, state = listState, verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // One item per top-level block; the key and content-type lookups get the same items
            // list that Content indexes into.
            items(
                count = items.size,
                key = ItemKeyLookup(key, items),
                contentType = ContentTypeLookup(contentType, items),
            ) { index ->
                with(content) { Content(index) }
            }
        }
    }
}

/*
 * Renders one lazy-list item by index. If an override is registered for the block's class, that
 * override draws the block. Otherwise the default OrcaBlockNode draws it with the shared style,
 * link handler, security policy and footnote numbering. Two footnote click handlers are built from
 * the same scope, list state, source stack and active label that every item receives. That shared
 * state is how footnote navigation started in one item can be seen in the others.
 */
package ru.velrirex.orca.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.CoroutineScope
import ru.velrirex.orca.core.OrcaBlock
import ru.velrirex.orca.core.OrcaInline
import kotlin.reflect.KClass

internal class OrcaItemContent(
    val items: List<OrcaRenderBlock>,
    val blockOverride: Map<KClass<out OrcaBlock>, @Composable (OrcaBlock) -> Unit>,
    val style: OrcaStyle,
    val wrappedLinkClick: (String) -> Unit,
    val securityPolicy: OrcaSecurityPolicy,
    val footnoteNumbers: Map<String, Int>,
    val footnoteSourceStack: SnapshotStateMap<String, List<String>>,
    val activeFootnoteLabel: MutableState<String?>,
    val footnoteBlockIndices: List<Pair<OrcaRenderBlock, Int>>,
    val scope: CoroutineScope,
    val listState: LazyListState,
    val blockIndexByKey: Map<String, Int>,
    val imageContent: OrcaImageBlockContent,
    val inlineImageContent: OrcaInlineImageContent,
    val blockMathContent: OrcaBlockMathContent,
    val inlineMathContent: OrcaInlineMathContent,
    val inlineOverride: Map<KClass<out OrcaInline>, @Composable (OrcaInline) -> Unit>,
) {
    /**
     * Reads items[index] without a bounds check, so the index must come from the lazy list built
     * over this same items list. Overrides are looked up by the block's exact runtime class, so an
     * entry registered for a supertype does not match a subclass.
     */
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val item = items[index]
        // The run branch executes only when no override exists. An override's invoke returns Unit,
        // never null, so it fully replaces the default node.
        blockOverride[item.block::class]?.invoke(item.block) ?: run {
            // Reading the state's value during composition subscribes this item to it, so the item
            // recomposes whenever the active footnote label changes.
            val activeLabel = activeFootnoteLabel.value
            // Коллбеки переходов по сноскам пересоздаются только при смене их зависимостей.
            val onFootnoteClick = remember(footnoteSourceStack, activeFootnoteLabel, footnoteBlockIndices, scope, listState) {
                FootnoteReferenceClickHandler(scope, footnoteBlockIndices, listState, footnoteSourceStack, activeFootnoteLabel)
            }
            val onFootnoteBack = remember(footnoteSourceStack, activeFootnoteLabel, blockIndexByKey, scope, listState) {
                FootnoteBackClickHandler(blockIndexByKey, scope, listState, footnoteSourceStack, activeFootnoteLabel)
            }
            OrcaBlockNode(
                block = item.block,
                style = style,
                onLinkClick = wrappedLinkClick,
                securityPolicy = securityPolicy,
                footnoteNumbers = footnoteNumbers,
                itemKey = item.key,
                activeFootnoteLabel = activeLabel,
                onFootnoteReferenceClick = onFootnoteClick,
                onBackToSource = onFootnoteBack,
                imageContent = imageContent,
                inlineImageContent = inlineImageContent,
                blockMathContent = blockMathContent,
                inlineMathContent = inlineMathContent,
                inlineOverride = inlineOverride,
            )
        }
    }
}

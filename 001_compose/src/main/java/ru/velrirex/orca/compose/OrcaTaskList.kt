/*
 * Numbers every task list item in a block tree and provides composition locals for task toggling
 * and custom checkbox drawing. buildTaskIndices walks the blocks depth-first, so the indices
 * follow reading order.
 */
package ru.velrirex.orca.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import ru.velrirex.orca.core.OrcaBlock

internal val LocalOrcaTaskInteraction = staticCompositionLocalOf<OrcaTaskListInteraction?> { null }

/**
 * Optional custom checkbox content, receiving the checked state, whether it is
 * interactive, and the toggle callback.
 */
internal val LocalOrcaTaskCheckboxContent =
    staticCompositionLocalOf<(@Composable (checked: Boolean, interactive: Boolean, onToggle: (Boolean) -> Unit) -> Unit)?> { null }

/**
 * A top-level task item, then a plain item holding a nested task, then another task, get 0, 1 and
 * 2.
 */
internal fun buildTaskIndices(blocks: List<OrcaBlock>): Map<TaskItemKey, Int> {
    // A linked map keeps insertion order, so iteration matches index order.
    val result = linkedMapOf<TaskItemKey, Int>()
    var next = 0
    // Depth-first walk numbering task items in document order.
    fun walkBlocks(blocks: List<OrcaBlock>) {
        blocks.forEach { block ->
            when (block) {
                is OrcaBlock.ListBlock -> block.items.forEach { item ->
                    if (item.taskState != null) {
                        // A parent item is numbered before its own children.
                        result[TaskItemKey(item)] = next
                        next += 1
                    }
                    // Non-task items are also descended, so tasks nested under them still get
                    // indices.
                    walkBlocks(item.blocks)
                }
                is OrcaBlock.Quote -> walkBlocks(block.blocks)
                is OrcaBlock.Admonition -> walkBlocks(block.blocks)
                is OrcaBlock.Details -> walkBlocks(block.blocks)
                is OrcaBlock.DefinitionList -> block.items.forEach { item ->
                    item.definitions.forEach { definition ->
                        walkBlocks(definition)
                    }
                }
                is OrcaBlock.Footnotes -> block.definitions.forEach { definition ->
                    walkBlocks(definition.blocks)
                }
                else -> Unit
            }
        }
    }
    walkBlocks(blocks)
    return result
}

/*
 * Tracks footnote navigation as a stack of source block keys for each label. A reference click
 * pushes its block and makes the label active, and a back click pops the newest key and goes
 * there. The stack map and the active label are shared Compose state that the renderer reads.
 */
package ru.velrirex.orca.compose

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import ru.velrirex.orca.core.OrcaBlock

/**
 * Pushes the block that holds the reference onto the label's stack, marks the footnote active and
 * then navigates to it.
 */
internal fun onFootnoteReferenceClick(
    stack: SnapshotStateMap<String, List<String>>,
    activeLabelState: MutableState<String?>,
    label: String,
    sourceBlockKey: String,
    navigate: () -> Unit,
) {
    // Assigning a new list is the write the snapshot map observes: clicks on label a from block-2
    // and then block-5 leave [block-2, block-5].
    stack[label] = stack[label].orEmpty() + sourceBlockKey
    activeLabelState.value = label
    navigate()
}

/**
 * Pops the newest source block of the label and navigates back to it; an empty stack does
 * nothing. The footnote stays active while sources remain on its stack.
 */
internal fun onFootnoteBackClick(
    stack: SnapshotStateMap<String, List<String>>,
    activeLabelState: MutableState<String?>,
    label: String,
    navigate: (sourceBlockKey: String) -> Unit,
) {
    val sources = stack[label].orEmpty()
    val sourceBlockKey = sources.lastOrNull() ?: return
    if (sources.size > 1) stack[label] = sources.dropLast(1) else stack.remove(label)
    // Only the last pop clears the label, and only if that label is still the active one.
    if (sources.size == 1 && activeLabelState.value == label) activeLabelState.value = null
    navigate(sourceBlockKey)
}

/** The list index of the footnotes block that defines [label], or null when none does. */
internal fun findFootnoteBlockIndex(
    footnoteBlockIndices: List<Pair<OrcaRenderBlock, Int>>,
    label: String,
): Int? = footnoteBlockIndices.firstOrNull { (item, _) ->
    (item.block as? OrcaBlock.Footnotes)?.definitions?.any { it.label == label } == true
}?.second

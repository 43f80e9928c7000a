/*
 * Turns a click on a footnote reference into a scroll to that footnote's block. The label and the
 * key of the clicked block go, with the shared source stack and active-label state, to
 * onFootnoteReferenceClick. The target row is looked up by label in footnoteBlockIndices only if
 * that function runs the trailing lambda.
 */
package ru.velrirex.orca.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FootnoteReferenceClickHandler(
    private val scope: CoroutineScope,
    private val footnoteBlockIndices: List<Pair<OrcaRenderBlock, Int>>,
    private val listState: LazyListState,
    private val footnoteSourceStack: SnapshotStateMap<String, List<String>>,
    private val activeFootnoteLabelState: MutableState<String?>,
) : (String, String) -> Unit {
    override fun invoke(label: String, sourceBlockKey: String) {
        onFootnoteReferenceClick(footnoteSourceStack, activeFootnoteLabelState, label, sourceBlockKey) {
            val targetIndex = findFootnoteBlockIndex(footnoteBlockIndices, label)
            // A null index from findFootnoteBlockIndex launches no scroll. The animation runs in
            // scope, not inside invoke.
            targetIndex?.let { index -> scope.launch { listState.animateScrollToItem(index) } }
        }
    }
}

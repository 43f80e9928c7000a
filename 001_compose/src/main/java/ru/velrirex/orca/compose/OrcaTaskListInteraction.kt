package ru.velrirex.orca.compose

import ru.velrirex.orca.core.OrcaListItem

/**
 * Maps task list items to their document-wide checkbox index and carries the
 * callback invoked when a checkbox is toggled.
 */
internal class OrcaTaskListInteraction(
    private val indices: Map<TaskItemKey, Int>,
    val onTaskToggle: (taskIndex: Int, checked: Boolean) -> Unit,
) {
    /**
     * Null when buildTaskIndices did not number this item, e.g. it has no task state.
     */
    fun indexOf(item: OrcaListItem): Int? = indices[TaskItemKey(item)]
}

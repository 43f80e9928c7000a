package ru.velrirex.orca.compose

import ru.velrirex.orca.core.OrcaListItem

/**
 * Wrapper that gives OrcaListItem reference equality when used as a key.
 */
class TaskItemKey(private val item: OrcaListItem) {

    override fun equals(other: Any?): Boolean {
        return other is TaskItemKey && other.item === this.item
    }

    /**
     * Equal references always give equal hashes, so this stays consistent with equals.
     */
    override fun hashCode(): Int {
        return item.hashCode()
    }
}

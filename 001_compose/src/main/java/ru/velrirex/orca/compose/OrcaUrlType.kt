package ru.velrirex.orca.compose

/**
 * Kind of URL: either a link target or an image source.
 */
enum class OrcaUrlType {
    /** Link URL */
    LINK,

    /** Image URL */
    IMAGE
}

/*
 * A yes-or-no check asked before a link is followed or an image source loaded; the default judges
 * by URL scheme alone.
 */
package ru.velrirex.orca.compose

/**
 * Decides whether a link may be followed or an image source loaded.
 */
public fun interface OrcaSecurityPolicy {
    public fun isAllowed(type: OrcaUrlType, url: String): Boolean

    public companion object {
        /**
         * Allows web (`http:`, `https:`) and scheme-less (relative) URLs; refuses `javascript:`,
         * `data:`, `file:` and every other scheme.
         */
        public val Default: OrcaSecurityPolicy = OrcaSecurityPolicy { _, url ->
            val scheme = Regex("^\\s*([A-Za-z][A-Za-z0-9+.-]*):").find(url)?.groupValues?.get(1)?.lowercase()
            scheme == null || scheme == "http" || scheme == "https"
        }
    }
}

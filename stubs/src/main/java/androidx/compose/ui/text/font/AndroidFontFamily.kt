// A stand-in for Compose for Android's FontFamily(Typeface).
@file:JvmName("AndroidFontFamilyStandIn")

package androidx.compose.ui.text.font

import android.graphics.Typeface

/** Maps [typeface] to the system family it names. */
public fun FontFamily(typeface: Typeface): FontFamily = when (typeface) {
    // Other typefaces give FontFamily.Default here; Compose for Android builds a family from the
    // given typeface itself.
    Typeface.MONOSPACE -> FontFamily.Monospace
    Typeface.SERIF -> FontFamily.Serif
    else -> FontFamily.Default
}

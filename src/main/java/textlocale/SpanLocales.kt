package textlocale

import java.util.Locale

/** One locale of a text span. */
class SpanLocale(val javaLocale: Locale)

/** The locales of a text span, first preferred. */
class SpanLocales(val locales: List<SpanLocale>) : Iterable<SpanLocale> {
    override fun iterator(): Iterator<SpanLocale> = locales.iterator()
}

package effect

/** The transparent effect screen's view model, under the names some callers use. */
typealias TransparentEffectViewModel = EffectHolder

typealias EffectViewModel = EffectHolder

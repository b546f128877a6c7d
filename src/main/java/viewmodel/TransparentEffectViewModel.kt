package viewmodel

/** The transparent effect screen's view model, under the name some callers use. */
typealias TransparentEffectViewModel = effect.EffectHolder

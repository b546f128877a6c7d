package viewmodel

/** The screens' view model base class under the name these callers use. */
typealias BaseViewModel = base.BaseViewModel

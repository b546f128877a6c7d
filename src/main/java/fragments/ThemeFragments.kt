package fragments

/** The theme list pages, under the names the theme page factory uses. */
typealias NetThemeFragment = theme.ui.NetThemeListFragment

typealias CustomThemeFragment = theme.ui.CustomThemeListFragment

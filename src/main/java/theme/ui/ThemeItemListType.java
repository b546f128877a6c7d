/*
 * Gson TypeToken subclass that keeps the generic type List<? extends CustomTheme> at runtime, so
 * JSON can be converted to and from a list of custom themes.
 */
package theme.ui;

import com.google.gson.reflect.TypeToken;

import customtheme.CustomTheme;

import java.util.List;

public final class ThemeItemListType extends TypeToken<List<? extends CustomTheme>> {
}

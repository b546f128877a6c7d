/*
 * Captures the List<? extends CustomTheme> type so Gson can deserialize JSON arrays into it.
 */
package theme.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import customtheme.CustomTheme;

public final class ThemeItemListTypeToken extends TypeToken<List<? extends CustomTheme>> {
}

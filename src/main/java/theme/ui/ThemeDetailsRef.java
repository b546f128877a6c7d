package theme.ui;

/**
 * The theme list listener as the list adapter holds it.
 */
public interface ThemeDetailsRef extends ThemeListListener {
}

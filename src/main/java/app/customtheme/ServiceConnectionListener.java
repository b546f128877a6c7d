package app.customtheme;

/**
 * A party told when the sticker service connects or disconnects (the sticker theme view model).
 */
public interface ServiceConnectionListener {
}

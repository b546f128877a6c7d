/*
 * Holds a compiled regex matching "&order=" followed by one or more digits.
 */
package app.home.preference;

import java.util.regex.Pattern;

public abstract class UrlPatterns {
    public static final Pattern orderPattern = Pattern.compile("&order=\\d+");
}

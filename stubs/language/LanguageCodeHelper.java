// Stand-in for the language-code helper of a vendor language library that the upgrade library
// checks for by class (LanguageUtils.getLanguageCode); it is not served. Only its presence is
// used.
package language;

public final class LanguageCodeHelper {
}

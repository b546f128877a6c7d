package provider;

import java.util.List;

/**
 * Supplies a list of package names.
 */
public interface PackageNamesProvider {
    List<String> getPackageNames();
}

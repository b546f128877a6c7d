/*
 * Exposes a one-entry package-name list through PackageNamesProvider. It also keeps a lazily built
 * value, created in the static initializer from a LazyFactory, which assertNoBinding reads on each
 * call.
 */
package account;

import app.lazy.LazyFactory;
import app.util2.CommonUtils;

import java.util.List;

import kotlin.Lazy;
import lazyutil.LazyHelper;
import provider.PackageNamesProvider;

public final class BindAccountWhitelist implements PackageNamesProvider {
  public static final BindAccountWhitelist INSTANCE = new BindAccountWhitelist();
  public static final List<String> bindAccounts = CommonUtils.listOf("com.vivo.service.account.BindAccountManager");
  public static final Lazy blockedCheck;

  @Override
  public List<String> getPackageNames() {
    return bindAccounts;
  }

  // Fails whenever the lazily resolved value is present.
  public static final void assertNoBinding() {
    if (blockedCheck.getValue() != null) {
      throw new ClassCastException();
    }
  }

  static {
    blockedCheck = LazyHelper.createUnsafeLazy(new LazyFactory(22));
  }
}

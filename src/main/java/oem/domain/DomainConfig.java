/*
 * Holds a domain name; subclasses resolve keys to strings and report availability.
 */
package oem.domain;

public abstract class DomainConfig {

  public final String domain;

  public DomainConfig(String domain) {
    this.domain = domain;
  }

  public abstract String resolve(String key);

  public abstract boolean isAvailable();
}

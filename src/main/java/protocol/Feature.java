/*
 * An immutable pair of feature ID and version with value equality. Two Feature objects are equal
 * exactly when both ints match, and hashCode uses the same two fields, so equal features collide
 * in hash-based collections.
 */
package protocol;

import java.util.Objects;

/** 特性描述 */
public final class Feature {
  /* 特性ID */
  public final int featureId;

  /* 特性版本 */
  public final int version;

  public Feature(int featureId, int version) {
    this.featureId = featureId;
    this.version = version;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;

    Feature feature = (Feature) obj;
    return this.featureId == feature.featureId && this.version == feature.version;
  }

  @Override
  public final int hashCode() {
    return Objects.hash(this.featureId, this.version);
  }

  @Override
  public final String toString() {
    return "Feature{" + "featureId=" + featureId + ", version=" + version + '}';
  }
}

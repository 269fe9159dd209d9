/*
 * Value object for a storefront id; two instances are equal, and share a hash, exactly when their
 * ids are equal.
 */
package device.locale;

import kotlin.jvm.internal.Intrinsics;

import unnamed.CommonUtils;

public final class StoreFront {
  public final String id;

  public StoreFront(String id) {
    // Rejects a null id at construction, so equality and hashing always see a string.
    Intrinsics.checkNotNullParameter(id, "id");
    this.id = id;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else {
      return other instanceof StoreFront &&
              Intrinsics.areEqual(id, ((StoreFront) other).id);
    }
  }

  @Override
  public int hashCode() {
    var value = id;
    return value != null ? value.hashCode() : 0;
  }

  @Override
  public String toString() {
    return CommonUtils.appendTwoStrings(new StringBuilder("StoreFront(id="), id, ")");
  }
}

/*
 * Wraps a country code string as a value compared by its contents, and builds once, at class load,
 * a set of accepted codes from the platform's ISO country list plus one extra code. The nested
 * validator checks candidate strings against that set, and the resolvers in this package call it
 * before wrapping a code.
 */
package device.locale;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.SetsKt;

import unnamed.CommonUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Value object holding a country code.
 */
public final class CountryCode {
  /**
   * May be null; equals and hashCode both handle that case.
   */
  public final String countryCode;

  public CountryCode(String countryCode) {

    this.countryCode = countryCode;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else {
      return other instanceof CountryCode && Intrinsics.areEqual(countryCode, ((CountryCode) other).countryCode);
    }
  }

  @Override
  public int hashCode() {
    var code = countryCode;
    return code != null ? code.hashCode() : 0;
  }

  @Override
  public String toString() {
    return CommonUtils.appendTwoStrings(new StringBuilder("CountryCode(code="), countryCode, ")");
  }

  /**
   * Checks a code against the ISO country codes and "XK".
   */
  public static final class CountryCodeValidator {
    /**
     * Null is treated as empty and blank input fails at once; otherwise the set is scanned for an
     * exact, case-sensitive match, so "us" fails where "US" passes.
     */
    public static boolean isValid(String countryCode) {
      var countries = validCountries;
      countryCode = (countryCode != null ? countryCode : "");
      if (!kotlin.text.StringsKt.isBlank(countryCode)
              && !(countries instanceof Collection &&
              countries.isEmpty())) {
        var iterator = countries.iterator();
        while (iterator.hasNext()) {
          if (Intrinsics.areEqual((String) iterator.next(), countryCode)) {
            return true;
          }
        }
      }
      return false;
    }
  }
  /**
   * Filled in by the static block below; insertion order puts the ISO codes first and the extra
   * code last.
   */
  public static final LinkedHashSet validCountries;
  static {
    var otherCountries = new String[]{"XK"};
    var extraCountries = new HashSet(kotlin.collections.MapsKt.mapCapacity(1));
    extraCountries.add(otherCountries[0]);
    var isoCountries = Locale.getISOCountries();
    Intrinsics.checkNotNullExpressionValue(isoCountries, "Locale.getISOCountries()");
    Set isoCountrySet;
    // Zero, one and many codes take separate branches, but each branch yields a set with the same
    // members as the array.
    if (isoCountries.length == 0) {
      isoCountrySet = SetsKt.emptySet();
    } else if (isoCountries.length == 1) {
      isoCountrySet = Collections.singleton(isoCountries[0]);
      Intrinsics.checkNotNullExpressionValue(isoCountrySet, "singleton(element)");
    } else {
      isoCountrySet = new LinkedHashSet(kotlin.collections.MapsKt.mapCapacity(isoCountries.length));
      for (String country : isoCountries) {
        isoCountrySet.add(country);
      }
    }
    validCountries = new LinkedHashSet(kotlin.collections.MapsKt.mapCapacity(isoCountrySet.size() + extraCountries.size()));
    validCountries.addAll((Collection) isoCountrySet);
    kotlin.collections.CollectionsKt.toCollection(extraCountries, validCountries);
  }
}

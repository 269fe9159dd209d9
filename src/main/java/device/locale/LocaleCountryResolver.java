/*
 * Reads the country of the preset locale, or of the default supplier's locale when no preset is
 * set, and wraps it only if the validator accepts it.
 */
package device.locale;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public final class LocaleCountryResolver implements CountryResolver {
  @Override
  public CountryCode resolve(DeviceConfiguration deviceConfiguration) {
    Intrinsics.checkNotNullParameter(deviceConfiguration, "deviceConfiguration");
    var country = ((Locale) deviceConfiguration.presetLocale != null ?
            (Locale) deviceConfiguration.presetLocale :
            (Locale) ((kotlin.jvm.functions.Function0) deviceConfiguration.defaultLocaleProvider).invoke()).getCountry();
    Intrinsics.checkNotNullExpressionValue(country,
            "(presetLocale ?: getDefaultLocale()).country");
    // An empty country, as in a language-only locale, gives null.
    return CountryCode.CountryCodeValidator.isValid(country) ? new CountryCode(country) : null;
  }
}

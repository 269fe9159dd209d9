/*
 * Derives a country from the language of the preset locale, or of the supplied default locale when
 * no preset is set, and returns it only if the validator accepts it.
 */
package device.locale;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public final class LanguageCountryResolver implements CountryResolver {
  @Override
  public CountryCode resolve(DeviceConfiguration deviceConfiguration) {
    Intrinsics.checkNotNullParameter(deviceConfiguration, "deviceConfiguration");
    var language = ((Locale) deviceConfiguration.presetLocale !=
            null ?
            (Locale) deviceConfiguration.presetLocale :
            (Locale) ((kotlin.jvm.functions.Function0) deviceConfiguration.defaultLocaleProvider).invoke()).getLanguage();
    Intrinsics.checkNotNullExpressionValue(language,
            "(presetLocale ?: getDefaultLocale()).language");
    // Underscores become hyphens so forLanguageTag can parse the tag; a bare subtag such as "en"
    // parses to a locale with an empty country, which isValid rejects, giving null.
    language = kotlin.text.StringsKt.replace(language, "_", "-", false);
    var locale = Locale.forLanguageTag(language);
    Intrinsics.checkNotNullExpressionValue(locale, "locale");
    var country = locale.getCountry();
    if (CountryCode.CountryCodeValidator.isValid(country)) {
      Intrinsics.checkNotNullExpressionValue(country, "countryCode");
      return new CountryCode(country);
    }
    return null;
  }
}

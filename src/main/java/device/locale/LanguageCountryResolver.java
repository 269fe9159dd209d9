package device.locale;

import app.util.kotlin.g_2;

import java.util.Locale;

public final class LanguageCountryResolver implements CountryResolver {
  @Override
  public CountryCode resolve(DeviceConfiguration deviceConfiguration) {
    g_2.g(deviceConfiguration, "deviceConfiguration");
    var language = ((Locale) deviceConfiguration.presetLocale !=
            null ?
            (Locale) deviceConfiguration.presetLocale :
            (Locale) ((fh.a_2) deviceConfiguration.defaultLocaleProvider).invoke()).getLanguage();
    g_2.f(language,
            "(presetLocale ?: getDefaultLocale()).language");
    // Underscores become hyphens so forLanguageTag reads "en_US" as "en-US", which gives the
    // country "US".
    language = mh.h_2.D0(language, "_", "-");
    var locale = Locale.forLanguageTag(language);
    g_2.f(locale, "locale");
    var country = locale.getCountry();
    // A tag without a region gives no valid country, so null is returned.
    if (CountryCode.CountryCodeValidator.isValid(country)) {
      g_2.f(country, "countryCode");
      return new CountryCode(country);
    }
    return null;
  }
}

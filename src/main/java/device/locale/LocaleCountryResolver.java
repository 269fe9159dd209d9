package device.locale;

import app.util.kotlin.g_2;

import java.util.Locale;

public final class LocaleCountryResolver implements CountryResolver {
  @Override
  public CountryCode resolve(DeviceConfiguration deviceConfiguration) {
    g_2.g(deviceConfiguration, "deviceConfiguration");
    // The preset locale wins, and the default provider is called only when none is preset. A code
    // that fails validation yields null.
    var country = ((Locale) deviceConfiguration.presetLocale != null ?
            (Locale) deviceConfiguration.presetLocale :
            (Locale) ((fh.a_2) deviceConfiguration.defaultLocaleProvider).invoke()).getCountry();
    g_2.f(country,
            "(presetLocale ?: getDefaultLocale()).country");
    return CountryCode.CountryCodeValidator.isValid(country) ? new CountryCode(country) : null;
  }
}

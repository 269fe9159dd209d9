/*
 * Contract mapping a DeviceConfiguration to a CountryCode; implementations here return null when
 * none fits.
 */
package device.locale;

public interface CountryResolver {
  CountryCode resolve(DeviceConfiguration deviceConfiguration);
}

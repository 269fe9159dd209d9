/*
 * Pairs a DeviceConfiguration with the resolver to apply to it, both set once in the constructor,
 * and exposes a shared StoreFront whose id is "-".
 */
package device.locale;

public final class ResolverChain implements CountryCodeProvider {
  @Deprecated
  public static final StoreFront DASH_STOREFRONT = new StoreFront("-");
  public final DeviceConfiguration deviceConfiguration;
  public final CountryResolver resolver;

  public ResolverChain(DeviceConfiguration deviceConfiguration, FirstMatchingResolver resolver) {

    this.deviceConfiguration = deviceConfiguration;
    this.resolver = resolver;
  }
}

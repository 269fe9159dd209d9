package device.locale;

/**
 * What gives the country code of the device; ResolverChain is one.
 */
public interface CountryCodeProvider {
}

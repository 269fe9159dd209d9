package device.locale;

import fh.l_2;

import app.util.kotlin.g_2;

import java.util.List;

public final class FirstMatchingResolver implements CountryResolver {
  public final List<CountryResolver> resolvers;

  public FirstMatchingResolver(List<? extends CountryResolver> resolvers) {

    this.resolvers = (List<CountryResolver>) resolvers;
  }

  /**
   * Tries the resolvers in list order and returns the first non-null code. Returns null when the
   * list is empty or none matches.
   */
  @Override
  public CountryCode resolve(DeviceConfiguration deviceConfiguration) {
    g_2.g(deviceConfiguration, "deviceConfiguration");
    Iterable<CountryResolver> items = resolvers;
    g_2.g(items, "<this>");
    l_2 transform = new ResolverInvoker(deviceConfiguration);
    for (
            CountryResolver item : items
    ) {
      CountryCode element = (CountryCode) transform.invoke(item);
      if (element != null) {
        return element;
      }
    }
    return null;
  }
}

/*
 * Tries a list of CountryResolvers in order and returns the first non-null CountryCode, or null
 * when every resolver returns null or the list is empty.
 */
package device.locale;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class FirstMatchingResolver implements CountryResolver {
  public final List<CountryResolver> resolvers;

  public FirstMatchingResolver(List<? extends CountryResolver> resolvers) {

    this.resolvers = (List<CountryResolver>) resolvers;
  }

  @Override
  public CountryCode resolve(DeviceConfiguration deviceConfiguration) {
    Intrinsics.checkNotNullParameter(deviceConfiguration, "deviceConfiguration");
    Iterable<CountryResolver> items = resolvers;
    Intrinsics.checkNotNullParameter(items, "<this>");
    Function1 transform = new ResolverInvoker(deviceConfiguration);
    for (
            CountryResolver item : items
    ) {
      // Once a resolver returns a code, the later resolvers are never called.
      CountryCode element = (CountryCode) transform.invoke(item);
      if (element != null) {
        return element;
      }
    }
    return null;
  }
}

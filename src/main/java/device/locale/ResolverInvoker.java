/*
 * Function1 that applies whichever CountryResolver it receives to the DeviceConfiguration captured
 * at construction; FirstMatchingResolver creates one per resolve call and invokes it on each
 * resolver.
 */
package device.locale;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class ResolverInvoker extends kotlin.jvm.internal.Lambda implements Function1 {
  public final DeviceConfiguration deviceConfiguration;

  public ResolverInvoker(DeviceConfiguration deviceConfiguration) {
    // Declares arity one for the single resolver argument.
    super(1);
    this.deviceConfiguration = deviceConfiguration;
  }

  @Override
  public Object invoke(Object p1) {
    CountryResolver resolver = (CountryResolver) p1;
    Intrinsics.checkNotNullParameter(resolver, "resolver");
    return resolver.resolve(deviceConfiguration);
  }
}

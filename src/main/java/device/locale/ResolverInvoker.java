package device.locale;

import fh.l_2;

import app.util.kotlin.g_2;

public final class ResolverInvoker extends gh.h_2 implements l_2 {
  public final DeviceConfiguration deviceConfiguration;

  public ResolverInvoker(DeviceConfiguration deviceConfiguration) {
    super(1);
    this.deviceConfiguration = deviceConfiguration;
  }

  @Override
  public Object invoke(Object p1) {
    CountryResolver resolver = (CountryResolver) p1;
    g_2.g(resolver, "resolver");
    return resolver.resolve(deviceConfiguration);
  }
}

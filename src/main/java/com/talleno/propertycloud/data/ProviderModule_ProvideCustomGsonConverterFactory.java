/*
 * Builds a CustomGsonConverter on request from the module and a Gson pulled from another provider.
 * The Gson is resolved again on every get(), so whether converters share one Gson depends on how
 * gsonProvider is scoped.
 */
package com.talleno.propertycloud.data;

import com.google.gson.Gson;
import com.talleno.propertycloud.network.http.CustomGsonConverter;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for CustomGsonConverter; each get() calls
 * ProviderModule.provideCustomGsonConverter with the gson taken from its provider.
 */
public final class ProviderModule_ProvideCustomGsonConverterFactory implements Factory<CustomGsonConverter> {
  private final ProviderModule module;
  private final Provider<Gson> gsonProvider;

  public ProviderModule_ProvideCustomGsonConverterFactory(ProviderModule module,
      Provider<Gson> gsonProvider) {
    // Assertions are off unless enabled, so a null module or provider here is normally caught only
    // when get() dereferences it.
    assert module != null;
    this.module = module;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public CustomGsonConverter get() {  
    // The Gson is fetched first and passed straight into the module method; a null converter from
    // the module is refused below instead of being injected.
    CustomGsonConverter provided = module.provideCustomGsonConverter(gsonProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<CustomGsonConverter> create(ProviderModule module,
      Provider<Gson> gsonProvider) {  
    return new ProviderModule_ProvideCustomGsonConverterFactory(module, gsonProvider);
  }
}

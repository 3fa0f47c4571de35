/*
 * Builds the OkHttpClient on request by passing the module an Application resolved from
 * applicationProvider. Unlike the Context-based factories, this one depends on the Application
 * binding. Any reuse of one client depends on scoping outside this class.
 */
package com.talleno.propertycloud.data;

import android.app.Application;

import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for OkHttpClient; each get() calls ProviderModule.provideOkHttpClient with the
 * application taken from its provider.
 */
public final class ProviderModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final ProviderModule module;
  private final Provider<Application> applicationProvider;

  public ProviderModule_ProvideOkHttpClientFactory(ProviderModule module,
      Provider<Application> applicationProvider) {
    // Assertions are normally disabled, so these do not reliably reject null arguments.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public OkHttpClient get() {  
    // applicationProvider is resolved first. A null client from the module is rejected below
    // rather than being handed to network code.
    OkHttpClient provided = module.provideOkHttpClient(applicationProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<OkHttpClient> create(ProviderModule module,
      Provider<Application> applicationProvider) {  
    return new ProviderModule_ProvideOkHttpClientFactory(module, applicationProvider);
  }
}

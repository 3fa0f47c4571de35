package com.talleno.propertycloud.manager;

/**
 * Shared by the graph (ProviderModule.getFragmentFactory) and injected into DetailActivity and
 * HouseFragment; no member of it is called.
 */
public class FragmentFactory {
}

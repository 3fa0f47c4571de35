/*
 * Empty interface; it declares no service calls.
 */
package com.talleno.propertycloud.apis;

public interface AnchorPointService {
}

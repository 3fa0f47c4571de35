package com.talleno.propertycloud.apis;

/**
 * 巡更
 */

public interface PatrolService {
}

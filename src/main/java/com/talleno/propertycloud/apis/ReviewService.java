package com.talleno.propertycloud.apis;

/**
 * 审批
 */

public interface ReviewService {
}

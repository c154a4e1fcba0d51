/* Stand-in for Amazon Appstore in-app purchasing's ProductDataResponse: catalogue data for SKUs. */
package com.amazon.device.iap.model;

import java.util.Map;
import java.util.Set;

/**
 * Unlike the Amazon SDK's ProductDataResponse, this stub has no getRequestId or getUserData.
 */
public final class ProductDataResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

    private final RequestStatus mRequestStatus;
    private final Set<String> mUnavailableSkus;
    private final Map<String, Product> mProductData;

    public ProductDataResponse(RequestStatus requestStatus, Set<String> unavailableSkus,
            Map<String, Product> productData) {
        mRequestStatus = requestStatus;
        mUnavailableSkus = unavailableSkus;
        mProductData = productData;
    }

    public RequestStatus getRequestStatus() {
        return mRequestStatus;
    }

    public Set<String> getUnavailableSkus() {
        return mUnavailableSkus;
    }

    public Map<String, Product> getProductData() {
        return mProductData;
    }
}

/* Stand-in for Amazon Appstore in-app purchasing's RequestId: names one request and its answer. */
package com.amazon.device.iap.model;

import java.util.UUID;

public final class RequestId {
    private final String mId = UUID.randomUUID().toString();

    @Override
    public String toString() {
        return mId;
    }
}

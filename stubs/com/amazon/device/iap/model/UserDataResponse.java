/* Stand-in for Amazon Appstore in-app purchasing's UserDataResponse: the answer to getUserData. */
package com.amazon.device.iap.model;

public final class UserDataResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

    private final RequestId mRequestId;
    private final RequestStatus mRequestStatus;
    private final UserData mUserData;

    /**
     * Takes its fields directly, where the SDK's class is built from a UserDataResponseBuilder.
     */
    public UserDataResponse(RequestId requestId, RequestStatus requestStatus, UserData userData) {
        mRequestId = requestId;
        mRequestStatus = requestStatus;
        mUserData = userData;
    }

    public RequestId getRequestId() {
        return mRequestId;
    }

    public RequestStatus getRequestStatus() {
        return mRequestStatus;
    }

    public UserData getUserData() {
        return mUserData;
    }
}

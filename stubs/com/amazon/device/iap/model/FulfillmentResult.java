/* Stand-in for Amazon Appstore in-app purchasing's FulfillmentResult: what the app did with a receipt. */
package com.amazon.device.iap.model;

public enum FulfillmentResult { FULFILLED, UNAVAILABLE }

// Stand-in for the Fyber Marketplace SDK: request failure codes.
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode { SDK_NOT_INITIALIZED, NO_FILL, SERVER_INVALID_RESPONSE }

// Stand-in for InMobi 4's IMErrorCode: why an ad load failed.
package com.inmobi.monetization;

public enum IMErrorCode {
    NETWORK_ERROR, NO_FILL
}

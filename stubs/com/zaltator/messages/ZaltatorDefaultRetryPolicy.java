// Stand-in for the SDK's ZaltatorDefaultRetryPolicy: the retry policy used when the configuration has none, Volley's defaults.
package com.zaltator.messages;

import com.android.volley.DefaultRetryPolicy;

public class ZaltatorDefaultRetryPolicy extends DefaultRetryPolicy {
    public ZaltatorDefaultRetryPolicy() {
        super();
    }
}

// Stand-in for the CMIC quick-login SDK's token listener (a sign-in service, not served by any
// registry here): it hears the answer of loginAuth and mobileAuth.
package com.cmic.gen.sdk.auth;

import org.json.JSONObject;

public interface GenTokenListener {
    void onGetTokenComplete(int requestCode, JSONObject jObj);
}

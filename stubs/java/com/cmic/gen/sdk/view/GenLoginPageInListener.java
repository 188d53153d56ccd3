// Stand-in for the CMIC quick-login SDK's page-in listener (a sign-in service, not served by any
// registry here): it hears that the login page is shown.
package com.cmic.gen.sdk.view;

import org.json.JSONObject;

public interface GenLoginPageInListener {
    void onLoginPageInComplete(String resultCode, JSONObject jsonObj);
}

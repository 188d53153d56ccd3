// Stand-in for the CMIC quick-login SDK's back-press listener (a sign-in service, not served by
// any registry here): it hears that the login page is left with back.
package com.cmic.gen.sdk.view;

public interface GenBackPressedListener {
    void onBackPressed();
}

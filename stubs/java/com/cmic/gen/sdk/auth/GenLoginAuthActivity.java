// Stand-in for the CMIC quick-login SDK's login page (a sign-in service, not served by any registry
// here): a plain page; back calls the theme's back-press listener and leaves the page.
package com.cmic.gen.sdk.auth;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class GenLoginAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("One-tap login");
        setContentView(text);
        GenAuthnHelper.instance.page = this;
        if (GenAuthnHelper.instance.quit) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        GenAuthnHelper helper = GenAuthnHelper.instance;
        helper.main.removeCallbacksAndMessages(null);
        if (helper.themeConfig != null && helper.themeConfig.backPressedListener != null) {
            helper.themeConfig.backPressedListener.onBackPressed();
        }
        finish();
    }
}

// Stand-in for the CMIC quick-login SDK's login page (a sign-in service, not served by any registry
// here): a plain page whose "Log in" button (id android.R.id.button1) answers the token that
// loginAuth holds; back calls the theme's back-press listener and leaves the page, with no token.
package com.cmic.gen.sdk.auth;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GenLoginAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GenAuthnHelper helper = GenAuthnHelper.instance;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText("One-tap login");
        layout.addView(text);
        Button button = new Button(this);
        button.setId(android.R.id.button1);
        button.setText("Log in");
        button.setOnClickListener(view -> {
            Runnable login = helper.login;
            helper.login = null;
            if (login != null) {
                login.run();
            }
        });
        layout.addView(button);
        setContentView(layout);
        helper.page = this;
        if (helper.quit) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        GenAuthnHelper helper = GenAuthnHelper.instance;
        helper.main.removeCallbacksAndMessages(null);
        helper.login = null;
        if (helper.themeConfig != null && helper.themeConfig.backPressedListener != null) {
            helper.themeConfig.backPressedListener.onBackPressed();
        }
        finish();
    }
}

// Stand-in for the CMIC quick-login SDK's login page theme (a sign-in service, not served by any
// registry here): it keeps the back-press listener of the page.
package com.cmic.gen.sdk.view;

public class GenAuthThemeConfig {

    public final GenBackPressedListener backPressedListener;

    private GenAuthThemeConfig(Builder builder) {
        backPressedListener = builder.backPressedListener;
    }

    public static class Builder {
        private GenBackPressedListener backPressedListener;

        public Builder setGenBackPressedListener(GenBackPressedListener listener) {
            backPressedListener = listener;
            return this;
        }

        public GenAuthThemeConfig build() {
            return new GenAuthThemeConfig(this);
        }
    }
}

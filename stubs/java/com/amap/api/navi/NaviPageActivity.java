// Stand-in for AMap's navigation page: an Activity that lists the route's points it was started
// with (Intent extras NAMES and COORDINATES, latitude and longitude pairs). Back leaves the page
// and reports the page-return type 2 to the callback that AmapNaviPage.showRouteActivity was given.
package com.amap.api.navi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class NaviPageActivity extends Activity {
    public static final String NAMES = "names";
    public static final String COORDINATES = "coordinates";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] names = getIntent().getStringArrayExtra(NAMES);
        double[] coordinates = getIntent().getDoubleArrayExtra(COORDINATES);
        StringBuilder text = new StringBuilder();
        for (int i = 0; names != null && i < names.length; i++) {
            text.append(names[i]).append(' ').append(coordinates[2 * i]).append(',').append(coordinates[2 * i + 1]).append('\n');
        }
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }

    @Override
    public void onBackPressed() {
        INaviInfoCallback callback = AmapNaviPage.getInstance().callback;
        if (callback != null) {
            callback.onExitPage(2);
        }
        finish();
    }
}

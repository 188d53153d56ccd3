// Stand-in for AMap's AmapNaviPage (com.amap.api.navi.AmapNaviPage), whose navigation needs AMap's
// servers and a GPS: showRouteActivity starts the navigation page (NaviPageActivity) with the
// route's points, then reports the route's calculation to the callback on the main thread, a
// success when the params hold a start and an end; without an end the page waits for the user.
// Back on the page reports onExitPage(2) to the callback.
package com.amap.api.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.Poi;

import java.util.ArrayList;
import java.util.List;

public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();
    private int routeId;
    INaviInfoCallback callback;

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, final INaviInfoCallback callback) {
        this.callback = callback;
        List<Poi> pois = new ArrayList<>();
        if (params.start != null) pois.add(params.start);
        pois.addAll(params.ways);
        if (params.end != null) pois.add(params.end);
        String[] names = new String[pois.size()];
        double[] coordinates = new double[2 * pois.size()];
        for (int i = 0; i < pois.size(); i++) {
            names[i] = pois.get(i).getName();
            coordinates[2 * i] = pois.get(i).getCoordinate().latitude;
            coordinates[2 * i + 1] = pois.get(i).getCoordinate().longitude;
        }
        Intent intent = new Intent(context, NaviPageActivity.class)
                .putExtra(NaviPageActivity.NAMES, names)
                .putExtra(NaviPageActivity.COORDINATES, coordinates);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (params.start != null && params.end != null && callback != null) {
            final int[] routeIds = {++routeId};
            new Handler(Looper.getMainLooper()).post(() -> callback.onCalculateRouteSuccess(routeIds));
        }
    }
}

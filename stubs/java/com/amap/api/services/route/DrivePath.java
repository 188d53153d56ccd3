// Stand-in for AMap's DrivePath (com.amap.api.services.route.DrivePath): a route's steps.
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {
    private final List<DriveStep> steps;

    DrivePath(List<DriveStep> steps) {
        this.steps = steps;
    }

    public List<DriveStep> getSteps() { return steps; }

    /**
     * Summed from the steps here rather than taken from the library's server figure.
     */
    public float getDistance() {
        float distance = 0;
        for (DriveStep step : steps) {
            distance += step.getDistance();
        }
        return distance;
    }
}

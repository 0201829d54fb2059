/*
 * Supplies an exposure time, an exposure limit and an ISO choice for a given camera API and zoom
 * level.
 */
package camera2;

import java.util.List;

public interface ExposureMetrics {
    double computeExposureTime(CameraApi cameraApi, Float zoomLevel);

    Double getExposureLimit();

    int computeIso(CameraApi cameraApi, Float zoomLevel, List<Integer> iso);
}

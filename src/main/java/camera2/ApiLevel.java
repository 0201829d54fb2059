/*
 * Camera support levels ordered from lowest to highest, each declared with the camera API it
 * belongs to.
 */
package camera2;

public enum ApiLevel {
    CAMERA1(CameraApi.CAMERA1),
    CAMERA2_LEGACY(CameraApi.CAMERA2),
    CAMERA2_EXTERNAL(CameraApi.CAMERA2),
    CAMERA2_LIMITED(CameraApi.CAMERA2),
    CAMERA2_FULL(CameraApi.CAMERA2),
    CAMERA2_LEVEL3(CameraApi.CAMERA2);

    /**
     * Compares by declaration order, so reordering the constants changes results; for example
     * CAMERA2_FULL is at least CAMERA2_LIMITED, but not the reverse.
     */
    public boolean isAtLeast(ApiLevel level) {
        return compareTo(level) >= 0;
    }

    ApiLevel(CameraApi api) {
    }
}

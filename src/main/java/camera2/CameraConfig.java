/*
 * Reports a camera setup's facing, orientation, frame size and boxed zoom level.
 */
package camera2;

import com.iproov.sdk.cameray.Orientation;

public interface CameraConfig {

    CameraFacing getFacing();

    Orientation getOrientation();

    Size getSize();

    Float getZoomLevel();

}

package camera2;

import com.iproov.sdk.cameray.Orientation;

/**
 * Camera settings: facing, orientation, frame size and zoom level.
 */
public interface CameraConfig2 {

    CameraFacing getFacing();

    Orientation getOrientation();

    Size2 getSize();

    Float getZoomLevel();

}

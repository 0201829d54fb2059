/*
 * Identifies one camera by id, with its facing, API and sensor orientation.
 */
package camera2;

public interface CameraDescriptor {
    String getCameraId();

    CameraFacing getFacing();

    CameraApi getCameraApi();

    int getSensorOrientation();
}

/*
 * Picks one frame size from a list of candidates for the given camera API.
 */
package camera2;

import java.util.List;

public interface SizeSelector {
    Size chooseSize(CameraApi cameraApi, List<Size> list);
}

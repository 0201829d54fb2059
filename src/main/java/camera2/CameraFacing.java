/*
 * Which way a camera points, with a readable label for each direction.
 */
package camera2;

public enum CameraFacing {
    FRONT,
    BACK,
    EXTERNAL;

    public String toDisplayName() {
        switch (this) {
            case FRONT:
                return "Front";
            case BACK:
                return "Back";
            case EXTERNAL:
                return "External";
            default:
                // Unreachable while the switch covers every constant; a new constant added without
                // a case throws here.
                throw new IllegalStateException();
        }
    }
}

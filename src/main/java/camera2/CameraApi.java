/*
 * Names the two camera APIs that the ApiLevel constants map onto.
 */
package camera2;

public enum CameraApi {
    CAMERA1,
    CAMERA2
}

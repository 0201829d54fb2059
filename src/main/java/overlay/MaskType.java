/*
 * Lists where a mask applies: the whole screen, only inside the oval, or only outside it.
 */
package overlay;

public enum MaskType {
    FULLSCREEN,
    INSIDE_OVAL_ONLY,
    OUTSIDE_OVAL_ONLY
}

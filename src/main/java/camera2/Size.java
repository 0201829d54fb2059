package camera2;

/**
 * Immutable value type. Sizes with equal width and height compare equal, so a Size can serve as a
 * map or set key.
 */
public final class Size {
    private final int height;
    private final int width;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Size)) {
            return false;
        }
        Size other = (Size) obj;
        if (this.width == other.width && this.height == other.height) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int height = this.height;
        int width = this.width;
        // Width is rotated by 16 bits before the XOR, so swapped sizes hash differently. 640x480
        // gives 41943520, while 480x640 gives 31457920.
        return height ^ ((width << 16) | (width >>> 16));
    }

    @Override
    public String toString() {
        // Printed as width, then height, for example 1920x1080.
        return this.width + "x" + this.height;
    }
}

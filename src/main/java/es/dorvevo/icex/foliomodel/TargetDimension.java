/*
 * An immutable width and height; unlike Dimension, it keeps Object's identity equals and hashCode.
 */
package es.dorvevo.icex.foliomodel;

public class TargetDimension {

    public final int width;
    public final int height;

    public TargetDimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}

/*
 * A width and height compared by value. hashCode combines them as width * 31 + height, so 3x4
 * gives 97, and toString gives "3x4".
 */
package es.dorvevo.icex.foliomodel;

public class Dimension {

    public int width;
    public int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof Dimension && ((Dimension) object).width == width
                && ((Dimension) object).height == height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}

package es.dorvevo.icex.content;

/**
 * The order content loads in: nearer to the page in view first, then by content type in the order
 * the types are declared.
 */
public class LoadPriority implements Comparable<LoadPriority> {

    /**
     * Declaration order is the load order within a distance; reordering changes which content
     * loads first.
     */
    public enum ContentType {
        TILE_BACKGROUND,
        TILE_FOREGROUND,
        OVERLAY_BACKGROUND,
        OVERLAY,
        TILE_VIEWPORT,
        OVERLAY_VIEWPORT
    }

    public final ContentType contentType;
    public final int distance;

    /**
     * @param distance how many pages the content is away from the page in view
     */
    public LoadPriority(ContentType contentType, int distance) {
        this.contentType = contentType;
        // The sign is dropped, so two pages before and two pages after rank equal.
        this.distance = Math.abs(distance);
    }

    @Override
    public int compareTo(LoadPriority other) {
        if (distance != other.distance) {
            // Distance outweighs type: OVERLAY_VIEWPORT@0 sorts before TILE_BACKGROUND@1.
            return distance < other.distance ? -1 : 1;
        }
        return contentType.compareTo(other.contentType);
    }

    @Override
    public String toString() {
        return contentType + "@" + distance;
    }
}

package es.dorvevo.icex.foliomodel;

/**
 * A page tile: its content and the thumbnail shown while it loads.
 */
public class Tile {

    /**
     * Both fields start as null; no constructor sets them.
     */
    public Asset content;
    public Asset browseThumbnail;
}

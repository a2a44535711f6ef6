package es.dorvevo.icex.foliomodel;

import java.util.ArrayList;
import java.util.List;

public class MultiStateOverlay extends Overlay {

    public final List<State> states = new ArrayList<State>();

    /**
     * One state of the overlay, with the overlays it shows.
     */
    public static class State {
        /**
         * A state's overlays are Overlay objects themselves, so overlays nest as a tree.
         */
        public final List<Overlay> overlays = new ArrayList<Overlay>();
    }

    public MultiStateOverlay(String id) {
        super(id);
    }
}

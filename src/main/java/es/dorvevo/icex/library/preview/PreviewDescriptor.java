/*
 * Serves as a map key for previews: equals and hashCode use folio, orientation and dimensions, and
 * Guava's Objects helpers allow nulls. toString shows the folio id instead of the whole folio.
 */
package es.dorvevo.icex.library.preview;

import com.google.common.base.Objects;

import es.dorvevo.icex.foliomodel.Dimension;
import es.dorvevo.icex.model.Folio;
import es.dorvevo.icex.model.Orientation;

/**
 * Which preview: a folio's, in an orientation, at a size.
 */
public class PreviewDescriptor {

    public final Folio folio;
    public final Orientation orientation;
    public final Dimension dimensions;

    public PreviewDescriptor(Folio folio, Orientation orientation, Dimension dimensions) {
        this.folio = folio;
        this.orientation = orientation;
        this.dimensions = dimensions;
    }

    @Override
    public boolean equals(Object object) {
        // instanceof also rejects null, so equals(null) is false.
        if (!(object instanceof PreviewDescriptor)) {
            return false;
        }
        PreviewDescriptor other = (PreviewDescriptor) object;
        // Orientation is compared with ==, which matches equals when it is an enum.
        return Objects.equal(folio, other.folio) && orientation == other.orientation
                && Objects.equal(dimensions, other.dimensions);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(folio, orientation, dimensions);
    }

    @Override
    public String toString() {
        return (folio != null ? folio.getId() : null) + "/" + orientation + "/" + dimensions;
    }
}

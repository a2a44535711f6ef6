/*
 * Holds one map of folios keyed by id. getFolios hands out that same signaling map, so callers
 * change the model by editing it directly.
 */
package es.dorvevo.icex.library.model;

import es.dorvevo.icex.model.Folio;
import es.dorvevo.icex.signal.collection.SignalingHashMap;
import es.dorvevo.icex.signal.collection.SignalingMap;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The folios of the library, by id.
 */
@Singleton
public class LibraryModel {

    private final SignalingHashMap<String, Folio> _folios = new SignalingHashMap<String, Folio>();

    @Inject
    public LibraryModel() {}

    public SignalingMap<String, Folio> getFolios() {
        return _folios;
    }
}

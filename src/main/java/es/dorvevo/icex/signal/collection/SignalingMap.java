package es.dorvevo.icex.signal.collection;

import es.dorvevo.icex.signal.Signal;

import java.util.List;
import java.util.Map;

/**
 * A map that signals the values put in under new keys and the values removed.
 */
public interface SignalingMap<K, V> extends Map<K, V> {

    Signal<List<V>> getAddSignal();

    Signal<List<V>> getRemoveSignal();

    /**
     * The copy need not signal; SignalingHashMap's copy does not.
     */
    Map<K, V> clone();
}

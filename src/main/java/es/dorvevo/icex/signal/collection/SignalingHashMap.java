/*
 * A HashMap whose put and remove also dispatch a one-element list of the value concerned: put
 * signals an add only when the key is new, and remove signals only when the key was present.
 * Replacing the value of an existing key signals nothing.
 */
package es.dorvevo.icex.signal.collection;

import es.dorvevo.icex.signal.Signal;
import es.dorvevo.icex.signal.SignalFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignalingHashMap<K, V> extends HashMap<K, V> implements SignalingMap<K, V> {

    private static final long serialVersionUID = 1L;

    private final transient SignalFactory.SignalImpl<List<V>> _addSignal = new SignalFactory.SignalImpl<List<V>>();
    private final transient SignalFactory.SignalImpl<List<V>> _removeSignal = new SignalFactory.SignalImpl<List<V>>();

    @Override
    public Signal<List<V>> getAddSignal() {
        return _addSignal;
    }

    @Override
    public Signal<List<V>> getRemoveSignal() {
        return _removeSignal;
    }

    /**
     * A value put in under a new key is signalled as added.
     */
    @Override
    public V put(K key, V value) {
        // The key is checked before the put because super.put returns null both for a new key and
        // for a key mapped to null.
        boolean isNew = !containsKey(key);
        V old = super.put(key, value);
        if (isNew) {
            _addSignal.dispatch(Collections.singletonList(value));
        }
        return old;
    }

    @Override
    public V remove(Object key) {
        // Checked first for the same reason, so removing a key mapped to null still signals, with
        // a list holding null.
        boolean present = containsKey(key);
        V old = super.remove(key);
        if (present) {
            _removeSignal.dispatch(Collections.singletonList(old));
        }
        return old;
    }

    /**
     * A plain copy, which signals nothing.
     */
    @Override
    public Map<K, V> clone() {
        return new HashMap<K, V>(this);
    }
}

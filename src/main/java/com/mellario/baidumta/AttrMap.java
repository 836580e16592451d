package com.mellario.baidumta;

import java.util.HashMap;

/**
 * Raw HashMap whose putEntry returns the map itself, so puts can be chained.
 */
public class AttrMap extends HashMap {
    public AttrMap putEntry(Object key, Object value) {
        put(key, value);
        return this;
    }
}

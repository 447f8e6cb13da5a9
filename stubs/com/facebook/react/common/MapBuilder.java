// Stand-in for React Native's MapBuilder: builds plain HashMaps, as the view managers' constants are.
package com.facebook.react.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Only the one- and two-pair of() overloads exist in this stub, whereas React Native's MapBuilder
 * takes up to seven pairs.
 */
public class MapBuilder {
    public static <K, V> HashMap<K, V> of(K k1, V v1) {
        HashMap<K, V> map = new HashMap<>();
        map.put(k1, v1);
        return map;
    }

    public static <K, V> HashMap<K, V> of(K k1, V v1, K k2, V v2) {
        HashMap<K, V> map = of(k1, v1);
        map.put(k2, v2);
        return map;
    }

    public static <K, V> Builder<K, V> builder() {
        return new Builder<>();
    }

    public static final class Builder<K, V> {
        private Map<K, V> mMap = new HashMap<>();

        private Builder() {
        }

        public Builder<K, V> put(K k, V v) {
            if (mMap == null) {
                throw new IllegalStateException("Underlying map has already been built");
            }
            mMap.put(k, v);
            return this;
        }

        public Map<K, V> build() {
            if (mMap == null) {
                throw new IllegalStateException("Underlying map has already been built");
            }
            Map<K, V> map = mMap;
            mMap = null;
            return map;
        }
    }
}

// Stand-in for React Native's bridge: the Dynamic of one element of the arguments JS sent.
package com.facebook.react.bridge;

public class DynamicFromArray implements Dynamic {
    private final ReadableArray mArray;
    private final int mIndex;

    public DynamicFromArray(ReadableArray array, int index) {
        mArray = array;
        mIndex = index;
    }

    @Override
    public boolean isNull() {
        return mArray.isNull(mIndex);
    }

    @Override
    public int asInt() {
        return mArray.getInt(mIndex);
    }

    @Override
    public String asString() {
        return mArray.getString(mIndex);
    }

    @Override
    public ReadableType getType() {
        return mArray.getType(mIndex);
    }
}

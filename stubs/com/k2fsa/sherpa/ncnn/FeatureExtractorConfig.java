// Stand-in for sherpa-ncnn (k2-fsa, an AAR with a native speech recogniser and its model files):
// the feature settings the recogniser is built with.
package com.k2fsa.sherpa.ncnn;

public class FeatureExtractorConfig {
    public final float sampleRate;
    public final int featureDim;

    public FeatureExtractorConfig(float sampleRate, int featureDim) {
        this.sampleRate = sampleRate;
        this.featureDim = featureDim;
    }
}

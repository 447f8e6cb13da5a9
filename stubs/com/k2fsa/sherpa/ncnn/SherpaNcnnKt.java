// Stand-in for sherpa-ncnn (k2-fsa, an AAR with a native speech recogniser and its model files):
// the library's config helpers.
package com.k2fsa.sherpa.ncnn;

public final class SherpaNcnnKt {
    private SherpaNcnnKt() {
    }

    public static FeatureExtractorConfig getFeatureExtractorConfig(float sampleRate, int featureDim) {
        return new FeatureExtractorConfig(sampleRate, featureDim);
    }

    public static ModelConfig getModelConfig(boolean useGPU) {
        return new ModelConfig(useGPU);
    }

    public static DecoderConfig getDecoderConfig(String method, int numActivePaths) {
        return new DecoderConfig(method, numActivePaths);
    }
}

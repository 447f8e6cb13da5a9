// Stand-in for sherpa-ncnn (k2-fsa, an AAR with a native speech recogniser and its model files):
// the model settings (no model files are shipped here).
package com.k2fsa.sherpa.ncnn;

public class ModelConfig {
    public final boolean useGPU;

    public ModelConfig(boolean useGPU) {
        this.useGPU = useGPU;
    }
}

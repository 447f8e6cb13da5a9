// Stand-in for sherpa-ncnn (k2-fsa, an AAR with a native speech recogniser and its model files):
// the decoding method and its number of active paths.
package com.k2fsa.sherpa.ncnn;

public class DecoderConfig {
    public final String method;
    public final int numActivePaths;

    public DecoderConfig(String method, int numActivePaths) {
        this.method = method;
        this.numActivePaths = numActivePaths;
    }
}

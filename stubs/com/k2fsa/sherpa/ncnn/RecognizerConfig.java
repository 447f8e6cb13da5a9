// Stand-in for sherpa-ncnn (k2-fsa, an AAR with a native speech recogniser and its model files):
// the recogniser's settings, with the endpoint rules (rule1: seconds of trailing silence with
// nothing recognised; rule2: after something was recognised; rule3: longest utterance).
package com.k2fsa.sherpa.ncnn;

public class RecognizerConfig {
    public final FeatureExtractorConfig featConfig;
    public final ModelConfig modelConfig;
    public final DecoderConfig decoderConfig;
    public final boolean enableEndpoint;
    public final float rule1MinTrailingSilence;
    public final float rule2MinTrailingSilence;
    public final float rule3MinUtteranceLength;
    public final String hotwordsFile;
    public final float hotwordsScore;

    public RecognizerConfig(FeatureExtractorConfig featConfig, ModelConfig modelConfig, DecoderConfig decoderConfig,
                            boolean enableEndpoint, float rule1MinTrailingSilence, float rule2MinTrailingSilence,
                            float rule3MinUtteranceLength, String hotwordsFile, float hotwordsScore) {
        this.featConfig = featConfig;
        this.modelConfig = modelConfig;
        this.decoderConfig = decoderConfig;
        this.enableEndpoint = enableEndpoint;
        this.rule1MinTrailingSilence = rule1MinTrailingSilence;
        this.rule2MinTrailingSilence = rule2MinTrailingSilence;
        this.rule3MinUtteranceLength = rule3MinUtteranceLength;
        this.hotwordsFile = hotwordsFile;
        this.hotwordsScore = hotwordsScore;
    }
}

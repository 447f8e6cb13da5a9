// Stand-in for react-native-video (an npm package built with Gradle against the real React Native): the default player settings, as JDReactPackage creates them.
package com.brentvatne.exoplayer;

import android.content.Context;

public class DefaultReactExoplayerConfig implements ReactExoplayerConfig {
    public DefaultReactExoplayerConfig(Context context, Object bandwidthMeter) {
    }
}

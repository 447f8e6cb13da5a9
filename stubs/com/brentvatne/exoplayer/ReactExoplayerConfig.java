// Stand-in for react-native-video (an npm package built with Gradle against the real React Native): the player settings its view manager takes.
package com.brentvatne.exoplayer;

public interface ReactExoplayerConfig {
}

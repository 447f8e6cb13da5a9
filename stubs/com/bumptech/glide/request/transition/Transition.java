// Stand-in for Glide's Transition (the animation into the view; none here).
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}

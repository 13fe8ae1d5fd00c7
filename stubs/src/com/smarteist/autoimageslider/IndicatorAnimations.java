/*
 * Stand-in for the image slider library's IndicatorAnimations (the library is not served).
 */
package com.smarteist.autoimageslider;

/**
 * Only WORM, unlike the library's several animations.
 */
public enum IndicatorAnimations {WORM}

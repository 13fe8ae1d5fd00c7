/*
 * Stand-in for the image slider library's SliderAnimations (the library is not served).
 */
package com.smarteist.autoimageslider;

/**
 * Only one, unlike the library's several transformations.
 */
public enum SliderAnimations {SIMPLETRANSFORMATION}

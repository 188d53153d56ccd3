// Stand-in for React Native's WritableNativeArray, whose AAR copy keeps its items in native memory
// that only a device has: the same array, kept in Java by React Native's JavaOnlyArray.
package com.facebook.react.bridge;

public class WritableNativeArray extends JavaOnlyArray {
}

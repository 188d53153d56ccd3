// Stand-in for React Native's WritableNativeMap, whose AAR copy keeps its entries in native memory
// that only a device has: the same map, kept in Java by React Native's JavaOnlyMap.
package com.facebook.react.bridge;

public class WritableNativeMap extends JavaOnlyMap {
}

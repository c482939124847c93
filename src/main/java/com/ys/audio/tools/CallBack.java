/*
 * An empty public class with no fields, methods or state.
 */
package com.ys.audio.tools;

public class CallBack {
}

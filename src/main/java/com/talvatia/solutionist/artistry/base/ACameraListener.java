package com.talvatia.solutionist.artistry.base;

/**
 * Per-screen receiver of camera events. Screens register one with CameraData.
 */
public abstract class ACameraListener {
}

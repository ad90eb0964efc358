package com.talvatia.apm.skin.diagnosis;

/**
 * Stand-in (stubs/) for the listener of the camera maker's image analysis library, which cannot
 * be had here. An analysis task reports to it; the app calls none of its members, so it has none.
 */
public interface OnDiagnosisListener {
}

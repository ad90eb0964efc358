package com.talvatia.solutionist.artistry.base;

/**
 * State of a camera device key in a press (KeyListener.onKey). The panels read none of its
 * states, so none is named here.
 */
public enum KEY_STATE {
}

/*
 * Stand-in for the Nokia UI API's FullCanvas, which no registry serves: an abstract Canvas shown
 * full screen. The main code compiles against it and the emulator gets it through --appclasspath;
 * it is not packed into the MIDlet's jar.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Unlike Nokia's FullCanvas, defines none of its KEY_ constants.
 */
public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}

package com.solnevel.conductor.modelo;

/**
 * A chat message of the attended request: the text m, or the audio file a, written by the driver
 * (t 1) or the client (t 2) at the hour h.
 */
public class ChatMessage {
    private String m, a, h;
    private int t;

    public String getM() {
        return m;
    }

    public String getA() {
        return a;
    }

    public String getH() {
        return h;
    }

    public boolean isConductor() {
        return t == 1;
    }
}

package com.solnevel.conductor.modelo;

/**
 * Server answer: en is the state (1 done) and m the message.
 */
public class Respuesta {
    private int en;
    private String m;

    public int getEn() {
        return en;
    }

    public String getM() {
        return m;
    }
}

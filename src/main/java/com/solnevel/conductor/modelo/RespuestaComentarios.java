package com.solnevel.conductor.modelo;

/**
 * Clients' comments on the driver.
 */
public class RespuestaComentarios {

    /** One comment: the text oB and the rating code v (1 best, 5 worst; 0 unrated). */
    public static class Ob {
        private String oB;
        private int v;

        public String getoB() {
            return oB;
        }

        public int getV() {
            return v;
        }
    }
}

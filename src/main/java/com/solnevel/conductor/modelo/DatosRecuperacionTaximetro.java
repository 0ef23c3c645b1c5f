package com.solnevel.conductor.modelo;

/**
 * What the taximeter recovers of an interrupted trip: the distance already travelled, when kept.
 */
public class DatosRecuperacionTaximetro {
    private final Distancia distancia;

    public DatosRecuperacionTaximetro(Distancia distancia) {
        this.distancia = distancia;
    }

    public Distancia getDistancia() {
        return distancia;
    }

    public static class Distancia {
        /** Metres. */
        private final double valor;

        public Distancia(double valor) {
            this.valor = valor;
        }

        public double getValor() {
            return valor;
        }
    }
}

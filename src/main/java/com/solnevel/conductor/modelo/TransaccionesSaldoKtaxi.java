/*
 * Answer holding the balance movements lT alongside en and m. Each movement carries text for its
 * reason, state, registration date and type, an amount, and the numeric codes iT and iE.
 */
package com.solnevel.conductor.modelo;

import java.util.List;

/** The movements of the driver's balance. */
public class TransaccionesSaldoKtaxi extends Respuesta {
    private List<LT> lT;

    public List<LT> getLT() {
        return lT;
    }

    /** A movement: iT 1 credit, 2 debit; iE 1 pending, 2 approved, 3 rejected. */
    public static class LT {
        /**
         * fecha_registro keeps its underscore, unlike the other fields, and its getter mirrors
         * that name.
         */
        private String razon, estado, fecha_registro, tipo;
        private double saldo;
        private int iT, iE;

        public String getRazon() {
            return razon;
        }

        public String getEstado() {
            return estado;
        }

        public String getFecha_registro() {
            return fecha_registro;
        }

        public String getTipo() {
            return tipo;
        }

        public double getSaldo() {
            return saldo;
        }

        public int getIT() {
            return iT;
        }

        public int getIE() {
            return iE;
        }
    }
}

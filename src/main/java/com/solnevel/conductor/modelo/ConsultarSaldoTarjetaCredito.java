/*
 * Carries the balance reply: the inherited en and m plus lS, a list of lines that each pair a
 * reason text with a credit amount.
 */
package com.solnevel.conductor.modelo;

import java.util.List;

/** The driver's credit-card balance, by reason. */
public class ConsultarSaldoTarjetaCredito extends Respuesta {
    private List<LS> lS;

    public List<LS> getLS() {
        return lS;
    }

    public static class LS {
        private String razon;
        private double credito;

        public String getRazon() {
            return razon;
        }

        public double getCredito() {
            return credito;
        }
    }
}

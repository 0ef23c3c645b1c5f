/*
 * The outer class only groups ItemSaldoKtaxi and holds nothing itself. ItemSaldoKtaxi is the reply
 * carrying en and m plus lS, whose lines each pair a reason with a balance amount.
 */
package com.solnevel.conductor.modelo;

import java.util.List;

/** The driver's balance with the company. */
public class SaldoKtaxi {

    /** The balance by reason. */
    public static class ItemSaldoKtaxi extends Respuesta {
        private List<LS> lS;

        public List<LS> getLS() {
            return lS;
        }

        public static class LS {
            private String razon;
            private double saldo;

            public String getRazon() {
                return razon;
            }

            public double getSaldo() {
                return saldo;
            }
        }
    }
}

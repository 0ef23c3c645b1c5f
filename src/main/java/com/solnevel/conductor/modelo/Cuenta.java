package com.solnevel.conductor.modelo;

import java.util.List;

/** The vehicle's account entries of a month, one per wallet. */
public class Cuenta extends Respuesta {
    private List<C> c;

    public List<C> getC() {
        return c;
    }

    /**
     * An entry: the wallet (cartera) of payment type tipo, its account, the money charged, the
     * balance and tips; e is the balance state (1 in favour, 2 owed).
     */
    public static class C {
        private int tipo;
        private String cartera, cuenta, e;
        private double dinero, saldo, propina;

        public int getTipo() {
            return tipo;
        }

        public String getCartera() {
            return cartera;
        }

        public String getCuenta() {
            return cuenta;
        }

        public String getE() {
            return e;
        }

        public double getDinero() {
            return dinero;
        }

        public double getSaldo() {
            return saldo;
        }

        public double getPropina() {
            return propina;
        }
    }
}

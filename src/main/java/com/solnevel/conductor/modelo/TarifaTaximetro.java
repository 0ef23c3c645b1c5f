package com.solnevel.conductor.modelo;

/**
 * Taximeter tariff. D is the day set and N the night set: a start (arranque), km cost per
 * kilometre, min cost per waiting minute, c minimum fare, cv cost of each kilometre past kv when
 * the variable tariff itv is 1. hD and hN ("HH:mm") are when the day and night sets begin, b the
 * speed (km/h) from which the trip is charged by distance. tipo 1 charges either distance or
 * waiting each second, tipo 2 both.
 */
public class TarifaTaximetro {
    private int id;
    private double b;
    private String hD, hN;
    private double aD, aN, kmD, kmN, minD, minN, cD, cN, cvD, cvN, kvD, kvN;
    private int tipo, editarCostoC, itv;

    public int getId() {
        return id;
    }

    public double getB() {
        return b;
    }

    public String gethD() {
        return hD;
    }

    public String gethN() {
        return hN;
    }

    public double getaD() {
        return aD;
    }

    public double getaN() {
        return aN;
    }

    public double getKmD() {
        return kmD;
    }

    public double getKmN() {
        return kmN;
    }

    public double getMinD() {
        return minD;
    }

    public double getMinN() {
        return minN;
    }

    public double getcD() {
        return cD;
    }

    public double getcN() {
        return cN;
    }

    public double getCvD() {
        return cvD;
    }

    public double getCvN() {
        return cvN;
    }

    public double getKvD() {
        return kvD;
    }

    public double getKvN() {
        return kvN;
    }

    public int getTipo() {
        return tipo;
    }

    public int getEditarCostoC() {
        return editarCostoC;
    }

    public int getItv() {
        return itv;
    }
}

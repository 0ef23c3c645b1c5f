package com.solnevel.conductor.modelo;

/**
 * A destination of a request: position, neighbourhood, main and cross street, reference, cost,
 * time and distance in km.
 */
public class Destino {
    private double ltD, lgD;
    private String desBar = "", desCp = "", desCs = "", desRef = "";
    private Double desC, desDis;
    private String desT;

    public double getLtD() {
        return ltD;
    }

    public double getLgD() {
        return lgD;
    }

    public String getDesBar() {
        return desBar;
    }

    public String getDesCp() {
        return desCp;
    }

    public String getDesCs() {
        return desCs;
    }

    public String getDesRef() {
        return desRef;
    }

    public Double getDesC() {
        return desC;
    }

    public String getDesT() {
        return desT;
    }

    public Double getDesDis() {
        return desDis;
    }
}

package com.solnevel.conductor.modelo;

/** A time, in minutes, the driver may offer. */
public class ModeloItemTiempos {
    private final int minutos;

    public ModeloItemTiempos(int minutos) {
        this.minutos = minutos;
    }

    public int getMinutos() {
        return minutos;
    }

    public String getTiempo() {
        return minutos + " min";
    }
}

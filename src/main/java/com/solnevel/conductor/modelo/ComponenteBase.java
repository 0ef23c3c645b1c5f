package com.solnevel.conductor.modelo;

import java.io.Serializable;

/** An item of a category: title t, text dL, its point and image. */
public class ComponenteBase implements Serializable {
    private int idC;
    private String t, dL, img;
    private double lt, lg;

    public int getIdC() {
        return idC;
    }

    public String getT() {
        return t;
    }

    public String getdL() {
        return dL;
    }

    public String getImg() {
        return img;
    }

    public double getLt() {
        return lt;
    }

    public double getLg() {
        return lg;
    }
}

/*
 * Holds a latitude and longitude fixed at construction; both fields are final, so each point needs
 * a new object.
 */
package com.solnevel.conductor.modelo;

/** Position whose traffic is asked for. */
public class PositionTrafico {
    private final double lt;
    private final double lg;

    public PositionTrafico(double lt, double lg) {
        this.lt = lt;
        this.lg = lg;
    }

    public double getLt() {
        return lt;
    }

    public double getLg() {
        return lg;
    }
}

package com.solnevel.conductor.modelo;

/** A product of an order: quantity, title, subtitle and cost. */
public class Producto {
    private int cantidad;
    private String titulo, subTitulo;
    private double costo;

    public int getCantidad() {
        return cantidad;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getSubTitulo() {
        return subTitulo;
    }

    public double getCosto() {
        return costo;
    }
}

package com.solnevel.conductor.modelo;

import java.io.Serializable;

/** A row of a history, kept in the local cache under its driver, month and year. */
public abstract class FilaHistorial implements Serializable {
    protected int idCliente, mes, anio;

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public void setMes(int mes) {
        this.mes = mes;
    }

    public void setAnio(int anio) {
        this.anio = anio;
    }
}

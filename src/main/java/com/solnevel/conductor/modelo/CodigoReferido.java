package com.solnevel.conductor.modelo;

/** A referral code of the driver. */
public class CodigoReferido {
    private String codigo;
    private int id_referido_codigo;

    public String getCodigo() {
        return codigo;
    }

    public int getId_referido_codigo() {
        return id_referido_codigo;
    }
}

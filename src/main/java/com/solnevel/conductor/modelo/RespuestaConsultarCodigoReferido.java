package com.solnevel.conductor.modelo;

/** A referral code checked on the server: en 1 valid, with its id. */
public class RespuestaConsultarCodigoReferido extends Respuesta {
    private int idCodigo;

    public int getIdCodigo() {
        return idCodigo;
    }
}

/*
 * Sends the contact or pre-registration form through the Registro API. It hands the server's
 * answer, unchanged, to the listener fixed at construction.
 */
package com.solnevel.conductor.presentador;

import android.content.Context;

import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.conductor.interfaces.OnComunicacionContactenos;

public class ContactenosPresentador extends Presenter {
    private final OnComunicacionContactenos listener;

    public ContactenosPresentador(Context context, OnComunicacionContactenos listener) {
        this.listener = listener;
    }

    /** Sends a contact form; tipo 10 is a driver's pre-registration. */
    public void enviarContactenosV2Pre(int tipo, String nombres, String correo, String celular, String asunto, String comentario,
                                       double latitud, double longitud, String codigoPaisIso, String codigoTelefono,
                                       int idCiudad, String pais, String ciudad, int idReferido) {
        // The arguments go in the order the API method declares them, so a change to either list
        // must keep both in step. The position, country and city go with every form, whatever the
        // tipo.
        enviar(retrofit.create(ApiKtaxi.Registro.class).enviarContactenos(tipo, nombres, correo, celular, asunto, comentario, latitud,
                longitud, codigoPaisIso, codigoTelefono, idCiudad, pais, ciudad, idReferido), listener::respuestaServidor);
    }
}

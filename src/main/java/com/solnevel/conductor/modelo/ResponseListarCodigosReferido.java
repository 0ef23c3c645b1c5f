/*
 * Answer listing referral data: beyond en and m, it carries a title, message and label for
 * display, the codes lC as CodigoReferido entries and the earned badges lI as Insignia entries.
 */
package com.solnevel.conductor.modelo;

import java.util.List;

/** The driver's referral codes and badges, with the screen's texts. */
public class ResponseListarCodigosReferido extends Respuesta {
    private String titulo, mensaje, label;
    private List<CodigoReferido> lC;
    private List<Insignia> lI;

    public String getTitulo() {
        return titulo;
    }

    public String getMensaje() {
        return mensaje;
    }

    public String getLabel() {
        return label;
    }

    public List<CodigoReferido> getlC() {
        return lC;
    }

    public List<Insignia> getlI() {
        return lI;
    }
}

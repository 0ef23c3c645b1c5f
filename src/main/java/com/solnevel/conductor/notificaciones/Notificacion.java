package com.solnevel.conductor.notificaciones;

/**
 * A push message: title, body, type t, the user and vehicle it is for, and its hour h and date f.
 */
public class Notificacion {
    private String title, body, t, idUsuario, idV, h, f;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setT(String t) {
        this.t = t;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public void setIdV(String idV) {
        this.idV = idV;
    }

    public void setH(String h) {
        this.h = h;
    }

    public void setF(String f) {
        this.f = f;
    }
}

/*
 * Holds the login answer. Besides en and m from Respuesta, it carries the driver's ids, names,
 * phone, vehicle plate and neighbourhood, the support phones lT and the configuration entries lC.
 * Two nested classes, CerrarSesion and CambioClave, reuse the same en and m shape for other
 * answers.
 */
package com.solnevel.conductor.modelo;

import java.util.List;

/**
 * Answer of the login: en 1 logged in, 2 device not registered (lT holds the support phones),
 * any other value refused with the message m.
 */
public class DatosLogin extends Respuesta {
    private int idUsuario, idVehiculo, idCiudad, tipoVehiculo;
    private String nombres, apellidos, celular, placaVehiculo, regMunVehiculo, barrio;
    private List<ItemTelefono> lT;
    private List<RespuestaConfiguracion> lC;

    public int getIdUsuario() {
        return idUsuario;
    }

    public int getIdVehiculo() {
        return idVehiculo;
    }

    public int getIdCiudad() {
        return idCiudad;
    }

    public int getTipoVehiculo() {
        return tipoVehiculo;
    }

    public String getNombres() {
        return nombres;
    }

    public String getApellidos() {
        return apellidos;
    }

    public String getCelular() {
        return celular;
    }

    public String getPlacaVehiculo() {
        return placaVehiculo;
    }

    public String getRegMunVehiculo() {
        return regMunVehiculo;
    }

    public String getBarrio() {
        return barrio;
    }

    public List<ItemTelefono> getlT() {
        return lT;
    }

    public List<RespuestaConfiguracion> getlC() {
        return lC;
    }

    public static class CerrarSesion extends Respuesta {
        @Override
        public String toString() {
            // Builds its text from the inherited getters and puts m inside quotes; a null m shows
            // as the word null inside the quotes.
            return "CerrarSesion{en=" + getEn() + ", m='" + getM() + "'}";
        }
    }

    /**
     * Adds no fields, so this answer is just en and m.
     */
    public static class CambioClave extends Respuesta {
    }
}

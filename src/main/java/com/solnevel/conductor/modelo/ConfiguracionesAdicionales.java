/*
 * Plain mutable holder of per-ride screen and map settings: origin coordinates, the request id and
 * its state, navigation and route-drawing flags for origin and destination, the street-ride flag,
 * taximeter and button visibility, and map zoom. It has no logic or checks. Each getter returns
 * what the matching setter last stored, so callers keep the flags consistent with each other.
 */
package com.solnevel.conductor.modelo;

public class ConfiguracionesAdicionales {
    /**
     * Coordinates start at 0.0 until set, and nothing checks the latitude or longitude range.
     */
    private double latitudOrigen, longitudOrigen;
    private int idSolicitud;
    /**
     * The request state starts as true, unlike the other flags, which start false.
     */
    private boolean estadoSolicitud = true;

    /**
     * Navigation and route-drawing flags come in origin/destination pairs, and no setter clears
     * the other member of its pair, so both can be true at once.
     */
    private boolean navegacionOrigen = false;
    private boolean navegacionDestino = false;

    private boolean trazadoActivoOrigen = false;
    private boolean trazadoActivoDestino = false;

    private boolean carreraCalle = false; //bandera para verificar si se ejecuta servicio en la calle

    private boolean mostrarTaximetro = false;
    /**
     * The zoom level starts at 0, and estadoZoom and mostrarBotonTC start false, because none of
     * them has an explicit initial value.
     */
    private int zoomMapa;
    private boolean estadoZoom, mostrarBotonTC;


    public double getLatitudOrigen() {
        return latitudOrigen;
    }

    public void setLatitudOrigen(double latitudOrigen) {
        this.latitudOrigen = latitudOrigen;
    }

    public double getLongitudOrigen() {
        return longitudOrigen;
    }

    public void setLongitudOrigen(double longitudOrigen) {
        this.longitudOrigen = longitudOrigen;
    }

    public boolean isMostrarTaximetro() {
        return mostrarTaximetro;
    }

    public void setMostrarTaximetro(boolean mostrarTaximetro) {
        this.mostrarTaximetro = mostrarTaximetro;
    }

    public boolean isCarreraCalle() {
        return carreraCalle;
    }

    public void setCarreraCalle(boolean carreraCalle) {
        this.carreraCalle = carreraCalle;
    }

    public boolean isTrazadoActivoOrigen() {
        return trazadoActivoOrigen;
    }

    public void setTrazadoActivoOrigen(boolean trazadoActivoOrigen) {
        this.trazadoActivoOrigen = trazadoActivoOrigen;
    }

    public boolean isTrazadoActivoDestino() {
        return trazadoActivoDestino;
    }

    public void setTrazadoActivoDestino(boolean trazadoActivoDestino) {
        this.trazadoActivoDestino = trazadoActivoDestino;
    }

    public boolean isNavegacionOrigen() {
        return navegacionOrigen;
    }

    public void setNavegacionOrigen(boolean navegacionOrigen) {
        this.navegacionOrigen = navegacionOrigen;
    }

    public boolean isNavegacionDestino() {
        return navegacionDestino;
    }

    public void setNavegacionDestino(boolean navegacionDestino) {
        this.navegacionDestino = navegacionDestino;
    }

    public int getZoomMapa() {
        return zoomMapa;
    }

    public void setZoomMapa(int zoomMapa) {
        this.zoomMapa = zoomMapa;
    }

    public boolean isMostrarBotonTC() {
        return mostrarBotonTC;
    }

    public void setMostrarBotonTC(boolean mostrarBotonTC) {
        this.mostrarBotonTC = mostrarBotonTC;
    }

    public int getIdSolicitud() {
        return idSolicitud;
    }

    public void setIdSolicitud(int idSolicitud) {
        this.idSolicitud = idSolicitud;
    }

    public boolean isEstadoZoom() {
        return estadoZoom;
    }

    public void setEstadoZoom(boolean estadoZoom) {
        this.estadoZoom = estadoZoom;
    }

    public boolean isEstadoSolicitud() {
        return estadoSolicitud;
    }

    public void setEstadoSolicitud(boolean estadoSolicitud) {
        this.estadoSolicitud = estadoSolicitud;
    }
}

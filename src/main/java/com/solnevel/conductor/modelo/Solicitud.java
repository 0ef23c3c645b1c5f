/*
 * Holds one dispatch request as received: the client's position and address, payment form, chat
 * state, tip, offered times and destinations lD. For orders it also carries the purchase place,
 * the order text and the products. isPedido derives the order flag from idPedido alone.
 */
package com.solnevel.conductor.modelo;

import java.util.List;

/**
 * A client's request as the dispatch server sends it. A non-zero idPedido makes it an order: t 1
 * a purchase, any other t a parcel picked up at (ltE, lgE).
 */
public class Solicitud {
    /**
     * conP, tipoFormaPago and estadoChat are codes passed on as received; this class gives them no
     * meaning.
     */
    private int idSolicitud, idPedido, t, conP, tipoFormaPago, estadoChat;
    private double latitud, longitud, ltE, lgE, propina, dis;
    private String nombresCliente, callePrincipal, calleSecundaria, barrio, referencia, lugarCompra, pedido, bE, color;
    private boolean solicitudCC, botonAbordo;
    /**
     * These lists have no initializer, so each stays null unless it is set.
     */
    private List<Destino> lD;
    private List<Integer> tiempos;
    private List<Producto> productos;

    public int getIdSolicitud() {
        return idSolicitud;
    }

    public int getIdPedido() {
        return idPedido;
    }

    public boolean isPedido() {
        // Any non-zero id counts, negative values included; 0, the int default, means a plain
        // trip.
        return idPedido != 0;
    }

    public int getT() {
        return t;
    }

    public int getConP() {
        return conP;
    }

    public int getTipoFormaPago() {
        return tipoFormaPago;
    }

    public int getEstadoChat() {
        return estadoChat;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public double getLtE() {
        return ltE;
    }

    public double getLgE() {
        return lgE;
    }

    /** Distance in km from the driver to the client. */
    public double getDis() {
        return dis;
    }

    public double getPropina() {
        return propina;
    }

    public String getNombresCliente() {
        return nombresCliente;
    }

    public String getCallePrincipal() {
        return callePrincipal;
    }

    public String getCalleSecundaria() {
        return calleSecundaria;
    }

    public String getBarrio() {
        return barrio;
    }

    public String getReferencia() {
        return referencia;
    }

    public String getLugarCompra() {
        return lugarCompra;
    }

    public String getPedido() {
        return pedido;
    }

    public String getbE() {
        return bE;
    }

    public String getColor() {
        return color;
    }

    public boolean isSolicitudCC() {
        return solicitudCC;
    }

    public boolean isBotonAbordo() {
        return botonAbordo;
    }

    public List<Destino> getlD() {
        return lD;
    }

    public List<Integer> getTiempos() {
        return tiempos;
    }

    public List<Producto> getProductos() {
        return productos;
    }
}

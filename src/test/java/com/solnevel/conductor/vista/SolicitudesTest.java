/*
 * Exercises ride requests end to end: a request is created on the test server, reaches the
 * connected ServicioSockets and is listed by ListaSolicitudesActivity, and the driver's answer is
 * read back from the server's request status. The static helpers are shared with other tests.
 * solicitar creates a request, ofrecida waits for it and sends its second time option, aceptar has
 * the client accept and waits for the service to select it, and aceptada chains the last two.
 * tiempoOfrecido reads the server status and returns -1 until an offer exists.
 */
package com.solnevel.conductor.vista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnevel.conductor.Entorno;
import com.solnevel.conductor.R;
import com.solnevel.conductor.modelo.Solicitud;
import com.solnevel.conductor.service.ServicioSockets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Requests offered by the dispatch server, listed, answered with a time or opened on the map. */
@RunWith(RobolectricTestRunner.class)
public class SolicitudesTest {

    static int solicitar(Object... datos) throws Exception {
        // Arguments are alternating key and value pairs; if the server's reply lacks idSolicitud,
        // getInt throws.
        return new JSONObject(Entorno.llamar("cliente/solicitar", datos)).getInt("idSolicitud");
    }

    /** A request of the client that the driver offered a time for and the client accepted. */
    static Solicitud aceptada(ServicioSockets servicio, Object... datos) throws Exception {
        return aceptar(servicio, ofrecida(servicio, datos));
    }

    /** A request of the client that the driver offered a time for. */
    static Solicitud ofrecida(ServicioSockets servicio, Object... datos) throws Exception {
        int id = solicitar(datos);
        Entorno.esperar(() -> servicio.solicitudes.stream().anyMatch(s -> s.getIdSolicitud() == id));
        // The service's own Solicitud object is returned, so later identity checks against
        // solicitudSeleccionada can succeed.
        Solicitud solicitud = servicio.solicitudes.stream().filter(s -> s.getIdSolicitud() == id).findFirst().get();
        // Index 1 of the request's time options is the one offered.
        servicio.enviarTiempo(solicitud.getTiempos().get(1), solicitud);
        Entorno.esperar(() -> {
            // A failed status call counts as not ready yet, so the wait keeps trying instead of
            // aborting.
            try {
                return tiempoOfrecido(id) > 0;
            } catch (Exception e) {
                return false;
            }
        });
        return solicitud;
    }

    static Solicitud aceptar(ServicioSockets servicio, Solicitud solicitud) {
        // idConductor 1 matches user 1, the driver passed to Entorno.conectado in the tests below.
        Entorno.llamar("cliente/aceptar", "idSolicitud", solicitud.getIdSolicitud(), "idConductor", 1);
        // Compares by reference: the service must hold this very object as its selected request.
        Entorno.esperar(() -> servicio.solicitudSeleccionada == solicitud);
        return solicitud;
    }

    static int tiempoOfrecido(int idSolicitud) throws Exception {
        JSONObject estado = new JSONObject(Entorno.llamar("cliente/estado", "idSolicitud", idSolicitud));
        // Only the first offer is read; an empty offers array yields -1, so callers can wait for a
        // value above zero.
        return estado.getJSONArray("ofertas").length() == 0 ? -1 : estado.getJSONArray("ofertas").getJSONObject(0).getInt("tiempo");
    }

    @Test
    public void dosSolicitudesSeListanYSeContestanConElTiempoMostradoUOtro() throws Exception {
        ServicioSockets servicio = Entorno.conectado(1, 11, 1, -3.9950, -79.2050);
        int primera = solicitar("idCiudad", 1, "nombresCliente", "Ana Torres", "latitud", -3.9990, "longitud", -79.2050,
                "callePrincipal", "Av. Universitaria", "calleSecundaria", "10 de Agosto", "barrio", "Centro");
        int segunda = solicitar("idCiudad", 1, "nombresCliente", "Luis Mora", "latitud", -4.0100, "longitud", -79.2100,
                "callePrincipal", "Sucre", "barrio", "San Sebastián");
        // The list is opened only after both requests have reached the service.
        Entorno.esperar(() -> servicio.solicitudes.size() == 2);

        ListaSolicitudesActivity lista = Robolectric.buildActivity(ListaSolicitudesActivity.class).setup().get();
        ListView filas = lista.findViewById(R.id.lv_solicitudes);
        assertEquals(2, filas.getAdapter().getCount());
        View fila = filas.getAdapter().getView(0, null, filas);
        // The two streets are joined with " y " and the neighbourhood is upper-cased.
        assertEquals("Av. Universitaria y 10 de Agosto", ((TextView) fila.findViewById(R.id.tv_calle_principal)).getText().toString());
        assertEquals("CENTRO", ((TextView) fila.findViewById(R.id.tv_barrio)).getText().toString());
        Solicitud s0 = servicio.solicitudes.get(0);
        // The driver at -3.9950 and the client at -3.9990 share a longitude and are 0.004° apart,
        // about 445 m at 111195 m per degree, shown as 0.4 Km; the minutes shown are the request's
        // first time option.
        assertEquals("0.4 Km - " + s0.getTiempos().get(0) + " min", ((TextView) fila.findViewById(R.id.tv_distancia_tiempo)).getText().toString());
        Button enviar = fila.findViewById(R.id.btn_envia_tiempo);
        assertEquals(s0.getTiempos().get(1) + " Minutos", enviar.getText().toString());
        enviar.performClick();
        Entorno.esperar(() -> {
            try {
                return tiempoOfrecido(primera) == s0.getTiempos().get(1);
            } catch (Exception e) {
                return false;
            }
        });
        // Sending a time closes the list.
        assertTrue(lista.isFinishing());

        // A fresh list screen is opened because the first one has finished.
        ListaSolicitudesActivity otra = Robolectric.buildActivity(ListaSolicitudesActivity.class).setup().get();
        ListView filasOtra = otra.findViewById(R.id.lv_solicitudes);
        filasOtra.getAdapter().getView(1, null, filasOtra).findViewById(R.id.btn_mas_tiempo).performClick();
        GridView grilla = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.contenedor_tiempos);
        // Grid position 3 picks the fourth time option of the second request.
        grilla.performItemClick(null, 3, 0);
        int elegido = servicio.solicitudes.get(1).getTiempos().get(3);
        assertEquals("Tiempo enviado: " + elegido + " minutos.", ShadowToast.getTextOfLatestToast());
        Entorno.esperar(() -> {
            try {
                return tiempoOfrecido(segunda) == elegido;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void elBotonDeInformacionAbreElMapaEnLaSolicitud() throws Exception {
        ServicioSockets servicio = Entorno.conectado(1, 11, 1, -3.9950, -79.2050);
        solicitar("idCiudad", 1, "nombresCliente", "Eva Paz", "latitud", -3.9876, "longitud", -79.1999, "callePrincipal", "Bolívar");
        Entorno.esperar(() -> !servicio.solicitudes.isEmpty());
        ListaSolicitudesActivity lista = Robolectric.buildActivity(ListaSolicitudesActivity.class).setup().get();
        ListView filas = lista.findViewById(R.id.lv_solicitudes);
        // The same index is used for the row and for servicio.solicitudes, so the check relies on
        // both keeping requests in the same order.
        int ultima = filas.getAdapter().getCount() - 1;
        filas.getAdapter().getView(ultima, null, filas).findViewById(R.id.btnInfoMapa).performClick();
        Intent mapa = shadowOf(lista).getNextStartedActivity();
        assertEquals(MapaBaseActivity.class.getName(), mapa.getComponent().getClassName());
        assertEquals(-3.9876, mapa.getDoubleExtra("latitud", 0), 1e-9);
        assertEquals(-79.1999, mapa.getDoubleExtra("longitud", 0), 1e-9);
        // The request id travels as a String extra, while the coordinates are doubles.
        assertEquals(String.valueOf(servicio.solicitudes.get(ultima).getIdSolicitud()), mapa.getStringExtra("idSolicitud"));
        assertTrue(lista.isFinishing());
    }
}

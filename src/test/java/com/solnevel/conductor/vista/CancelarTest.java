/*
 * Drives the driver's cancel screen against a request that SolicitudesTest.aceptada leaves
 * accepted, then reads the server's admin/registros log to check what was sent. Each test calls
 * aceptada first, which also stores the connected service in servicio, then builds
 * CancelarSolicitudActivity, fills it in and clicks its buttons. The screen answers with result
 * code 3 and extra "m" set to "s" after a sent cancellation or "n" on going back. Log checks are
 * handed to Entorno.esperar, as a record may appear only after the click returns.
 */
package com.solnevel.conductor.vista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.solnevel.conductor.Entorno;
import com.solnevel.conductor.R;
import com.solnevel.conductor.service.ServicioSockets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The driver cancels a taxi request, an order or a call-centre request. */
@RunWith(RobolectricTestRunner.class)
public class CancelarTest {

    /**
     * Set by every call to aceptada; the order test moves the order forward on it and the back
     * test reads its selected request afterwards.
     */
    private ServicioSockets servicio;

    /**
     * Connects through Entorno.conectado with fixed ids and position, keeps the service, and
     * passes datos, alternating keys and values, to SolicitudesTest.aceptada; the returned
     * request's id is what the log checks match.
     */
    private int aceptada(Object... datos) throws Exception {
        servicio = Entorno.conectado(1, 11, 1, -3.9950, -79.2050);
        return SolicitudesTest.aceptada(servicio, datos).getIdSolicitud();
    }

    /**
     * Matches the raw log text instead of parsing it, so detalle must be exactly the fields that
     * follow idSolicitud, in order: for id 7 and detalle "\"idEventualidad\":4" it looks for
     * "idSolicitud":7,"idEventualidad":4.
     */
    private static boolean cancelacion(int id, String detalle) {
        return Entorno.llamar("admin/registros", "tipo", "cancelacion").contains("\"idSolicitud\":" + id + "," + detalle);
    }

    @Test
    public void unaSolicitudSeCancelaConElMotivoLasEstrellasYUnComentarioLargo() throws Exception {
        int id = aceptada("idCiudad", 1, "nombresCliente", "Ana", "latitud", -3.9990, "longitud", -79.2050, "callePrincipal", "Sucre");
        CancelarSolicitudActivity cancelar = Robolectric.buildActivity(CancelarSolicitudActivity.class).setup().get();
        // With the comment still empty, accepting only shows the minimum-length toast.
        cancelar.findViewById(R.id.btn_aceptar).performClick();
        assertEquals(cancelar.getString(R.string.msj_minimo_caracteres_comentario), ShadowToast.getTextOfLatestToast());
        ((EditText) cancelar.findViewById(R.id.tv_comentario)).setText("Corto");
        ((RadioButton) cancelar.findViewById(R.id.rB_eventualidad_seis)).setChecked(true);
        // Choosing reason six must reveal the rating block, which is why the stars can be set
        // next.
        assertEquals(View.VISIBLE, cancelar.findViewById(R.id.ly_calificar).getVisibility());
        ((RatingBar) cancelar.findViewById(R.id.ratingBar)).setRating(4);
        // "Corto", five characters, is still refused, so the screen stays open.
        cancelar.findViewById(R.id.btn_aceptar).performClick();
        assertTrue(!cancelar.isFinishing());
        ((EditText) cancelar.findViewById(R.id.tv_comentario)).setText("El cliente fue grosero");
        cancelar.findViewById(R.id.btn_aceptar).performClick();
        assertEquals(3, shadowOf(cancelar).getResultCode());
        assertEquals("s", shadowOf(cancelar).getResultIntent().getStringExtra("m"));
        // The record must carry reason 6, tipo 7, calificacion 2 and the comment right after the
        // request id, in this order.
        Entorno.esperar(() -> cancelacion(id, "\"idEventualidad\":6,\"tipo\":7,\"calificacion\":2,\"comentario\":\"El cliente fue grosero\""));
    }

    @Test
    public void unPedidoLlevandoseCancelaConNueveSinElegirMotivo() throws Exception {
        int id = aceptada("idCiudad", 1, "tipo", 1, "nombresCliente", "Rosa", "latitud", -3.9980, "longitud", -79.2040, "callePrincipal", "Mercedes");
        // Buying and then carrying are sent before the screen is built, so it opens for an order
        // already on its way.
        servicio.enviarComprarPedido();
        servicio.enviarLlevandoPedido();
        CancelarSolicitudActivity cancelar = Robolectric.buildActivity(CancelarSolicitudActivity.class).setup().get();
        // In that state the reason group is hidden and the cancel title shown, so no reason can be
        // chosen.
        assertEquals(View.GONE, cancelar.findViewById(R.id.rbg_eventualidades).getVisibility());
        assertEquals(View.VISIBLE, cancelar.findViewById(R.id.tv_titulo_cancelar).getVisibility());
        ((EditText) cancelar.findViewById(R.id.tv_comentario)).setText("Ya no hay el producto");
        cancelar.findViewById(R.id.btn_aceptar).performClick();
        assertEquals("s", shadowOf(cancelar).getResultIntent().getStringExtra("m"));
        // The record pairs the request with order id 500 plus its id, e.g. 512 for request 12, and
        // reason 9 though none was chosen.
        Entorno.esperar(() -> cancelacion(id, "\"idPedido\":" + (500 + id) + ",\"idEventualidad\":9"));
    }

    @Test
    public void unaSolicitudDeCallCenterSeValidaYSinComentarioSiLaConfiguracionLoPermite() throws Exception {
        int id = aceptada("idCiudad", 1, "cc", 1, "nombresCliente", "Pedro", "latitud", -3.9970, "longitud", -79.2030, "callePrincipal", "Olmedo");
        // Committed before the screen is built so the entry with id 15 and h 1 is already stored
        // when it opens; with it the comment field is hidden.
        Entorno.app().getSharedPreferences("parametros_configuracion", Context.MODE_PRIVATE).edit()
                .putString("datos_configuracion", "[{\"id\":15,\"h\":1,\"nb\":\"\",\"vd\":\"\"}]").commit();
        CancelarSolicitudActivity cancelar = Robolectric.buildActivity(CancelarSolicitudActivity.class).setup().get();
        assertEquals(View.GONE, cancelar.findViewById(R.id.tv_comentario).getVisibility());
        cancelar.findViewById(R.id.btn_aceptar).performClick();
        assertEquals(cancelar.getString(R.string.msj_seleccione_eventualidad), ShadowToast.getTextOfLatestToast());
        ((RadioButton) cancelar.findViewById(R.id.rB_eventualidad_cuatro)).setChecked(true);
        cancelar.findViewById(R.id.btn_aceptar).performClick();
        assertEquals("s", shadowOf(cancelar).getResultIntent().getStringExtra("m"));
        // A call-centre cancel yields two records, a validation with estado 4 and the cancellation
        // with reason 4.
        Entorno.esperar(() -> Entorno.llamar("admin/registros", "tipo", "validacion_cc").contains("\"idSolicitud\":" + id + ",\"estado\":4"));
        Entorno.esperar(() -> cancelacion(id, "\"idEventualidad\":4"));
    }

    @Test
    public void volverAtrasDevuelveN() throws Exception {
        aceptada("idCiudad", 1, "nombresCliente", "Eva", "latitud", -3.9960, "longitud", -79.2020, "callePrincipal", "Bolívar");
        CancelarSolicitudActivity cancelar = Robolectric.buildActivity(CancelarSolicitudActivity.class).setup().get();
        // Going back answers "n" and the service still holds its selected request.
        cancelar.findViewById(R.id.btn_cancelar).performClick();
        assertEquals(3, shadowOf(cancelar).getResultCode());
        assertEquals("n", shadowOf(cancelar).getResultIntent().getStringExtra("m"));
        assertTrue(servicio.solicitudSeleccionada != null);
    }
}

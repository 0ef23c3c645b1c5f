/*
 * Tests what the map screen does with a request once the client accepts it: the marks and lines it
 * draws, the information dialog, the trip controls, and how finishing or cancelling clears them,
 * plus panic alerts and possible requests. Every test first calls abrirMapa, which connects driver
 * 1 with vehicle 11 in city 1 at a fixed position, opens the screen with the Google map and keeps
 * the in-memory map it draws on. Requests are created through SolicitudesTest; later events come
 * from server calls as the passenger would make them, and the tests wait on the looper until the
 * in-memory map or the service reflects them.
 */
package com.solnevel.conductor.vista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.solnevel.conductor.Entorno;
import com.solnevel.conductor.R;
import com.solnevel.conductor.modelo.Destino;
import com.solnevel.conductor.modelo.Solicitud;
import com.solnevel.conductor.service.ServicioSockets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import sustituto.MapaEnMemoria;

/** Attending a request the client accepted, its end or cancel, panic alerts and possible requests. */
@RunWith(RobolectricTestRunner.class)
public class AtenderTest {
    /**
     * The fields are set by abrirMapa and shared by the helpers below, so a test must call it
     * before any of them; mapa and mapaEnMemoria are reassigned when a test reopens the screen.
     */
    private ServicioSockets servicio;
    private MapaBaseActivity mapa;
    private MapaEnMemoria mapaEnMemoria;

    private void abrirMapa() {
        servicio = Entorno.conectado(1, 11, 1, -3.9950, -79.2050);
        mapa = MapaTest.abrirMapa(MapaBaseActivity.MAPA_GOOGLE, new Intent());
        mapaEnMemoria = MapaTest.mapaEnMemoria(mapa);
    }

    /**
     * Waits for the client's mark, so the asserts that follow see the request already drawn.
     */
    private Solicitud aceptada(Object... datos) throws Exception {
        Solicitud solicitud = SolicitudesTest.aceptada(servicio, datos);
        Entorno.esperar(() -> MapaTest.marca(mapaEnMemoria, "Cliente") != null);
        return solicitud;
    }

    @Test
    public void alAceptarSeVenElClienteLaRutaYElDestinoYAlTerminarSeLimpian() throws Exception {
        abrirMapa();
        int id = aceptada("idCiudad", 1, "nombresCliente", "Ana Torres", "latitud", -3.9990, "longitud", -79.2050,
                "callePrincipal", "Av. Universitaria", "calleSecundaria", "NONE", "barrio", "Centro", "referencia", "Frente al parque",
                "ltD", -4.0050, "lgD", -79.2000, "desBar", "La Tebaida", "desCp", "Av. Pío Jaramillo", "desT", "12 min").getIdSolicitud();
        // Two lines are expected once the request is drawn: the same count variosDestinos sees
        // before removing the destinations, which leaves one.
        Entorno.esperar(() -> mapaEnMemoria.lineas.size() == 2);
        assertNotNull(MapaTest.marca(mapaEnMemoria, "Destino"));
        // The accepted request must not leave the mark with an empty title that an offered request
        // shows.
        assertNull(MapaTest.marca(mapaEnMemoria, ""));
        assertEquals(View.VISIBLE, mapa.findViewById(R.id.ly_controles_solicitud).getVisibility());

        Dialog informacion = ShadowDialog.getLatestDialog();
        assertEquals("Ana Torres", ((TextView) informacion.findViewById(R.id.tvCliente)).getText().toString());
        assertEquals(String.valueOf(id), ((TextView) informacion.findViewById(R.id.tv_codigo)).getText().toString());
        assertEquals("Solicitud de taxi", ((TextView) informacion.findViewById(R.id.tv_encabezado)).getText().toString());
        // Built from desBar and desCp with the "Barrio." and "CP." prefixes.
        assertEquals("Barrio. La Tebaida CP. Av. Pío Jaramillo", ((TextView) informacion.findViewById(R.id.tv_destino_barrio)).getText().toString());
        // calleSecundaria is sent as NONE, and the intersection field is expected hidden.
        assertEquals(View.GONE, informacion.findViewById(R.id.et_intersecion).getVisibility());
        informacion.findViewById(R.id.btn_ubicar_mapa).performClick();
        // The camera must move to the client's latitude, -3.9990; doubles are compared within
        // 1e-6.
        Entorno.esperar(() -> Math.abs(mapaEnMemoria.camaraLatitud + 3.9990) < 1e-6);

        // Boarding removes the client's mark and shows a message; the end then removes the
        // destination, clears the selected request and hides the trip controls.
        Entorno.llamar("cliente/abordo", "idSolicitud", id);
        Entorno.esperar(() -> MapaTest.marca(mapaEnMemoria, "Cliente") == null);
        assertEquals("El cliente está a bordo.", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        Entorno.llamar("cliente/fin", "idSolicitud", id);
        Entorno.esperar(() -> MapaTest.marca(mapaEnMemoria, "Destino") == null);
        assertNull(servicio.solicitudSeleccionada);
        assertEquals(View.GONE, mapa.findViewById(R.id.ly_controles_solicitud).getVisibility());
    }

    @Test
    public void siElClienteAceptaConLaInformacionAbiertaEstaSeReemplaza() throws Exception {
        abrirMapa();
        Solicitud solicitud = SolicitudesTest.ofrecida(servicio, "idCiudad", 1, "nombresCliente", "Gabriela Ordóñez",
                "latitud", -3.9944, "longitud", -79.2002, "callePrincipal", "Imbabura", "ltD", -4.0050, "lgD", -79.2000);
        Entorno.esperar(() -> MapaTest.marca(mapaEnMemoria, "") != null);
        // The in-memory map's view has one TextView row per mark, whose text equals the mark's
        // toString; clicking the matching row opens that request's information.
        String marca = MapaTest.marca(mapaEnMemoria, "").toString();
        ViewGroup filas = (ViewGroup) mapa.getSupportFragmentManager().findFragmentById(R.id.contenedor_mapa).getView();
        for (int i = 0; i < filas.getChildCount(); i++) {
            if (((TextView) filas.getChildAt(i)).getText().toString().equals(marca)) filas.getChildAt(i).performClick();
        }
        Dialog abierta = ShadowDialog.getLatestDialog();
        assertTrue(abierta.isShowing());

        // Accepting while the information is open must close that dialog and show a new one with
        // the same request's id.
        SolicitudesTest.aceptar(servicio, solicitud);
        Entorno.esperar(() -> mapaEnMemoria.lineas.size() == 2 && MapaTest.marca(mapaEnMemoria, "Cliente") != null);
        assertNotNull(MapaTest.marca(mapaEnMemoria, "Destino"));
        Dialog nueva = ShadowDialog.getLatestDialog();
        assertTrue(nueva != abierta && nueva.isShowing() && !abierta.isShowing());
        assertEquals(String.valueOf(solicitud.getIdSolicitud()), ((TextView) nueva.findViewById(R.id.tv_codigo)).getText().toString());
    }

    /** Draws or removes the request's destinations through the screen's own map helper and map. */
    private void destinos(String ayudante, String mapaDelSdk, Solicitud solicitud, boolean mostrar) throws Exception {
        // The helper and the SDK map are private fields of the screen, read by reflection; each
        // public method named marketDestino on the helper is called with the request, the map, the
        // show flag and a token.
        Field campoAyudante = MapaBaseActivity.class.getDeclaredField(ayudante);
        Field campoMapa = MapaBaseActivity.class.getDeclaredField(mapaDelSdk);
        campoAyudante.setAccessible(true);
        campoMapa.setAccessible(true);
        for (Method metodo : campoAyudante.getType().getMethods()) {
            if (metodo.getName().equals("marketDestino")) metodo.invoke(campoAyudante.get(mapa), solicitud, campoMapa.get(mapa), mostrar, "token");
        }
        // One looper pass so the marks and lines the helper posts are drawn before the caller
        // checks.
        Entorno.esperar(() -> true);
    }

    /**
     * Hides the single destination, adds a second one to the request and shows both: two Destino
     * marks must appear; hiding them must remove both and leave only one line. The client's cancel
     * at the end clears the selected request so the next call starts clean.
     */
    private void variosDestinos(String ayudante, String mapaDelSdk) throws Exception {
        Solicitud solicitud = aceptada("idCiudad", 1, "nombresCliente", "Ana Torres", "latitud", -3.9990, "longitud", -79.2050,
                "callePrincipal", "Sucre", "ltD", -4.0050, "lgD", -79.2000);
        Entorno.esperar(() -> mapaEnMemoria.lineas.size() == 2);
        destinos(ayudante, mapaDelSdk, solicitud, false);
        solicitud.getlD().add(new Gson().fromJson("{\"ltD\":-4.0100,\"lgD\":-79.2100}", Destino.class));
        destinos(ayudante, mapaDelSdk, solicitud, true);
        Entorno.esperar(() -> mapaEnMemoria.lineas.size() == 2);
        assertEquals(2, mapaEnMemoria.marcas.stream().filter(marca -> "Destino".equals(marca.getTitle())).count());
        destinos(ayudante, mapaDelSdk, solicitud, false);
        assertNull(MapaTest.marca(mapaEnMemoria, "Destino"));
        assertEquals(1, mapaEnMemoria.lineas.size());
        Entorno.llamar("cliente/cancelar", "idSolicitud", solicitud.getIdSolicitud());
        Entorno.esperar(() -> servicio.solicitudSeleccionada == null);
    }

    @Test
    public void variosDestinosSeTrazanConLaRutaAlClienteYSeQuitanTodosEnGoogleYHuawei() throws Exception {
        abrirMapa();
        variosDestinos("mapViewGoogle", "googleMap");
        // With this package installed, the screen reopened with the same argument is then driven
        // through its Huawei fields.
        PackageInfo hms = new PackageInfo();
        hms.packageName = "com.huawei.hwid";
        shadowOf(Entorno.app().getPackageManager()).installPackage(hms);
        mapa = MapaTest.abrirMapa(MapaBaseActivity.MAPA_GOOGLE, new Intent());
        mapaEnMemoria = MapaTest.mapaEnMemoria(mapa);
        variosDestinos("mapViewHuawei", "huaweiMap");
    }

    @Test
    public void unPedidoMuestraSusProductosYLaCancelacionDelClienteLimpiaElViaje() throws Exception {
        abrirMapa();
        // tipo 1 gives the purchase heading; productos carries one item as JSON, so the product
        // list must have one row.
        int id = aceptada("idCiudad", 1, "tipo", 1, "nombresCliente", "Rosa Vega", "latitud", -3.9980, "longitud", -79.2040,
                "callePrincipal", "Mercedes", "lugarCompra", "Farmacia Central", "pedido", "Medicinas",
                "productos", "[{\"cantidad\":2,\"titulo\":\"Paracetamol\",\"subTitulo\":\"500 mg\",\"costo\":1.5}]").getIdSolicitud();
        assertEquals("Solicitud de compra", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_encabezado)).getText().toString());
        mapa.findViewById(R.id.btn_productos).performClick();
        Intent productos = shadowOf(mapa).getNextStartedActivity();
        ListaProducto lista = Robolectric.buildActivity(ListaProducto.class, productos).setup().get();
        RecyclerView filas = lista.findViewById(R.id.my_recycler_producto);
        assertEquals(1, filas.getAdapter().getItemCount());

        // The client's cancel must remove the client's mark, every line and the selected request.
        Entorno.llamar("cliente/cancelar", "idSolicitud", id);
        Entorno.esperar(() -> MapaTest.marca(mapaEnMemoria, "Cliente") == null && mapaEnMemoria.lineas.isEmpty());
        assertNull(servicio.solicitudSeleccionada);
    }

    @Test
    public void losControlesDelViajeAbrenElChatYLaCancelacionDelConductorLimpiaElViaje() throws Exception {
        abrirMapa();
        aceptada("idCiudad", 1, "nombresCliente", "Eva Paz", "latitud", -3.9970, "longitud", -79.2040, "callePrincipal", "Bolívar");
        mapa.findViewById(R.id.btn_chat).performClick();
        assertEquals(ChatActivity.class.getName(), shadowOf(mapa).getNextStartedActivity().getComponent().getClassName());
        mapa.findViewById(R.id.btn_cancelar_solicitud).performClick();
        Intent cancelar = shadowOf(mapa).getNextStartedActivity();
        assertEquals(CancelarSolicitudActivity.class.getName(), cancelar.getComponent().getClassName());
        // The cancel screen's result, code 3 with extra m set to s, is fed back to the map, which
        // must then clear the trip.
        shadowOf(mapa).receiveResult(cancelar, 3, new Intent().putExtra("m", "s"));
        assertNull(MapaTest.marca(mapaEnMemoria, "Cliente"));
        assertEquals(View.GONE, mapa.findViewById(R.id.ly_controles_solicitud).getVisibility());
    }

    @Test
    public void unaAlertaDePanicoYLasPosiblesSolicitudesSeDibujan() {
        abrirMapa();
        // Two clients searching in city 1 are drawn as a single mark once the menu item is chosen
        // and the dialog confirmed.
        Entorno.llamar("cliente/buscando", "idCiudad", 1, "lt", -3.9900, "lg", -79.2000);
        Entorno.llamar("cliente/buscando", "idCiudad", 1, "lt", -3.9920, "lg", -79.2020);
        shadowOf(mapa).clickMenuItem(R.id.menu_posibles_solicitudes);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Entorno.esperar(() -> MapaTest.marca(mapaEnMemoria, "Posibles solicitudes.") != null);
        assertTrue(MapaTest.marca(mapaEnMemoria, "Posibles solicitudes.").getSnippet().endsWith("clientes buscando taxi"));

        // A panic alert must add its mark and a line; the mark's text ends with the coordinates to
        // five decimals, -3.99700 and -79.20800.
        Entorno.llamar("cliente/panico", "idCiudad", 1, "lt", -3.9970, "lg", -79.2080, "m", "Auxilio en la Av. Cuxibamba");
        Entorno.esperar(() -> MapaTest.marca(mapaEnMemoria, "Pánico.") != null && !mapaEnMemoria.lineas.isEmpty());
        assertTrue(MapaTest.marca(mapaEnMemoria, "Pánico.").toString().endsWith("-3.99700, -79.20800"));
    }
}

/*
 * Exercises the map screen's options menu and the bulletin flow. Each test first stores a session
 * and opens the map on the osmdroid engine through MapaTest.abrirMapa. A test picks a menu item
 * through the activity shadow, waits through dialogoCon for a dialog that holds a known view, then
 * reads or clicks through it. Effects on the server side, such as logged events and bulletin
 * answers, are read back through Entorno.llamar on admin/registros. Sessions for user 1 and user 2
 * meet different server data, for instance a password and an unread bulletin.
 */
package com.solnevel.conductor.vista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevel.conductor.Entorno;
import com.solnevel.conductor.R;
import com.solnevel.conductor.adaptadoreslista.RvAdapterComentarios;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The map's menu against the stand-in server, and the bulletins. */
@RunWith(RobolectricTestRunner.class)
public class MenuMapaTest {

    private MapaBaseActivity mapa(int idUsuario, int idVehiculo, int idCiudad) {
        Entorno.sesion(idUsuario, idVehiculo, idCiudad);
        Entorno.servicio();
        // With osmdroid, abrirMapa does not wait for an in-memory map, so the screen is returned
        // straight after setup.
        return MapaTest.abrirMapa(MapaBaseActivity.MAPA_OSM, new Intent());
    }

    /**
     * A dialog is matched by a view it contains, because until the request is answered the latest
     * dialog can be a different one.
     */
    private static Dialog dialogoCon(int idVista) {
        Entorno.esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(idVista) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void laValoracionMuestraLosComentariosConSusEstrellas() {
        MapaBaseActivity mapa = mapa(1, 11, 1);
        shadowOf(mapa).clickMenuItem(R.id.menu_valoracion);
        Dialog dialogo = dialogoCon(R.id.rv_comentarios);
        // The average is shown to one decimal. The ratings 5, 4 and 2 sum to 11, and 11 / 3 =
        // 3.67, which is shown as 3.7.
        assertEquals("3.7 de 5 (3 calificaciones)", ((TextView) dialogo.findViewById(R.id.tv_promedio)).getText().toString());
        RvAdapterComentarios adaptador = (RvAdapterComentarios) ((RecyclerView) dialogo.findViewById(R.id.rv_comentarios)).getAdapter();
        assertEquals(3, adaptador.getItemCount());
        float[] estrellas = {5, 4, 2};
        for (int i = 0; i < 3; i++) {
            // Each position gets its own holder, created with a throwaway parent and bound
            // directly, so that its rating bar can be read.
            RvAdapterComentarios.MyViewHolder fila = adaptador.onCreateViewHolder(new FrameLayout(mapa), 0);
            adaptador.onBindViewHolder(fila, i);
            assertEquals(estrellas[i], ((RatingBar) fila.itemView.findViewById(R.id.rating_promedio)).getRating(), 0.01);
        }
    }

    @Test
    public void elTraficoSeConsultaEnLaPosicionDelConductor() {
        MapaBaseActivity mapa = mapa(1, 11, 1);
        shadowOf(mapa).clickMenuItem(R.id.menu_trafico);
        // With no location yet, the traffic item only shows a toast.
        assertEquals(mapa.getString(R.string.msj_sin_ubicacion), ShadowToast.getTextOfLatestToast());
        Entorno.ubicar(-3.9950, -79.2050);
        shadowOf(mapa).clickMenuItem(R.id.menu_trafico);
        TextView mensaje = dialogoCon(android.R.id.message).findViewById(android.R.id.message);
        // The level word and the count come from server data, so only the shape of the message is
        // checked.
        assertTrue(mensaje.getText().toString().matches("Tráfico (fluido|moderado|intenso): \\d+ vehículos a menos de 1 km\\."));
    }

    @Test
    public void laClaveActualErradaSeRechazaYLaCorrectaSeCambia() {
        MapaBaseActivity mapa = mapa(2, 12, 2);
        // Three attempts run in order on one session. A wrong current password is rejected, the
        // real one changes the password, and the new one changes it back, so the server ends with
        // the password it started with.
        for (String[] claves : new String[][]{{"mala", "nueva123"}, {"taxi2024", "nueva123"}, {"nueva123", "taxi2024"}}) {
            shadowOf(mapa).clickMenuItem(R.id.menu_cambiar_clave);
            AlertDialog dialogo = (AlertDialog) dialogoCon(R.id.et_clave_actual);
            ((EditText) dialogo.findViewById(R.id.et_clave_actual)).setText(claves[0]);
            ((EditText) dialogo.findViewById(R.id.et_clave_nueva)).setText(claves[1]);
            // Resetting the toasts lets the wait below see only the toast from this submit.
            ShadowToast.reset();
            dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Entorno.esperar(() -> ShadowToast.getTextOfLatestToast() != null);
            if (claves[0].equals("mala")) {
                assertEquals("La contraseña actual es incorrecta.", ShadowToast.getTextOfLatestToast());
                assertTrue(dialogo.isShowing());
                // A rejected dialog stays open, so it is closed before the next menu click opens a
                // fresh one.
                dialogo.dismiss();
            } else {
                assertEquals("La contraseña se cambió correctamente.", ShadowToast.getTextOfLatestToast());
                assertFalse(dialogo.isShowing());
            }
        }
    }

    @Test
    public void cerrarSesionBorraElLoginYVuelveAlInicio() {
        MapaBaseActivity mapa = mapa(1, 11, 1);
        shadowOf(mapa).clickMenuItem(R.id.menu_cerrar_sesion);
        // The login screen is launched asynchronously, so the test waits for it before checking
        // that logeado is cleared and the map is finishing.
        Entorno.esperar(() -> shadowOf(mapa).peekNextStartedActivity() != null);
        assertEquals(IniciarSesionActivity.class.getName(), shadowOf(mapa).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Entorno.app().getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("logeado", false));
        assertTrue(mapa.isFinishing());
    }

    @Test
    public void acercaDeSoporteYAvisoDePosiblesSolicitudes() {
        MapaBaseActivity mapa = mapa(1, 11, 1);
        shadowOf(mapa).clickMenuItem(R.id.menu_acerca_de);
        assertEquals("Version: 1.0.13", ((TextView) dialogoCon(R.id.tv_info_version).findViewById(R.id.tv_info_version)).getText().toString());
        shadowOf(mapa).clickMenuItem(R.id.menu_soporte);
        dialogoCon(R.id.btn_whatsapp).findViewById(R.id.btn_whatsapp).performClick();
        assertEquals("Usted no tiene instalado whatsapp", ShadowToast.getTextOfLatestToast());

        // A location is needed first. Accepting the notice logs an event whose body holds the
        // driver's latitude, and the test polls the server until that record appears.
        Entorno.ubicar(-3.9950, -79.2050);
        shadowOf(mapa).clickMenuItem(R.id.menu_posibles_solicitudes);
        AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
        aviso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Entorno.esperar(() -> Entorno.llamar("admin/registros", "tipo", "evento").contains("\"lt\":-3.995"));
    }

    @Test
    public void unBoletinNuevoSeAbreYLaOpcionElegidaLlegaAlServidor() {
        MapaBaseActivity mapa = mapa(2, 12, 2);
        // User 2 has an unread bulletin, so opening the map shows its two options without any menu
        // click.
        Entorno.esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog opciones = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, opciones.getListView().getAdapter().getCount());
        // Picking position 1 opens DetalleBoletin and sends that option's text to the server as
        // the answer.
        opciones.getListView().performItemClick(null, 1, 1);
        Intent detalle = shadowOf(mapa).getNextStartedActivity();
        assertEquals(DetalleBoletin.class.getName(), detalle.getComponent().getClassName());
        Entorno.esperar(() -> Entorno.llamar("admin/registros", "tipo", "boletin").contains("\"respuesta\":\"Tengo una consulta\""));

        // The detail screen is built from the very intent the map queued.
        DetalleBoletin pantalla = Robolectric.buildActivity(DetalleBoletin.class, detalle).setup().get();
        assertEquals("Nueva tarifa nocturna", ((TextView) pantalla.findViewById(R.id.tv_asunto)).getText().toString());
        assertTrue(((TextView) pantalla.findViewById(R.id.tv_mesaje)).getText().toString().startsWith("Desde el lunes"));
        // The detail link opens an intent carrying the bulletin's URL.
        pantalla.findViewById(R.id.tv_ver_detalle).performClick();
        Intent enlace = shadowOf(pantalla).getNextStartedActivity();
        assertNotNull(enlace);
        assertEquals("http://www.empresa.example/tarifas", enlace.getDataString());
    }
}

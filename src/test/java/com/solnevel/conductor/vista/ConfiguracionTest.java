/*
 * Checks that ConfiguracionActivity starts from the configuracion_app_new preferences and writes
 * each choice back the moment a button changes, with no save step. The first test walks a table of
 * buttons and keys, then reads the same values back through Utilidades; the second covers the rule
 * that some request type stays on; the third opens the map after changing settings to see them
 * applied. Preferences are committed before each screen is built so it starts from them.
 */
package com.solnevel.conductor.vista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.google.android.gms.maps.GoogleMap;
import com.solnevel.conductor.Entorno;
import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sustituto.MapaEnMemoria;

/** The settings, stored at once, and read by the map. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracionTest {

    /**
     * Seeded values and every read go to this one preferences file, the one the screen writes.
     */
    private static SharedPreferences configuracion() {
        return Entorno.app().getSharedPreferences("configuracion_app_new", Context.MODE_PRIVATE);
    }

    @Test
    public void abreConLoGuardadoYGuardaCadaCambioAlInstante() {
        Entorno.conectado(1, 11, 1, -3.9950, -79.2050);
        // Map type 2 and voice off are stored first; the screen must open showing Mapbox and voice
        // off.
        configuracion().edit().putInt("tipoMapa_new", 2).putBoolean("asistenteVoz", false).commit();
        ConfiguracionActivity pantalla = Robolectric.buildActivity(ConfiguracionActivity.class).setup().get();
        assertTrue(((RadioButton) pantalla.findViewById(R.id.rb_mapa_mapbox)).isChecked());
        assertTrue(((RadioButton) pantalla.findViewById(R.id.rb_voz_desactiva)).isChecked());
        assertTrue(((RadioButton) pantalla.findViewById(R.id.rb_mapa_automatica)).isChecked());

        // Each row holds a radio button, the key it writes and the value expected once it is
        // checked.
        Object[][] cambios = {{R.id.rb_voz_activa, "asistenteVoz", true}, {R.id.rb_pantalla_desactiva, "configuracionPantalla", false},
                {R.id.rb_orientacion_positiva, "configuracionOrientacion", false}, {R.id.rb_ocultar_boton, "configuracionBotonFlotante", false},
                {R.id.rb_no_reproducir, "configuracionChatAudios", false}, {R.id.rb_taximetro_desactivo, "configuracionTaximetro", false},
                {R.id.rb_no_silenciar_llamada, "sensor_en_llamada", false}, {R.id.rb_push_desactivar, "activar_push", false}};
        for (Object[] cambio : cambios) {
            ((RadioButton) pantalla.findViewById((int) cambio[0])).setChecked(true);
            // The default is the opposite of the expected value, so a key never written fails; the
            // key name is the failure message.
            assertEquals(cambio[1].toString(), cambio[2], configuracion().getBoolean((String) cambio[1], !(boolean) cambio[2]));
        }
        ((RadioButton) pantalla.findViewById(R.id.rb_mapa_nocturnos)).setChecked(true);
        assertEquals(2, configuracion().getInt("configuracionEstiloMapa", 0));
        ((CompoundButton) pantalla.findViewById(R.id.chk_solicitudes_pedidos)).setChecked(false);
        assertFalse(configuracion().getBoolean("solicitudesPedidos", true));

        ((RadioButton) pantalla.findViewById(R.id.rb_mapa_osm)).setChecked(true);
        // Picking OSM writes 3 as both the map type and the last map used, and an event with tipo
        // 1 and valor 2 must reach the server.
        assertEquals(3, configuracion().getInt("tipoMapa_new", 0));
        assertEquals(3, configuracion().getInt("tipoMapaUltimoUsado", 0));
        Entorno.esperar(() -> Entorno.llamar("admin/registros", "tipo", "evento").contains("\"tipo\":1,\"valor\":2"));

        ((CheckBox) pantalla.findViewById(R.id.ch_18_osm)).setChecked(true);
        // After the 18 box is checked, the 14 box must be unchecked.
        assertFalse(((CheckBox) pantalla.findViewById(R.id.ch_14_osm)).isChecked());
        ((CheckBox) pantalla.findViewById(R.id.ch_solicitudes)).setChecked(false);
        // Utilidades reads the same file, so the zoom and request switch set here come back as 18
        // and false.
        Utilidades utilidades = new Utilidades();
        assertEquals(18, utilidades.obtenerZoomMapa(Entorno.app()).getZoomMapa());
        assertFalse(utilidades.obtenerEstadoSolicitudes(Entorno.app()).isEstadoSolicitud());
    }

    @Test
    public void sinTipoDeSolicitudNoSaleYVuelveANormales() {
        Entorno.servicio();
        configuracion().edit().putBoolean("solicitudesNormales", false).putBoolean("solicitudesPedidos", false)
                .putBoolean("solicitudesQuiosco", false).commit();
        ConfiguracionActivity pantalla = Robolectric.buildActivity(ConfiguracionActivity.class).setup().get();
        // Leaving with no type selected shows a toast, keeps the screen open and switches normal
        // requests back on, so the next try can leave.
        shadowOf(pantalla).clickMenuItem(android.R.id.home);
        assertEquals("Debe seleccionar algún item de tipo de solicitud", ShadowToast.getTextOfLatestToast());
        assertFalse(pantalla.isFinishing());
        assertTrue(configuracion().getBoolean("solicitudesNormales", false));
        // Other keys, such as volume up, do not close the screen.
        pantalla.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(pantalla.isFinishing());
        shadowOf(pantalla).clickMenuItem(android.R.id.home);
        assertTrue(pantalla.isFinishing());
    }

    @Test
    public void elMapaAbreConElTipoYElZoomElegidos() {
        Entorno.sesion(1, 11, 1);
        Entorno.servicio();
        ConfiguracionActivity pantalla = Robolectric.buildActivity(ConfiguracionActivity.class).setup().get();
        ((RadioButton) pantalla.findViewById(R.id.rg_mapa_google)).setChecked(true);
        ((CheckBox) pantalla.findViewById(R.id.ch_16_osm)).setChecked(true);
        // Built after the changes, so the map opens with what was just stored.
        MapaBaseActivity mapa = Robolectric.buildActivity(MapaBaseActivity.class,
                new Intent().putExtra("latitud", -3.99).putExtra("longitud", -79.2)).setup().get();
        MapaEnMemoria enMemoria = MapaTest.mapaEnMemoria(mapa);
        assertTrue(enMemoria instanceof GoogleMap);
        // With the 16 box checked the Google map's camera zoom is 17 here.
        assertEquals(17, enMemoria.camaraZoom, 0.01);
    }
}

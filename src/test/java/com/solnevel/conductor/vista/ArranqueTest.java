/*
 * Checks the start of the app in four Robolectric tests: what Splash shows and which screen it
 * opens with and without a stored login, that closing it with Back starts nothing and recreating
 * it starts only one screen, and how the location permission screen answers a denial and then a
 * grant. Each test looks at the activity-start queues of the application or the screen, reading
 * them with peek to wait and with get to consume.
 */
package com.solnevel.conductor.vista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.solnevel.conductor.Entorno;
import com.solnevel.conductor.R;
import com.solnevel.conductor.modelo.DatosTaximetro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash and the location permission screen. */
@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

    @Test
    public void sinSesionMuestraVersionYPideUbicacion() {
        // With no stored login, Splash is expected to open the permission screen; esperar idles
        // the looper until a start is queued, 30 s at most.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The literal must match the label's text, so it changes with each release.
        assertEquals("1.0.13", ((TextView) splash.findViewById(R.id.tvVersionApp)).getText().toString());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.powered).getVisibility());
        Entorno.esperar(() -> shadowOf(Entorno.app()).peekNextStartedActivity() != null);
        assertEquals(ActivacionPermisoUbicacion.class.getName(),
                shadowOf(Entorno.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cerradaConAtrasNoAbreNadaYGiradaAbreUnaSolaVez() throws Exception {
        // The first Splash is closed with Back and must start nothing; the second is recreated, so
        // one instance is destroyed and a new one built.
        Robolectric.buildActivity(Splash.class).setup().get().onBackPressed();
        Robolectric.buildActivity(Splash.class).setup().recreate();
        // A real four-second wait, then one looper pass, lets any timed start run; exactly one
        // start may be queued, the second read must be null.
        Thread.sleep(4000);
        Entorno.esperar(() -> true);
        assertEquals(ActivacionPermisoUbicacion.class.getName(),
                shadowOf(Entorno.app()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(Entorno.app()).getNextStartedActivity());
    }

    @Test
    public void conSesionGuardaLaTarifaDeLaCiudadYAbreElMapa() {
        // User 1, vehicle 11, city 1 are in the server's seed data, where that city's getKmD value
        // is 0.40.
        Entorno.sesion(1, 11, 1);
        Robolectric.buildActivity(Splash.class).setup();
        // Both conditions are awaited together, since saving the rate and starting the map may
        // finish in either order.
        Entorno.esperar(() -> DatosTaximetro.obtenerDatosTaximetro(Entorno.app()) != null
                && shadowOf(Entorno.app()).peekNextStartedActivity() != null);
        assertEquals(0.40, DatosTaximetro.obtenerDatosTaximetro(Entorno.app()).getR().getKmD(), 0.001);
        Intent mapa = shadowOf(Entorno.app()).getNextStartedActivity();
        assertEquals(MapaBaseActivity.class.getName(), mapa.getComponent().getClassName());
    }

    @Test
    public void elPermisoConcedidoAbreElInicioDeSesionYElNegadoExplica() {
        ActivacionPermisoUbicacion pantalla = Robolectric.buildActivity(ActivacionPermisoUbicacion.class).setup().get();
        pantalla.findViewById(R.id.btn_activar_ubicacion).performClick();
        // The button must ask for the permission before any result is delivered.
        assertNotNull(shadowOf(pantalla).getLastRequestedPermission());
        pantalla.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(pantalla.getString(R.string.msj_permiso_ubicacion_negado),
                ((TextView) pantalla.findViewById(R.id.tv_mensaje_permiso)).getText().toString());
        // After a denial the screen stays open showing the explanation.
        assertTrue(!pantalla.isFinishing());
        // The grant is recorded before the result is delivered, so a check of the permission state
        // agrees with it.
        shadowOf(Entorno.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        pantalla.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // On a grant the login screen opens and this one finishes, so Back does not return to it.
        assertEquals(IniciarSesionActivity.class.getName(), shadowOf(pantalla).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pantalla.isFinishing());
    }
}

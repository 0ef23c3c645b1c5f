/*
 * Opens the map screen with each map engine that the stored preference selects, and checks that
 * the camera starts on the session's city and that the driver marker follows location updates.
 * abrirMapa commits the engine choice before building the activity. mapaEnMemoria then pulls the
 * map object out of whichever fragment or view the screen placed in contenedor_mapa. For the
 * Google, Huawei and Mapbox engines, that object is a MapaEnMemoria exposing its camera and
 * markers. The osmdroid case is read directly from its MapView overlays.
 */
package com.solnevel.conductor.vista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.huawei.hms.maps.HuaweiMap;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.solnevel.conductor.Entorno;
import com.solnevel.conductor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import sustituto.Marca;
import sustituto.MapaEnMemoria;

/** Each map type opens on the driver's city and the driver's marker follows the GPS. */
@RunWith(RobolectricTestRunner.class)
public class MapaTest {
    /**
     * Expected camera centre for city 1, which is the city in the session set up before each test.
     */
    private static final double LOJA_LT = -3.99313, LOJA_LG = -79.20422;

    @Before
    public void sesion() {
        // Stores a session for user 1, vehicle 11 and city 1, then starts the service, before any
        // map is built.
        Entorno.sesion(1, 11, 1);
        Entorno.servicio();
    }

    static MapaBaseActivity abrirMapa(int tipo, Intent intent) {
        // The engine choice is committed before the build so that setup reads it.
        Entorno.app().getSharedPreferences("configuracion_app_new", Context.MODE_PRIVATE).edit().putInt("tipoMapa_new", tipo).commit();
        MapaBaseActivity mapa = Robolectric.buildActivity(MapaBaseActivity.class, intent).setup().get();
        // osmdroid yields no MapaEnMemoria, so for it the wait ends at once. For the other engines
        // it waits until the map callback has delivered.
        Entorno.esperar(() -> mapaEnMemoria(mapa) != null || tipo == MapaBaseActivity.MAPA_OSM);
        return mapa;
    }

    /** The in-memory map of the Google, Huawei or Mapbox stand-in the screen shows. */
    static MapaEnMemoria mapaEnMemoria(MapaBaseActivity mapa) {
        // getMapAsync reports through a callback, so the map is captured in a holder that the
        // method reference can set.
        AtomicReference<MapaEnMemoria> referencia = new AtomicReference<>();
        Object vista = mapa.getSupportFragmentManager().findFragmentById(R.id.contenedor_mapa);
        // Google and Huawei maps are fragments registered under the container's id, while Mapbox
        // is a view placed as the container's first child.
        if (vista instanceof SupportMapFragment) ((SupportMapFragment) vista).getMapAsync(referencia::set);
        if (vista instanceof com.huawei.hms.maps.SupportMapFragment) ((com.huawei.hms.maps.SupportMapFragment) vista).getMapAsync(referencia::set);
        ViewGroup contenedor = mapa.findViewById(R.id.contenedor_mapa);
        if (contenedor.getChildAt(0) instanceof MapView) ((MapView) contenedor.getChildAt(0)).getMapAsync(referencia::set);
        // The wait on an always-true condition gives queued callbacks a chance to run. The result
        // stays null if no branch matched or no callback fired.
        Entorno.esperar(() -> true);
        return referencia.get();
    }

    static Marca marca(MapaEnMemoria mapa, String titulo) {
        // Returns the first marker with that title, or null. In the tests a null makes the
        // following toString() throw.
        for (Marca marca : mapa.marcas) if (titulo.equals(marca.getTitle())) return marca;
        return null;
    }

    private void conductorSigueAlGps(MapaEnMemoria mapa) {
        // Each update moves the same Conductor marker. Its toString ends with the position at five
        // decimals, so -3.9950 reads as -3.99500.
        Entorno.ubicar(-3.9950, -79.2050);
        assertTrue(marca(mapa, "Conductor").toString().endsWith("-3.99500, -79.20500"));
        Entorno.ubicar(-3.9960, -79.2060);
        assertTrue(marca(mapa, "Conductor").toString().endsWith("-3.99600, -79.20600"));
    }

    @Test
    public void googleAbreEnLaCiudadYMueveAlConductor() {
        MapaEnMemoria mapa = mapaEnMemoria(abrirMapa(MapaBaseActivity.MAPA_GOOGLE, new Intent()));
        assertTrue(mapa instanceof GoogleMap);
        // No location has been sent yet, so the camera sits on the city centre, compared to within
        // 1e-5 degrees.
        assertEquals(LOJA_LT, mapa.camaraLatitud, 1e-5);
        assertEquals(LOJA_LG, mapa.camaraLongitud, 1e-5);
        conductorSigueAlGps(mapa);
    }

    @Test
    public void mapboxAbreEnLaCiudadYMueveAlConductor() {
        MapaEnMemoria mapa = mapaEnMemoria(abrirMapa(MapaBaseActivity.MAPA_MAPBOX, new Intent()));
        assertTrue(mapa instanceof MapboxMap);
        assertEquals(LOJA_LT, mapa.camaraLatitud, 1e-5);
        conductorSigueAlGps(mapa);
    }

    @Test
    public void osmAbreEnLaCiudadYAnimaAlConductor() {
        MapaBaseActivity pantalla = abrirMapa(MapaBaseActivity.MAPA_OSM, new Intent());
        // The osmdroid MapView is the container's first child, not a fragment.
        org.osmdroid.views.MapView mapa = (org.osmdroid.views.MapView) ((ViewGroup) pantalla.findViewById(R.id.contenedor_mapa)).getChildAt(0);
        assertEquals(LOJA_LT, mapa.getMapCenter().getLatitude(), 1e-5);
        Entorno.ubicar(-3.9950, -79.2050);
        Entorno.ubicar(-3.9960, -79.2060);
        // The marker moves by animation, so the main looper is advanced three seconds to let it
        // reach the last position.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        Marker conductor = null;
        // Scans every overlay and keeps the last marker titled Conductor. The asserts below throw
        // if none is found.
        for (Object capa : mapa.getOverlays()) if (capa instanceof Marker && "Conductor".equals(((Marker) capa).getTitle())) conductor = (Marker) capa;
        assertEquals(-3.9960, conductor.getPosition().getLatitude(), 1e-6);
        assertEquals(-79.2060, conductor.getPosition().getLongitude(), 1e-6);
    }

    @Test
    public void conSoloHmsUsaElMapaDeHuawei() {
        PackageInfo hms = new PackageInfo();
        hms.packageName = "com.huawei.hwid";
        // With the Huawei services package installed, a request for the Google engine gives a
        // HuaweiMap instead.
        shadowOf(Entorno.app().getPackageManager()).installPackage(hms);
        MapaEnMemoria mapa = mapaEnMemoria(abrirMapa(MapaBaseActivity.MAPA_GOOGLE, new Intent()));
        assertTrue(mapa instanceof HuaweiMap);
        conductorSigueAlGps(mapa);
    }

    @Test
    public void desdeLaListaDeSolicitudesSeCentraEnLaSolicitud() {
        // These extras carry a request id and its coordinates, and the camera then opens on those
        // coordinates instead of the city.
        Intent intent = new Intent().putExtra("enSolicitud", false).putExtra("tiempo", 0).putExtra("idSolicitud", "7")
                .putExtra("latitud", -3.9876).putExtra("longitud", -79.1999);
        MapaEnMemoria mapa = mapaEnMemoria(abrirMapa(MapaBaseActivity.MAPA_GOOGLE, intent));
        assertEquals(-3.9876, mapa.camaraLatitud, 1e-6);
        assertEquals(-79.1999, mapa.camaraLongitud, 1e-6);
    }
}

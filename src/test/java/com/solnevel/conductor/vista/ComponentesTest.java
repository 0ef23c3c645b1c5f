/*
 * Checks two screens that load remote content: ComponentesActivity, listing a city's items in one
 * tab per category with paged loading, and ComponentePublicitarioActivity, the full-screen ad that
 * the map opens. Lists are read through cantidad and paged through deslizar. In abrirDesdeElMapa
 * the city id picks which ad arrives, 3 for an image and 10 for a GIF, while the video ad is built
 * by hand from JSON. Timed ad behaviour is driven by advancing the main looper's clock.
 */
package com.solnevel.conductor.vista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.solnevel.conductor.Entorno;
import com.solnevel.conductor.R;
import com.solnevel.wigets.modelo.RespuestaPublicidad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** The city's components and the full-screen ad. */
@RunWith(RobolectricTestRunner.class)
public class ComponentesTest {

    /**
     * Gives -1 while no adapter is set, so a list not loaded yet differs from a loaded empty tab,
     * which gives 0.
     */
    private static int cantidad(ComponentesActivity pantalla) {
        RecyclerView lista = pantalla.findViewById(R.id.my_recycler_view);
        return lista.getAdapter() == null ? -1 : lista.getAdapter().getItemCount();
    }

    /** Pulls up from the bottom of the list. */
    private static void deslizar(ComponentesActivity pantalla) throws Exception {
        SwipyRefreshLayout deslizar = pantalla.findViewById(R.id.swipyrefreshlayout);
        // SwipyRefreshLayout keeps its listener in the private mListener; calling onRefresh with
        // BOTTOM runs the callback a pull from the bottom would, without touch events.
        Field oyente = SwipyRefreshLayout.class.getDeclaredField("mListener");
        oyente.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) oyente.get(deslizar)).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
    }

    @Test
    public void unaPestanaElegidaAntesDeLaPrimeraPaginaMuestraSoloLaSuya() throws Exception {
        Entorno.sesion(1, 11, 1);
        // Only create is run, so the tab listener below is in place before the screen starts and
        // selects its first tab.
        ActivityController<ComponentesActivity> controlador = Robolectric.buildActivity(ComponentesActivity.class, new Intent().putExtra("idCiudad", 1)).create();
        ComponentesActivity pantalla = controlador.get();
        TabLayout pestanas = pantalla.findViewById(R.id.tabLayout);
        // The driver taps the second tab as soon as the tabs appear, before the first page arrives.
        pestanas.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // When tab 0 is selected, selecting tab 1 is posted at the front of the main
                // queue, ahead of work already queued such as handling the first page.
                if (tab.getPosition() == 0) new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() -> pestanas.getTabAt(1).select());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        controlador.start().resume().visible();
        Entorno.esperar(() -> cantidad(pantalla) == 1);
        // The pause and the empty wait let any later reply for the first tab arrive and be
        // handled; the count must stay 1, tab 1's single item, not tab 0's 3.
        Thread.sleep(500);
        Entorno.esperar(() -> true);
        assertEquals(1, cantidad(pantalla));
    }

    @Test
    public void sinRedOSinCategoriasSeCierraLaEsperaYDeslizarNoFalla() throws Exception {
        Entorno.sesion(1, 11, 1);
        Entorno.sinRed();
        ComponentesActivity sinRed = Robolectric.buildActivity(ComponentesActivity.class, new Intent().putExtra("idCiudad", 1)).setup().get();
        // Runs only after the screen is built, so its first load is the one made with no network.
        Entorno.configurarServidor();
        Entorno.esperar(() -> "No se pudo obtener los componentes.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Pulling up on a screen whose load failed must not throw.
        deslizar(sinRed);

        // City 2 yields no categories; its wait dialog must close all the same.
        Robolectric.buildActivity(ComponentesActivity.class, new Intent().putExtra("idCiudad", 2)).setup();
        Entorno.esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void lasCategoriasSusPaginasYElDetalle() throws Exception {
        Entorno.sesion(1, 11, 1);
        ComponentesActivity pantalla = Robolectric.buildActivity(ComponentesActivity.class, new Intent().putExtra("idCiudad", 1)).setup().get();
        TabLayout pestanas = pantalla.findViewById(R.id.tabLayout);
        Entorno.esperar(() -> pestanas.getTabCount() == 3 && cantidad(pantalla) == 3);
        assertEquals("Eventos", pestanas.getTabAt(0).getText().toString());
        // The first page's ids are reported as read together in one record.
        Entorno.esperar(() -> Entorno.llamar("admin/registros", "tipo", "leido").contains("\"ids\":\"[101,102,103]\""));

        // One pull from the bottom appends one row, 4 in all.
        deslizar(pantalla);
        Entorno.esperar(() -> cantidad(pantalla) == 4);

        pestanas.getTabAt(1).select();
        Entorno.esperar(() -> cantidad(pantalla) == 1);
        pestanas.getTabAt(2).select();
        Entorno.esperar(() -> pantalla.findViewById(R.id.txtMensajeComponente).getVisibility() == View.VISIBLE);
        assertEquals("No hay noticias por ahora.", ((TextView) pantalla.findViewById(R.id.txtMensajeComponente)).getText().toString());
        // An empty tab has an adapter with 0 rows, not -1, plus its message.
        assertEquals(0, cantidad(pantalla));

        pestanas.getTabAt(0).select();
        // Back on tab 0 only the first page of 3 shows, not the 4 loaded before switching.
        Entorno.esperar(() -> cantidad(pantalla) == 3);
        RecyclerView lista = pantalla.findViewById(R.id.my_recycler_view);
        // Without a measure and layout the RecyclerView has no child views and getChildAt(0) is
        // null.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1000, 3000);
        lista.getChildAt(0).performClick();
        Intent detalle = shadowOf(pantalla).getNextStartedActivity();
        DetalleComponenteActivity evento = Robolectric.buildActivity(DetalleComponenteActivity.class, detalle).setup().get();
        assertEquals("Festival de Loja", ((TextView) evento.findViewById(R.id.txtTitulo)).getText().toString());
        // Opening the detail reports that single id as read.
        Entorno.esperar(() -> Entorno.llamar("admin/registros", "tipo", "leido").contains("\"ids\":\"[101]\""));
        evento.findViewById(R.id.txtVerMapa).performClick();
        // With nothing resolving the navigation intent, a toast is shown instead.
        assertEquals("Aplicación Google Maps no disponible en su dispositivo.", ShadowToast.getTextOfLatestToast());
        Intent navegar = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=-3.99606,-79.20165")).setPackage("com.google.android.apps.maps");
        ResolveInfo mapas = new ResolveInfo();
        mapas.activityInfo = new ActivityInfo();
        mapas.activityInfo.packageName = "com.google.android.apps.maps";
        mapas.activityInfo.name = "Navegacion";
        // Registering a Maps activity for the exact navigation intent lets the second click start
        // it with the event's coordinates.
        shadowOf(Entorno.app().getPackageManager()).addResolveInfoForIntent(navegar, mapas);
        evento.findViewById(R.id.txtVerMapa).performClick();
        assertEquals("google.navigation:q=-3.99606,-79.20165", shadowOf(evento).getNextStartedActivity().getDataString());
    }

    /**
     * Logs in for the given city, starts the service, opens the OSM map and waits for it to start
     * the ad screen, which is then built from that same intent.
     */
    private static ComponentePublicitarioActivity abrirDesdeElMapa(int idCiudad) {
        Entorno.sesion(3, 13, idCiudad);
        Entorno.servicio();
        MapaBaseActivity mapa = MapaTest.abrirMapa(MapaBaseActivity.MAPA_OSM, new Intent());
        Entorno.esperar(() -> shadowOf(mapa).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ComponentePublicitarioActivity.class, shadowOf(mapa).getNextStartedActivity()).setup().get();
    }

    private static void atras(ComponentePublicitarioActivity pantalla) {
        // onKeyDown is called directly so the screen's own back handling decides.
        pantalla.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void unaImagenMuestraElBotonDeCerrarTrasLaCuentaRegresiva() {
        ComponentePublicitarioActivity publicidad = abrirDesdeElMapa(3);
        assertEquals(View.VISIBLE, publicidad.findViewById(R.id.img_publicidad).getVisibility());
        assertEquals(View.GONE, publicidad.findViewById(R.id.imb_close).getVisibility());
        // Back is ignored while the close button is hidden.
        atras(publicidad);
        assertFalse(publicidad.isFinishing());
        // Six seconds on the main looper run the countdown that shows the close button, after
        // which back closes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, publicidad.findViewById(R.id.imb_close).getVisibility());
        atras(publicidad);
        assertTrue(publicidad.isFinishing());
    }

    @Test
    public void unGifDescargadoSeMuestraYSeCierraSolo() {
        ComponentePublicitarioActivity publicidad = abrirDesdeElMapa(10);
        assertEquals(View.VISIBLE, publicidad.findViewById(R.id.gif_image_view).getVisibility());
        assertTrue(publicidad.getIntent().<RespuestaPublicidad>getParcelableExtra("respuestaPublicitaria").getRutaRecurso().endsWith("publicidad_publicidad.gif"));
        // Four seconds on the main looper are enough for the GIF ad to close itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(publicidad.isFinishing());
    }

    @Test
    public void unVideoConCierreInmediato() {
        // A video ad made from JSON, with no map or network involved; with these values the close
        // button shows as soon as setup ends.
        RespuestaPublicidad video = new Gson().fromJson("{\"en\":1,\"b\":{\"tipo\":1,\"recurso\":\"http://127.0.0.1:8631/archivos/v.mp4\","
                + "\"tiempo\":10,\"cerrado\":3},\"rutaRecurso\":\"/data/publicidad.mp4\"}", RespuestaPublicidad.class);
        ComponentePublicitarioActivity publicidad = Robolectric.buildActivity(ComponentePublicitarioActivity.class,
                new Intent().putExtra("respuestaPublicitaria", video)).setup().get();
        assertEquals(View.VISIBLE, publicidad.findViewById(R.id.video_view_publicidad).getVisibility());
        assertEquals(View.VISIBLE, publicidad.findViewById(R.id.imb_close).getVisibility());
        publicidad.findViewById(R.id.imb_close).performClick();
        assertTrue(publicidad.isFinishing());
    }
}

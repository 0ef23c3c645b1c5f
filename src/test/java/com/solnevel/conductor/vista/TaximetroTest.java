/*
 * Checks the taximeter: starting it from the map menu, its fare rules, the recovery of a saved
 * distance, and printing a ticket over Bluetooth. The first and last tests let TaximetroService
 * tick on its own schedule. The rule tests use preparar to store a fixed tariff and cancel the
 * service's scheduled task. They then call segundo for each tick, which moves the location and
 * runs one tick synchronously. Screen values are read back as text from TaximetroActivity.
 */
package com.solnevel.conductor.vista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solnevel.conductor.Entorno;
import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.modelo.DatosTaximetro;
import com.solnevel.conductor.presentador.MapaPresenter;
import com.solnevel.conductor.service.TaximetroService;
import com.zj.btsdk.BluetoothService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.concurrent.ScheduledFuture;

/** The taximeter, its fare rules and its ticket printer. */
@RunWith(RobolectricTestRunner.class)
public class TaximetroTest {
    /**
     * Start point of every run; METRO converts metres into degrees of latitude, so 30 m north is
     * about 0.00027°.
     */
    private static final double LT = -3.9950, LG = -79.2050, METRO = 1 / 111195.0;

    private static String texto(TaximetroActivity pantalla, int id) {
        return ((TextView) pantalla.findViewById(id)).getText().toString();
    }

    private static double numero(TaximetroActivity pantalla, int id) {
        return Double.parseDouble(texto(pantalla, id));
    }

    @Test
    public void elTaximetroDelMenuCobraFinalizaEnElServidorEImprimeElTicket() throws Exception {
        Entorno.conectado(1, 11, 1, LT, LG);
        // Asks for the taximeter configuration; the wait below holds until DatosTaximetro can read
        // one back.
        new MapaPresenter(null, Entorno.app()).getConfiguracionTaximetro(1);
        Entorno.esperar(() -> DatosTaximetro.obtenerDatosTaximetro(Entorno.app()) != null);
        MapaBaseActivity mapa = MapaTest.abrirMapa(MapaBaseActivity.MAPA_OSM, new Intent());
        shadowOf(mapa).clickMenuItem(R.id.menu_taximetro);
        Intent servicio;
        // Skips any other services the map starts until TaximetroService is found; if it was never
        // started, getNextStartedService returns null and the loop throws.
        do {
            servicio = shadowOf(mapa).getNextStartedService();
        } while (!servicio.getComponent().getClassName().equals(TaximetroService.class.getName()));
        assertEquals(TaximetroActivity.class.getName(), shadowOf(mapa).getNextStartedActivity().getComponent().getClassName());
        // The server has recorded a taximeter entry for user 1.
        Entorno.esperar(() -> Entorno.llamar("admin/registros", "tipo", "taximetro").contains("\"idUsuario\":\"1\""));

        BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adaptador).setEnabled(true);
        // A bonded device at a fixed address serves as the printer offered by the device list
        // later on.
        BluetoothDevice impresora = adaptador.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adaptador).setBondedDevices(Collections.singleton(impresora));
        TaximetroActivity pantalla = Robolectric.buildActivity(TaximetroActivity.class).setup().get();
        Robolectric.buildService(TaximetroService.class).create();
        Entorno.ubicar(LT, LG, 10, 5);
        // Three steps of 30 m, one second apart, so distance builds up across real ticks.
        for (int i = 1; i <= 3; i++) {
            double lt = LT + i * 30 * METRO;
            Entorno.ubicar(lt, LG, 10, 5);
            Thread.sleep(1000);
        }
        Entorno.esperar(() -> !texto(pantalla, R.id.tv_distancia_recorrida).isEmpty() && numero(pantalla, R.id.tv_distancia_recorrida) > 0);
        // Speed 0 at the next fix lets waiting time, and its cost, start to accrue.
        Entorno.ubicar(LT + 90 * METRO, LG, 0, 5);
        Entorno.esperar(() -> numero(pantalla, R.id.tv_costo_tiempo) > 0);
        Utilidades utilidades = new Utilidades();
        DatosTaximetro tarifa = DatosTaximetro.obtenerDatosTaximetro(Entorno.app());
        // Day or night is decided from the stored tariff's hN and hD hours, and the expected start
        // fare and per-kilometre rate are picked to match.
        boolean dia = utilidades.compararHorasFin(tarifa.getR().gethN(), tarifa.getR().gethD());
        assertEquals(dia ? 0.50 : 0.60, numero(pantalla, R.id.tv_cosoto_arranque), 0.001);
        // Distance cost is kilometres times the rate: 90 m by day gives 0.036, shown to the cent,
        // which the 0.006 tolerance absorbs.
        assertEquals(numero(pantalla, R.id.tv_distancia_recorrida) / 1000 * (dia ? 0.40 : 0.45), numero(pantalla, R.id.tv_valor_distancia), 0.006);
        assertEquals(View.VISIBLE, pantalla.findViewById(R.id.row_tiempo_espera).getVisibility());

        pantalla.findViewById(R.id.btn_finalizar).performClick();
        assertTrue(texto(pantalla, R.id.tv_sub_total).startsWith("$ "));
        assertTrue(texto(pantalla, R.id.tv_hora_fin).matches("\\d\\d:\\d\\d:\\d\\d"));
        Entorno.esperar(() -> Entorno.llamar("admin/registros", "tipo", "taximetro").contains("fin.tarifaTotal"));

        pantalla.findViewById(R.id.floatin_btn).performClick();
        Intent elegir = shadowOf(pantalla).getNextStartedActivity();
        DeviceListActivity lista = Robolectric.buildActivity(DeviceListActivity.class, elegir).setup().get();
        ((ListView) lista.findViewById(R.id.lv_dispositivos)).performItemClick(null, 0, 0);
        // The device list's result is passed to the taximeter screen by hand.
        shadowOf(pantalla).receiveResult(elegir, shadowOf(lista).getResultCode(), shadowOf(lista).getResultIntent());
        Entorno.esperar(() -> pantalla.findViewById(R.id.btn_imprimir).getVisibility() == View.VISIBLE);
        pantalla.findViewById(R.id.btn_imprimir).performClick();
        // mService is private, so reflection is used to read what the print sent; enviado holds
        // those bytes, decoded as GBK.
        Field campo = TaximetroActivity.class.getDeclaredField("mService");
        campo.setAccessible(true);
        String ticket = ((BluetoothService) campo.get(pantalla)).enviado.toString(Charset.forName("GBK").name());
        assertTrue(ticket.contains("Juan Pérez"));
        assertTrue(ticket.contains("Placa:LBA-1234"));
        assertTrue(ticket.contains("Dist.Rec:" + texto(pantalla, R.id.tv_distancia_recorrida)));
        // substring(2) drops the "$ " prefix from the sub-total.
        assertTrue(ticket.contains("PAGA:" + texto(pantalla, R.id.tv_sub_total).substring(2)));

        shadowOf(adaptador).setEnabled(false);
        TaximetroActivity sinBluetooth = Robolectric.buildActivity(TaximetroActivity.class).setup().get();
        // With Bluetooth off, opening the screen asks the user to enable it.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(sinBluetooth).getNextStartedActivity().getAction());
    }

    /** A tariff, the taximeter screen and a fare engine whose ticks the test gives one by one. */
    private TaximetroActivity pantalla;
    /**
     * Both fields are set by preparar and used by segundo.
     */
    private TaximetroService motor;

    private void preparar(String horaDia, String horaNoche, int tipo, int itv) throws Exception {
        Entorno.conectado(1, 11, 1, LT, LG);
        // This tariff lets the rule tests be traced: aD 0.5 and aN 0.7 appear as the day and night
        // start fares, kmD 1.0 gives 0.10 for 100 m, minD 0.6 gives 0.03 for three seconds of
        // waiting, and cD 3.0 appears as the finished total.
        DatosTaximetro.guardarDatosTaximetro(Entorno.app(), "{\"en\":1,\"taximetro\":true,\"r\":{\"id\":1,\"b\":10,\"hD\":\"" + horaDia
                + "\",\"hN\":\"" + horaNoche + "\",\"aD\":0.5,\"aN\":0.7,\"kmD\":1.0,\"kmN\":2.0,\"minD\":0.6,\"minN\":1.2,\"cD\":3.0,\"cN\":4.0,"
                + "\"tipo\":" + tipo + ",\"editarCostoC\":0,\"itv\":" + itv + ",\"cvD\":5.0,\"cvN\":5.0,\"kvD\":0.05,\"kvN\":0.05}}");
        pantalla = Robolectric.buildActivity(TaximetroActivity.class).setup().get();
        motor = Robolectric.buildService(TaximetroService.class).create().get();
        Entorno.esperar(() -> true);
        // Cancelling the scheduled task leaves segundo as the only source of ticks, so each
        // assertion sees a known number of them.
        Field ticks = TaximetroService.class.getDeclaredField("taximetroHandle");
        ticks.setAccessible(true);
        ((ScheduledFuture<?>) ticks.get(motor)).cancel(true);
    }

    private void segundo(double metrosAlNorte, float velocidad, float precision) {
        Entorno.ubicar(LT + metrosAlNorte * METRO, LG, velocidad, precision);
        // Runs one tick on the calling thread.
        motor.tareaEjecutarTaximetro().run();
        Entorno.esperar(() -> true);

    }

    @Test
    public void reglasDeTarifaDiaDistanciaEsperaMinimaEImprecisos() throws Exception {
        preparar("00:00", "23:59", 1, 0);
        segundo(0, 10, 5);
        assertEquals("0.50", texto(pantalla, R.id.tv_cosoto_arranque));
        segundo(100, 10, 5);
        assertEquals(100, numero(pantalla, R.id.tv_distancia_recorrida), 1);
        assertEquals("0.10", texto(pantalla, R.id.tv_valor_distancia));
        // A fix 300 m further on but with precision 100 adds no distance.
        segundo(400, 10, 100);
        assertEquals(100, numero(pantalla, R.id.tv_distancia_recorrida), 1);
        segundo(100, 0, 5);
        segundo(100, 0, 5);
        // Two stationary ticks bring the waiting time to three seconds.
        assertEquals("00:00:03", texto(pantalla, R.id.tv_tiempo_espera));
        assertEquals("0.03", texto(pantalla, R.id.tv_costo_tiempo));
        // 0.50 start fare + 0.10 distance + 0.03 waiting.
        assertEquals("0.63", texto(pantalla, R.id.tv_sub_total));
        pantalla.findViewById(R.id.btn_finalizar).performClick();
        // Finishing at 0.63 charges the 3.00 minimum instead.
        assertEquals("$ 3.00", texto(pantalla, R.id.tv_sub_total));
    }

    @Test
    public void reglasDeTarifaNocheYTarifaVariable() throws Exception {
        // With both hours at 23:59, the night start fare applies; itv 1 switches on the variable
        // tariff.
        preparar("23:59", "23:59", 1, 1);
        segundo(0, 10, 5);
        assertEquals("0.70", texto(pantalla, R.id.tv_cosoto_arranque));
        segundo(30, 10, 5);
        assertEquals("0.06", texto(pantalla, R.id.tv_valor_distancia));
        assertEquals("0.78", texto(pantalla, R.id.tv_sub_total));
        segundo(100, 10, 5);
        assertEquals("0.25", texto(pantalla, R.id.tv_valor_distancia));
        assertEquals("1.03", texto(pantalla, R.id.tv_sub_total));
    }

    @Test
    public void laDistanciaRecuperadaSeCobraUnaVezYLuegoLoRecorrido() throws Exception {
        preparar("00:00", "23:59", 2, 0);
        // SharedPreferences has no double type, so the saved distance of 500 m is stored as its
        // bit pattern in a long.
        Entorno.app().getSharedPreferences("recuperacion_taximetro", Context.MODE_PRIVATE).edit()
                .putLong("distancia", Double.doubleToLongBits(500)).commit();
        segundo(0, 10, 5);
        segundo(100, 10, 5);
        // After the first 100 m, the recovered 500 m is shown, not 600.
        assertEquals(500, numero(pantalla, R.id.tv_distancia_recorrida), 1);
        segundo(200, 10, 5);
        // The next 100 m is added on top, giving 600.
        assertEquals(600, numero(pantalla, R.id.tv_distancia_recorrida), 1);
    }

    @Test
    public void sigueContandoSinUbicacionPrecisaYAntesDeEnlazarseAlServicio() throws Exception {
        Entorno.conectado(1, 11, 1, LT, LG);
        // Speed -1 and precision 100 give no usable fix, yet the elapsed time is expected to
        // advance anyway.
        Entorno.ubicar(LT, LG, -1, 100);
        TaximetroActivity pantalla = Robolectric.buildActivity(TaximetroActivity.class).setup().get();
        ServiceController<TaximetroService> motor = Robolectric.buildService(TaximetroService.class).create();
        Thread.sleep(1500);
        Entorno.esperar(() -> texto(pantalla, R.id.tv_tiempo).equals("00:00:03"));
        // Ends the service through its onDestroy once the check is done.
        motor.destroy();
    }
}

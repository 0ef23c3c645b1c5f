/*
 * Checks the driver's money screens against seeded server data. It covers the monthly accounts
 * with month navigation, the balance pager with its transaction colours and error dialog, the
 * grouped packages, and the credit card with its categories. Each test starts a session for a
 * seeded user, builds the activity and waits on its views until server data is shown. Rows are
 * built straight from adapters with fila or getChildView, except where a click has to reach a
 * laid-out child.
 */
package com.solnevel.conductor.vista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solnevel.conductor.Entorno;
import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Accounts, balance, packages and the credit card. */
@RunWith(RobolectricTestRunner.class)
public class SaldosTest {

    private static String texto(Activity pantalla, int id) {
        return ((TextView) pantalla.findViewById(id)).getText().toString();
    }

    /** The row at the position of the recycler, bound as the list would. */
    @SuppressWarnings("unchecked")
    private static View fila(RecyclerView lista, int posicion) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adaptador = lista.getAdapter();
        // A throwaway FrameLayout serves as parent for inflating the holder's view.
        RecyclerView.ViewHolder fila = adaptador.onCreateViewHolder(new FrameLayout(lista.getContext()), 0);
        adaptador.onBindViewHolder(fila, posicion);
        return fila.itemView;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void lasCuentasDelMesConSuTotalYElCambioDeMes() {
        Entorno.sesion(1, 11, 1);
        CuentasActivity pantalla = Robolectric.buildActivity(CuentasActivity.class).setup().get();
        RecyclerView lista = pantalla.findViewById(R.id.reciclador);
        // The current month is seeded with three accounts totalling 147.75 Usd.
        Entorno.esperar(() -> lista.getAdapter().getItemCount() == 3);
        assertEquals("147.75 Usd", texto(pantalla, R.id.tv_total_cuenta));
        assertEquals("Efectivo", ((TextView) fila(lista, 0).findViewById(R.id.nombre)).getText().toString());
        Utilidades utilidades = new Utilidades();
        pantalla.findViewById(R.id.btn_anterior).performClick();
        // Going back one month leaves two accounts.
        Entorno.esperar(() -> lista.getAdapter().getItemCount() == 2);
        assertEquals("135.75 Usd", texto(pantalla, R.id.tv_total_cuenta));
        // One holder is bound to row 0 and then to row 1, as a recycled view would be, so any
        // background row 0 puts on tv_saldo_ktaxi must be gone after row 1 is bound.
        RecyclerView.ViewHolder reusada = lista.getAdapter().onCreateViewHolder(new FrameLayout(pantalla), 0);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) lista.getAdapter()).onBindViewHolder(reusada, 0);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) lista.getAdapter()).onBindViewHolder(reusada, 1);
        assertNull(reusada.itemView.findViewById(R.id.tv_saldo_ktaxi).getBackground());
        // Previous month index, wrapping around: 5 gives 4, and 0 gives 11.
        int mesAnterior = (utilidades.getMes() + 11) % 12;
        String etiqueta = utilidades.getMesString(mesAnterior).toUpperCase();
        // Only a step back into month 11 prefixes the label with the year, one less than the
        // current one: from month 0 of year Y the label reads Y-1 followed by the month name.
        assertEquals(mesAnterior == 11 ? (utilidades.getAnio() - 1) + " " + etiqueta : etiqueta, texto(pantalla, R.id.tv_mes_anio));
        // Returns to the starting month with its three accounts.
        pantalla.findViewById(R.id.btn_siguiente).performClick();
        Entorno.esperar(() -> lista.getAdapter().getItemCount() == 3);
        // A further step past the starting month brings up an AlertDialog, and accepting it
        // finishes the screen.
        pantalla.findViewById(R.id.btn_siguiente).performClick();
        Entorno.esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Entorno.esperar(pantalla::isFinishing);
    }

    @Test
    public void elSaldoYSusTransaccionesConSusColores() {
        Entorno.sesion(1, 11, 1);
        Entorno.servicio();
        SaldoKtaxiPagerActity pantalla = Robolectric.buildActivity(SaldoKtaxiPagerActity.class).setup().get();
        // findViewById can return null until that view exists, so it is checked before reading the
        // text.
        Entorno.esperar(() -> pantalla.findViewById(R.id.tv_total_cuenta) != null && texto(pantalla, R.id.tv_total_cuenta).equals("Total: 20.50 Usd"));
        ((ViewPager) pantalla.findViewById(R.id.pager)).setCurrentItem(1);
        Entorno.esperar(() -> true);
        // Fragment index 1 is taken as the pager's second page, which holds the transaction list.
        RecyclerView transacciones = pantalla.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.lista_item_saldo);
        Entorno.esperar(() -> transacciones.getAdapter().getItemCount() == 3);
        View primera = fila(transacciones, 0);
        assertEquals("Recarga en agencia", ((TextView) primera.findViewById(R.id.tv_motivo)).getText().toString());
        // The first transaction is tinted verde_bajo over its whole row, while the third marks
        // only its state in red.
        assertEquals(pantalla.getResources().getColor(R.color.verde_bajo),
                ((ColorDrawable) primera.findViewById(R.id.ly_principal).getBackground()).getColor());
        assertEquals(pantalla.getResources().getColor(R.color.rojo),
                ((ColorDrawable) fila(transacciones, 2).findViewById(R.id.tv_estado).getBackground()).getColor());
    }

    @Test
    public void unErrorDelSaldoOfreceReintentar() {
        // User 3 has no balance, so the screen answers with an error dialog whose positive button
        // offers a retry.
        Entorno.sesion(3, 13, 1);
        Entorno.servicio();
        Robolectric.buildActivity(SaldoKtaxiPagerActity.class).setup();
        Entorno.esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No tiene saldo registrado.", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Reintentar", error.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    /** The package screen of a seeded driver, once its groups have arrived. */
    private static ExpandableListView paquetes(int idUsuario, int idVehiculo, int idCiudad) {
        Entorno.sesion(idUsuario, idVehiculo, idCiudad);
        SaldoPaquetesActivity pantalla = Robolectric.buildActivity(SaldoPaquetesActivity.class).setup().get();
        ExpandableListView grupos = pantalla.findViewById(R.id.list_recorrido);
        // The packages are ready once the adapter is set.
        Entorno.esperar(() -> grupos.getExpandableListAdapter() != null);
        return grupos;
    }

    @Test
    public void losPaquetesSeAgrupanYSinDatosSeVeLaImagen() {
        ExpandableListView grupos = paquetes(1, 11, 1);
        assertEquals(2, grupos.getExpandableListAdapter().getGroupCount());
        // With two groups, the first one starts expanded.
        assertTrue(grupos.isGroupExpanded(0));
        // A null convertView makes the adapter inflate a fresh child view on each call.
        View paquete = grupos.getExpandableListAdapter().getChildView(0, 0, false, null, grupos);
        assertEquals("10.00 %", ((TextView) paquete.findViewById(R.id.tv_costo_por_carrera)).getText().toString());
        // The second package in the first group hides its discount row.
        assertEquals(View.GONE, grupos.getExpandableListAdapter().getChildView(0, 1, false, null, grupos).findViewById(R.id.ly_item_descuento).getVisibility());

        Entorno.sesion(2, 12, 2);
        SaldoPaquetesActivity sinPaquetes = Robolectric.buildActivity(SaldoPaquetesActivity.class).setup().get();
        // User 2 has no packages, so the empty-state image is shown.
        Entorno.esperar(() -> sinPaquetes.findViewById(R.id.img_sin_datos).getVisibility() == View.VISIBLE);

        ExpandableListView unGrupo = paquetes(3, 13, 1);
        assertEquals(1, unGrupo.getExpandableListAdapter().getGroupCount());
        // A single group is left collapsed, unlike the first of two groups above.
        assertFalse(unGrupo.isGroupExpanded(0));
    }

    @Test
    public void laTarjetaMuestraSuSaldoYSusCategorias() {
        Entorno.sesion(1, 11, 1);
        TarjetaCreditoActivity pantalla = Robolectric.buildActivity(TarjetaCreditoActivity.class).setup().get();
        Entorno.esperar(() -> pantalla.findViewById(R.id.tv_total_cuenta) != null && texto(pantalla, R.id.tv_total_cuenta).equals("Total: 37.70 USD"));
        ((ViewPager) pantalla.findViewById(R.id.pager)).setCurrentItem(1);
        Entorno.esperar(() -> true);
        // The category list is lista_item on the second page.
        RecyclerView categorias = pantalla.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.lista_item);
        Entorno.esperar(() -> categorias.getAdapter() != null && categorias.getAdapter().getItemCount() == 2);
        View gasolina = fila(categorias, 0);
        assertEquals("Numero servicios: 3", ((TextView) gasolina.findViewById(R.id.tv_numero_sub_categoria)).getText().toString());
        // Measuring and laying out with exact sizes makes the RecyclerView create attached
        // children, so the click goes through the listener the list installs rather than through a
        // row built by fila.
        categorias.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        categorias.layout(0, 0, 1000, 2000);
        categorias.getChildAt(0).performClick();
        Intent detalle = shadowOf(pantalla).getNextStartedActivity();
        // The started intent is fed to the detail screen, which shows the clicked category.
        DetalleCompraServicioActivity categoria = Robolectric.buildActivity(DetalleCompraServicioActivity.class, detalle).setup().get();
        assertEquals("Gasolina", texto(categoria, R.id.tv_categoria));
    }
}

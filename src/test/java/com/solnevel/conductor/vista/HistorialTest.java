/*
 * Checks the trip and purchase history screens, which show totals, a month's list and a calendar
 * for moving between months and picking days. Helpers find calendar controls by their text, lay
 * the list out so its rows exist, and bind every row through one holder to read the pins. Each
 * test moves through months and days in a set order, since every asserted count follows from the
 * month or day picked by the step before. The purchase test also edits a rating and checks it on
 * screen, on the server and in a new detail screen.
 */
package com.solnevel.conductor.vista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevel.calendarview.CustomCalendarView;
import com.solnevel.conductor.Entorno;
import com.solnevel.conductor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The trip and purchase histories, month by month and day by day, with their details. */
@RunWith(RobolectricTestRunner.class)
public class HistorialTest {

    private static String texto(Activity pantalla, int id) {
        return ((TextView) pantalla.findViewById(id)).getText().toString();
    }

    /**
     * Walks the view tree depth first and clicks every TextView whose whole text equals texto, so
     * "5" hits day 5 but not 15; if several match, each is clicked.
     */
    private static void tocar(View vista, String texto) {
        if (vista instanceof TextView && texto.contentEquals(((TextView) vista).getText())) {
            vista.performClick();
        } else if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) tocar(((ViewGroup) vista).getChildAt(i), texto);
        }
    }

    /** Taps a button of the calendar ("<", ">") or one of its days. */
    private static void calendario(Activity pantalla, String texto) {
        tocar((CustomCalendarView) pantalla.findViewById(R.id.customCalendarView), texto);
        // Waits for the progress bar to hide, so the next check sees the data loaded for the tap.
        Entorno.esperar(() -> pantalla.findViewById(R.id.skProgres_historial).getVisibility() == View.GONE);
    }

    private static int consultas() {
        // Counts history queries by splitting the log on "idUsuario": two records give three
        // pieces, so 2.
        return Entorno.llamar("admin/registros", "tipo", "consulta_historial").split("\"idUsuario\"").length - 1;
    }

    private static View fila(Activity pantalla, int posicion) {
        // Measured and laid out at 1000 by 4000 so rows get child views; the position is a child
        // index, equal to the row index while the list is at the top.
        RecyclerView lista = pantalla.findViewById(R.id.my_recycler_view);
        lista.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1000, 4000);
        return lista.getChildAt(posicion);
    }

    /** The pin shown by each row, last to first, all bound to one holder as a scrolling list reuses it; null when hidden. */
    @SuppressWarnings("unchecked")
    private static List<String> pines(Activity pantalla) {
        RecyclerView lista = pantalla.findViewById(R.id.my_recycler_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adaptador = lista.getAdapter();
        // One holder is created and rebound for every row, so a pin left visible by one bind must
        // be hidden again by a row without one.
        RecyclerView.ViewHolder fila = adaptador.onCreateViewHolder(lista, 0);
        List<String> pines = new ArrayList<>();
        // Rows are bound last to first, so the list comes back in reverse order.
        for (int i = adaptador.getItemCount() - 1; i >= 0; i--) {
            adaptador.onBindViewHolder(fila, i);
            pines.add(fila.itemView.findViewById(R.id.llPinVaucher).getVisibility() == View.VISIBLE
                    ? ((TextView) fila.itemView.findViewById(R.id.tvPinVaucher)).getText().toString() : null);
        }
        return pines;
    }

    @Test
    public void elHistorialDeCarrerasPorMesPorDiaYSuDetalle() {
        Entorno.sesion(1, 11, 1);
        HistorialActivity pantalla = Robolectric.buildActivity(HistorialActivity.class).setup().get();
        Entorno.esperar(() -> texto(pantalla, R.id.tv_titulo).equals("Total de solicitudes: 5") && texto(pantalla, R.id.tvCantidad).equals("Total mes: 3"));
        // Only the middle row carries a pin, 4821.
        assertEquals(Arrays.asList(null, "4821", null), pines(pantalla));
        calendario(pantalla, "<");
        Entorno.esperar(() -> texto(pantalla, R.id.tvCantidad).equals("Total mes: 2"));
        // Counted before going forward again, so the step can be shown to issue no new query.
        int antes = consultas();
        calendario(pantalla, ">");
        Entorno.esperar(() -> texto(pantalla, R.id.tvCantidad).equals("Total mes: 3"));
        // Returning to a month already shown adds no history query.
        assertEquals(antes, consultas());
        calendario(pantalla, "5");
        assertEquals("Total mes: 2", texto(pantalla, R.id.tvCantidad));
        calendario(pantalla, "4");
        assertEquals(View.VISIBLE, pantalla.findViewById(R.id.tvMensajeHistorial).getVisibility());
        // Day 3 has a row whose detail button opens the trip with its streets.
        calendario(pantalla, "3");
        fila(pantalla, 0).findViewById(R.id.btnDetalle).performClick();
        Intent detalle = shadowOf(pantalla).getNextStartedActivity();
        DetalleSolicitudActivity solicitud = Robolectric.buildActivity(DetalleSolicitudActivity.class, detalle).setup().get();
        assertEquals("Av. Universitaria y Mercadillo", texto(solicitud, R.id.tvCalles));
        // The next month from here is empty: message shown, list hidden.
        calendario(pantalla, ">");
        Entorno.esperar(() -> pantalla.findViewById(R.id.tvMensajeHistorial).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pantalla.findViewById(R.id.my_recycler_view).getVisibility());
    }

    @Test
    public void elHistorialDeComprasYElCambioDeValoracion() {
        Entorno.sesion(1, 11, 1);
        HistorialComprasActivity pantalla = Robolectric.buildActivity(HistorialComprasActivity.class).setup().get();
        Entorno.esperar(() -> texto(pantalla, R.id.tv_titulo).equals("Total de compras: 3") && texto(pantalla, R.id.tvCantidad).equals("Total mes: 2"));
        // One pin, 3390, on the first row bound, again in reverse order.
        assertEquals(Arrays.asList("3390", null), pines(pantalla));
        calendario(pantalla, "<");
        Entorno.esperar(() -> texto(pantalla, R.id.tvCantidad).equals("Total mes: 1"));
        calendario(pantalla, ">");
        Entorno.esperar(() -> texto(pantalla, R.id.tvCantidad).equals("Total mes: 2"));
        // Day 4 leaves one purchase, whose detail opens next.
        calendario(pantalla, "4");
        assertEquals("Total mes: 1", texto(pantalla, R.id.tvCantidad));
        fila(pantalla, 0).findViewById(R.id.btnDetalle).performClick();
        Intent detalle = shadowOf(pantalla).getNextStartedActivity();
        DetalleCompraActivity compra = Robolectric.buildActivity(DetalleCompraActivity.class, detalle).setup().get();
        assertEquals("Farmacia Central", texto(compra, R.id.tvEmpresa));
        assertEquals("12.5", texto(compra, R.id.tv_precio_pedido));
        assertEquals(4, ((RatingBar) compra.findViewById(R.id.rbCalificacion)).getRating(), 0.01);

        // The edit dialog's positive button must update the detail's stars to 5 and show the
        // toast.
        compra.findViewById(R.id.tvEditarValoracion).performClick();
        AlertDialog editar = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) editar.findViewById(R.id.rbEditarValoracion)).setRating(5);
        ((EditText) editar.findViewById(R.id.etEditarObservacion)).setText("Excelente atención");
        editar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Entorno.esperar(() -> "Valoración actualizada.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, ((RatingBar) compra.findViewById(R.id.rbCalificacion)).getRating(), 0.01);
        // The server's purchase history for the current month, first 5 entries, must now hold the
        // new vl and ob values.
        assertTrue(Entorno.llamar("historial/compras", "idUsuario", 1, "anio", java.time.LocalDate.now().getYear(),
                "mes", java.time.LocalDate.now().getMonthValue(), "desde", 0, "cuantos", 5).contains("\"vl\":\"1\",\"ob\":\"Excelente atención\""));
        // A second detail screen built from the same intent must also show 5 stars.
        DetalleCompraActivity otraVez = Robolectric.buildActivity(DetalleCompraActivity.class, detalle).setup().get();
        assertEquals(5, ((RatingBar) otraVez.findViewById(R.id.rbCalificacion)).getRating(), 0.01);
    }
}

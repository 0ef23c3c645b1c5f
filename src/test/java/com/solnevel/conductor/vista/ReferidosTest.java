/*
 * Opens the referral-code screen for seeded drivers and checks its lists, its share flow, its
 * empty state and code editing. abrir starts a session for the given user and waits until the
 * codes list has an adapter. fila then builds a row straight from that adapter, so assertions and
 * clicks work on bound rows without any layout pass. Dialogs and toasts are read back through
 * Robolectric's shadows.
 */
package com.solnevel.conductor.vista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevel.conductor.Entorno;
import com.solnevel.conductor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The driver's referral codes and badges. */
@RunWith(RobolectricTestRunner.class)
public class ReferidosTest {

    /**
     * The unchecked cast lets any adapter bind its own holder through the generic type; view type
     * 0 is passed for every row.
     */
    @SuppressWarnings("unchecked")
    private static View fila(CodigoReferidoCompartirBaseActivity pantalla, int lista, int posicion) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adaptador = ((RecyclerView) pantalla.findViewById(lista)).getAdapter();
        RecyclerView.ViewHolder fila = adaptador.onCreateViewHolder(new FrameLayout(pantalla), 0);
        adaptador.onBindViewHolder(fila, posicion);
        return fila.itemView;
    }

    private static CodigoReferidoCompartirBaseActivity abrir(int idUsuario) {
        // The vehicle id is derived as 10 plus the user id, so user 1 gets 11.
        Entorno.sesion(idUsuario, 10 + idUsuario, 1);
        CodigoReferidoCompartirBaseActivity pantalla = Robolectric.buildActivity(CodigoReferidoCompartirBaseActivity.class).setup().get();
        Entorno.esperar(() -> ((RecyclerView) pantalla.findViewById(R.id.recyclerView)).getAdapter() != null);
        return pantalla;
    }

    @Test
    public void losCodigosSeCompartenYLasInsigniasSeAbren() {
        CodigoReferidoCompartirBaseActivity pantalla = abrir(1);
        assertEquals(View.VISIBLE, pantalla.findViewById(R.id.llCodigos).getVisibility());
        assertEquals("Refiere y gana", ((TextView) pantalla.findViewById(R.id.tvTitulo)).getText().toString());
        fila(pantalla, R.id.recyclerView, 0).findViewById(R.id.tv_codigo_referido).performClick();
        AlertDialog destino = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the second entry of the share-destination list.
        destino.getListView().performItemClick(null, 1, 1);
        // The started activity is a chooser; the actual send intent travels in its EXTRA_INTENT
        // extra.
        Intent compartir = shadowOf(pantalla).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, compartir.getAction());
        assertTrue(compartir.getStringExtra(Intent.EXTRA_TEXT).endsWith("REGÍSTRATE CON ESTE CÓDIGO: JUAN2024"));
        assertTrue(compartir.getStringExtra(Intent.EXTRA_HTML_TEXT).endsWith("&referrer=JUAN2024"));

        // The second badge row is clicked on its item view itself, not on a child view.
        fila(pantalla, R.id.recyclerViewInsignias, 1).performClick();
        Intent insignia = shadowOf(pantalla).getNextStartedActivity();
        DetalleInsigniaActivity detalle = Robolectric.buildActivity(DetalleInsigniaActivity.class, insignia).setup().get();
        assertEquals("Reclutador", ((TextView) detalle.findViewById(R.id.tv_nombre_insignia)).getText().toString());
    }

    @Test
    public void sinCodigosSeVeElAviso() {
        // User 3 is seeded without codes.
        CodigoReferidoCompartirBaseActivity pantalla = abrir(3);
        assertEquals(View.VISIBLE, pantalla.findViewById(R.id.llSinCodigos).getVisibility());
        assertEquals(View.GONE, pantalla.findViewById(R.id.tvTituloReferidos).getVisibility());
    }

    @Test
    public void editarUnCodigoCortoTomadoYValido() {
        CodigoReferidoCompartirBaseActivity pantalla = abrir(2);
        fila(pantalla, R.id.recyclerView, 0).findViewById(R.id.btn_editar_codigo).performClick();
        AlertDialog editar = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText codigo = editar.findViewById(R.id.edit_codigo);
        assertEquals("MARIA10", codigo.getText().toString());
        // Five characters with its spaces but three once trimmed, and it is rejected with the
        // five-character minimum message.
        codigo.setText(" ab1 ");
        editar.findViewById(R.id.btn_guardar).performClick();
        assertEquals("El código debe contener mínimo 5 caracteres.", ShadowToast.getTextOfLatestToast());
        codigo.setText("juan2024");
        editar.findViewById(R.id.btn_guardar).performClick();
        // Typed in lower case but reported as JUAN2024, so the code is compared upper-cased; the
        // dialog stays open after this rejection.
        Entorno.esperar(() -> "El código JUAN2024 ya está en uso.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(editar.isShowing());
        codigo.setText("MARIA2026");
        editar.findViewById(R.id.btn_guardar).performClick();
        Entorno.esperar(() -> "Código actualizado.".equals(ShadowToast.getTextOfLatestToast()));
        // The row is rebuilt on each check so it reflects the adapter's current data.
        Entorno.esperar(() -> ((TextView) fila(pantalla, R.id.recyclerView, 0).findViewById(R.id.tv_codigo_referido)).getText().toString().equals("MARIA2026"));
    }
}

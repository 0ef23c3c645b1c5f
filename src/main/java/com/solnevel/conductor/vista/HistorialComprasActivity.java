/*
 * Shows a signed-in user's purchase history one calendar month at a time, from a local store that
 * is refreshed through HistorialModificado when it falls out of step. Each month the
 * CustomCalendarView reports clears the list, shows the spinner and asks for that month's purchase
 * count. respuestaCuantosPorAnioMesCompras compares that count with the locally stored rows, then
 * either lists them or deletes them and requests the month again.
 * respuestaObtenerPorAnioMesCompras saves the fetched rows, tagged with user, month and year, and
 * lists them. Day taps filter the stored rows, and the title shows the overall total from
 * totalHistoricoSolicitudCompras.
 */
package com.solnevel.conductor.vista;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevel.calendarview.CalendarMounth;
import com.solnevel.calendarview.CustomCalendarView;
import com.solnevel.conductor.R;
import com.solnevel.conductor.adaptadoreslista.HistorialComprasRecyclerAdapter;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.interfaces.OnComunicacionHistorial;
import com.solnevel.conductor.modelo.ItemHistorialCompras;
import com.solnevel.conductor.modelo.ItemHistorialSolicitud;
import com.solnevel.conductor.presentador.HistorialModificado;

import java.util.ArrayList;

public class HistorialComprasActivity extends AppCompatActivity implements OnComunicacionHistorial {
    public static final String NOMBRE_PREFERENCIAS = "preferenciasV1";
    private static final String TAG = HistorialActivity.class.getName();
    RecyclerView myRecyclerView;
    TextView tvTitulo;
    TextView tvCantidad;
    TextView tvMensajeHistorial;
    CustomCalendarView customCalendarView;
    private HistorialComprasRecyclerAdapter adapter;
    /**
     * Month last reported by the calendar. It stays null until the first calendar callback, so
     * earlier day taps are ignored, and the retry dialog reads year and month from it.
     */
    private CalendarMounth calendarMounth;
    /**
     * User id from the "login" preferences, or 0 when the key is absent; it is passed to every
     * presenter call and local query.
     */
    private int idUsuario;
    private HistorialModificado historialPresentador;
    ProgressBar skProgresHistorial;
    private LinearLayoutManager linearLayoutManager;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the floating view is hidden again each time
        // the screen comes back.
        new Utilidades().hideFloatingView(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial_cliente);
        tvTitulo = (TextView) findViewById(R.id.tv_titulo);
        customCalendarView = (CustomCalendarView) findViewById(R.id.customCalendarView);
        tvMensajeHistorial = (TextView) findViewById(R.id.tvMensajeHistorial);
        tvCantidad = (TextView) findViewById(R.id.tvCantidad);
        myRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        skProgresHistorial = (ProgressBar) findViewById(R.id.skProgres_historial);


        SharedPreferences preferencesLogin = getSharedPreferences("login", MODE_PRIVATE);
        // The id must be set before the presenter calls in this method, which send it.
        idUsuario = preferencesLogin.getInt("idUsuario", 0);
        linearLayoutManager = new LinearLayoutManager(this);
        historialPresentador = new HistorialModificado(this);
        myRecyclerView.setLayoutManager(linearLayoutManager);
        myRecyclerView.setItemAnimator(new DefaultItemAnimator());
        cargarEventoCalendario();
        // Only the overall purchase total is requested here; month data is loaded from the
        // calendar callbacks.
        historialPresentador.obtenerCuantosTotalCompras(idUsuario);
    }

    public void cargarEventoCalendario() {
        customCalendarView.setCalendarListener(new CustomCalendarView.CalendarListener() {
            @Override
            public void onDayClicked(int dia) {
                if (calendarMounth != null) {
                    ArrayList<ItemHistorialCompras> lista = ItemHistorialCompras.getAllDia(dia, calendarMounth.getMounth(), calendarMounth.getYear(), idUsuario);
                    if (lista != null) {
                        if (lista.size() > 0) {
                            agregarLista(lista);
                        } else {
                            limpiarLista();
                        }
                    }
                }
            }

            @Override
            public void onCalendarCurrent(CalendarMounth calendarMounth) {
                HistorialComprasActivity.this.calendarMounth = calendarMounth;
                limpiarLista();
                historialPresentador.cuantosPorAnioMesCompras(idUsuario, calendarMounth.getYear(), calendarMounth.getMounth(), 1);
                mostrarEspera();
            }

            @Override
            public void onCalendarLastChanged(CalendarMounth calendarMounth) {
                HistorialComprasActivity.this.calendarMounth = calendarMounth;
                limpiarLista();
                historialPresentador.cuantosPorAnioMesCompras(idUsuario, calendarMounth.getYear(), calendarMounth.getMounth(), 1);
                mostrarEspera();
            }

            @Override
            public void onCalendarNextChanged(CalendarMounth calendarMounth) {
                HistorialComprasActivity.this.calendarMounth = calendarMounth;
                limpiarLista();
                historialPresentador.cuantosPorAnioMesCompras(idUsuario, calendarMounth.getYear(), calendarMounth.getMounth(), 1);
                mostrarEspera();
            }

        });
    }

    /**
     * Number of stored purchase rows for the user, year and month, or 0 when the store returns
     * null. The year comes first here, while the store query takes the month first.
     */
    public int numHistorialCompras(int año, int mes) {
        int num = 0;
        if (ItemHistorialCompras.getAllMesAnio(mes, año, idUsuario) != null) {
            num = ItemHistorialCompras.getAllMesAnio(mes, año, idUsuario).size();
        }
        return num;
    }

    /**
     * A fresh adapter replaces the previous one on every call; with seven purchases the line reads
     * "Total mes: 7".
     */
    private void agregarLista(ArrayList<ItemHistorialCompras> historiales) {
        adapter = new HistorialComprasRecyclerAdapter(historiales);
        myRecyclerView.setAdapter(adapter);
        tvMensajeHistorial.setVisibility(View.GONE);
        myRecyclerView.setVisibility(View.VISIBLE);
        tvCantidad.setVisibility(View.VISIBLE);
        tvCantidad.setText("Total mes: " + historiales.size());
    }

    /**
     * An empty adapter removes the previous month's rows from view, and the empty-history message
     * is shown instead.
     */
    private void limpiarLista() {
        ArrayList<ItemHistorialCompras> historiales = new ArrayList<>();
        adapter = new HistorialComprasRecyclerAdapter(historiales);
        myRecyclerView.setAdapter(adapter);
        myRecyclerView.setVisibility(View.GONE);
        tvCantidad.setVisibility(View.GONE);
        tvMensajeHistorial.setVisibility(View.VISIBLE);
    }

    /**
     * Tags each purchase with user, month and year, the values passed by the lookups in this
     * class, before saving it. Null or empty input saves nothing.
     */
    public void guardarHistorialBL(ArrayList<ItemHistorialCompras> historialSolicitudes, int mes, int anio) {
        if (historialSolicitudes != null) {
            if (!historialSolicitudes.isEmpty()) {
                for (ItemHistorialCompras solicitud : historialSolicitudes) {
                    solicitud.setIdCliente(idUsuario);
                    solicitud.setMes(mes);
                    solicitud.setAnio(anio);
                    solicitud.save();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Disabling the calendar prevents a month change from firing another request while one is
     * pending.
     */
    public void mostrarEspera() {
        skProgresHistorial.setVisibility(View.VISIBLE);
        customCalendarView.setEnabled(false);
    }

    public void ocultarEspera() {
        skProgresHistorial.setVisibility(View.GONE);
        customCalendarView.setEnabled(true);
    }

    /**
     * Request-history callbacks from the shared interface. This screen asks only for purchase
     * data, so they stay empty.
     */
    @Override
    public void respuestaCuantosPorAnioMes(final int numero, final int anio, final int mes) {
    }

    @Override
    public void respuestaCuantosPorAnioMesCompras(final int numero, final int anio, final int mes) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (numero > 0) {
                    // Only counts are compared, so stored rows with a matching number are shown
                    // even if their contents have changed.
                    if (numHistorialCompras(anio, mes) != numero) {
                        // The stored month is cleared first, so afterwards it holds just the rows
                        // saved from the fetch that follows.
                        ItemHistorialCompras.deleteAllMesAnio(mes, anio, idUsuario);
                        // The spinner stays up; respuestaObtenerPorAnioMesCompras hides it.
                        historialPresentador.obtenerPorAnioMesCompras(idUsuario, anio, mes, 1, 0, numero);
                    } else {
                        ocultarEspera();
                        if (ItemHistorialCompras.getAllMesAnio(mes, anio, idUsuario) != null) {
                            agregarLista(ItemHistorialCompras.getAllMesAnio(mes, anio, idUsuario));
                        } else {
                            // With no stored list despite a matching count, the only choice
                            // offered is to close the screen.
                            new AlertDialog.Builder(HistorialComprasActivity.this)
                                    .setMessage("Tuvimos un problema con su conexión a internet, por favor intente de nuevo mas tarde.")
                                    .setTitle("Información")
                                    .setCancelable(false)
                                    .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            finish();
                                        }
                                    }).show();
                        }
                    }
                } else if (numero < 0) {
                    limpiarLista();
                    ocultarEspera();
                    new AlertDialog.Builder(HistorialComprasActivity.this)
                            .setMessage("Tuvimos un problema con su conexión a internet, por favor intente de nuevo.")
                            .setTitle("Alerta")
                            .setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    limpiarLista();
                                    // Retry uses the month saved in calendarMounth by the calendar
                                    // callback that started the first request.
                                    historialPresentador.cuantosPorAnioMesCompras(idUsuario, calendarMounth.getYear(), calendarMounth.getMounth(), 1);
                                    mostrarEspera();
                                }
                            })
                            .setNegativeButton("Aceptar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    finish();
                                }
                            }).show();
                } else {
                    limpiarLista();
                    ocultarEspera();
                }
            }
        });

    }


    @Override
    public void respuestaObtenerPorAnioMes(final ArrayList<ItemHistorialSolicitud> historiales, final int anio, final int mes) {

    }

    @Override
    public void respuestaObtenerPorAnioMesCompras(final ArrayList<ItemHistorialCompras> historiales, final int anio, final int mes) {
        ocultarEspera();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (historiales != null) {
                    guardarHistorialBL(historiales, mes, anio);
                    agregarLista(historiales);
                } else {
                    limpiarLista();
                    new AlertDialog.Builder(HistorialComprasActivity.this)
                            .setMessage("Tuvimos un problema con su conexión a internet, por favor intente de nuevo mas tarde.")
                            .setTitle("Información")
                            .setCancelable(false)
                            .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    finish();
                                }
                            }).show();
                }
            }
        });
    }

    @Override
    public void totalHistoricoSolicitud(final int total) {

    }

    @Override
    public void totalHistoricoSolicitudCompras(final int total) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (total >= 0) {
                    tvTitulo.setText("Total de compras: ".concat(String.valueOf(total)));
                } else {
                    tvTitulo.setText("Total de compras: 0");
                }
            }
        });
    }
}

/*
 * Shows a signed-in user's request history one calendar month at a time, from a local store that
 * is refreshed through HistorialModificado when it falls out of step. Each month the
 * CustomCalendarView reports clears the list, shows the spinner and asks the presenter how many
 * records that month has. respuestaCuantosPorAnioMes compares that number with the rows stored
 * locally, then either lists the stored rows or deletes them and requests the month again.
 * respuestaObtenerPorAnioMes saves the fetched rows, tagged with user, month and year, and lists
 * them. Tapping a day filters the stored rows, and the title shows the overall total from
 * totalHistoricoSolicitud.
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
import com.solnevel.conductor.adaptadoreslista.HistorialRecyclerAdapter;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.interfaces.OnComunicacionHistorial;
import com.solnevel.conductor.modelo.ItemHistorialCompras;
import com.solnevel.conductor.modelo.ItemHistorialSolicitud;
import com.solnevel.conductor.presentador.HistorialModificado;

import java.util.ArrayList;

public class HistorialActivity extends AppCompatActivity implements OnComunicacionHistorial {
    private static final String TAG = HistorialActivity.class.getName();
    public static final String NOMBRE_PREFERENCIAS = "preferenciasV1";
    private RecyclerView myRecyclerView;
    private TextView tvTitulo;
    private TextView tvCantidad;
    private TextView tvMensajeHistorial;
    private CustomCalendarView customCalendarView;
    private HistorialRecyclerAdapter adapter;
    /**
     * Month last reported by the calendar. It stays null until the first calendar callback, so day
     * taps before then are ignored, and the retry dialog takes its year and month from here.
     */
    private CalendarMounth calendarMounth;
    /**
     * User id read from the "login" preferences in onCreate, or 0 when that key was never stored;
     * it goes into every presenter call and local query.
     */
    private int idUsuario;
    private HistorialModificado historialPresentador;
    private ProgressBar skProgresHistorial;
    private LinearLayoutManager linearLayoutManager;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only on first start, so the floating view is
        // hidden again each time.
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

        // The user id must be read before the presenter calls below, since each of them sends it.
        SharedPreferences preferencesLogin = getSharedPreferences("login", MODE_PRIVATE);
        idUsuario = preferencesLogin.getInt("idUsuario", 0);
        linearLayoutManager = new LinearLayoutManager(this);
        historialPresentador = new HistorialModificado(this);
        myRecyclerView.setLayoutManager(linearLayoutManager);
        myRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Per-month loading is driven by the calendar callbacks; the overall total is requested
        // only once, here, and its answer arrives in totalHistoricoSolicitud.
        cargarEventoCalendario();
        historialPresentador.obtenerCuantosTotal(idUsuario);
    }

    public void cargarEventoCalendario() {
        customCalendarView.setCalendarListener(new CustomCalendarView.CalendarListener() {
            @Override
            public void onDayClicked(int dia) {
                if (calendarMounth != null) {
                    ArrayList<ItemHistorialSolicitud> lista = ItemHistorialSolicitud.getAllDia(dia, calendarMounth.getMounth(), calendarMounth.getYear(), idUsuario);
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
                HistorialActivity.this.calendarMounth = calendarMounth;
                limpiarLista();
                historialPresentador.cuantosPorAnioMes(idUsuario, calendarMounth.getYear(), calendarMounth.getMounth(), 1);
                mostrarEspera();
            }

            @Override
            public void onCalendarLastChanged(CalendarMounth calendarMounth) {
                HistorialActivity.this.calendarMounth = calendarMounth;
                limpiarLista();
                historialPresentador.cuantosPorAnioMes(idUsuario, calendarMounth.getYear(), calendarMounth.getMounth(), 1);
                mostrarEspera();
            }

            @Override
            public void onCalendarNextChanged(CalendarMounth calendarMounth) {
                HistorialActivity.this.calendarMounth = calendarMounth;
                limpiarLista();
                historialPresentador.cuantosPorAnioMes(idUsuario, calendarMounth.getYear(), calendarMounth.getMounth(), 1);
                mostrarEspera();
            }

        });
    }

    @Override
    public void respuestaCuantosPorAnioMes(final int numero, final int anio, final int mes) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (numero > 0) {
                    // Only counts are compared, so stored rows whose number matches are shown even
                    // if their contents differ.
                    if (numHistorialSolicitudes(anio, mes) != numero) {
                        // The old rows are removed first, so that afterwards the month holds only
                        // the rows saved from the coming fetch.
                        ItemHistorialSolicitud.deleteAllMesAnio(mes, anio, idUsuario);
                        // The spinner stays visible here; respuestaObtenerPorAnioMes hides it.
                        historialPresentador.obtenerPorAnioMes(idUsuario, anio, mes, 1, 0, numero);
                    } else {
                        ocultarEspera();
                        if (ItemHistorialSolicitud.getAllMesAnio(mes, anio, idUsuario) != null) {
                            agregarLista(ItemHistorialSolicitud.getAllMesAnio(mes, anio, idUsuario));
                        } else {
                            // A null stored list leads to a dialog that can only be accepted, and
                            // accepting closes the screen.
                            new AlertDialog.Builder(HistorialActivity.this)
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
                    new AlertDialog.Builder(HistorialActivity.this)
                            .setMessage("Tuvimos un problema con su conexión a internet, por favor intente de nuevo.")
                            .setTitle("Alerta")
                            .setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    limpiarLista();
                                    // Retry reuses the month kept in calendarMounth, which the
                                    // calendar callback set before the first count request.
                                    historialPresentador.cuantosPorAnioMes(idUsuario, calendarMounth.getYear(), calendarMounth.getMounth(), 1);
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


    /**
     * Counts the stored rows for this user, year and month, or returns 0 when the store gives
     * null. The year comes first here, while the store query takes the month first.
     */
    public int numHistorialSolicitudes(int año, int mes) {
        int num = 0;
        if (ItemHistorialSolicitud.getAllMesAnio(mes, año, idUsuario) != null) {
            num = ItemHistorialSolicitud.getAllMesAnio(mes, año, idUsuario).size();
        }
        return num;
    }

    @Override
    public void respuestaObtenerPorAnioMes(final ArrayList<ItemHistorialSolicitud> historiales, final int anio, final int mes) {
        ocultarEspera();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (historiales != null) {
                    guardarHistorialBL(historiales, mes, anio);
                    agregarLista(historiales);
                } else if (!isFinishing()) {
                    limpiarLista();
                    new AlertDialog.Builder(HistorialActivity.this)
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
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (total >= 0) {
                    tvTitulo.setText("Total de solicitudes: ".concat(String.valueOf(total)));
                } else {
                    tvTitulo.setText("Total de solicitudes: 0");
                }
            }
        });
    }

    /**
     * Each call replaces the adapter instead of updating it. The month line shows the list size,
     * for example "Total mes: 4" for four rows.
     */
    private void agregarLista(ArrayList<ItemHistorialSolicitud> historiales) {
        adapter = new HistorialRecyclerAdapter(historiales);
        myRecyclerView.setAdapter(adapter);
        tvMensajeHistorial.setVisibility(View.GONE);
        myRecyclerView.setVisibility(View.VISIBLE);
        tvCantidad.setVisibility(View.VISIBLE);
        tvCantidad.setText("Total mes: " + historiales.size());
    }

    /**
     * An empty adapter is set so that no rows from the previous month stay visible, and the
     * empty-history message takes their place.
     */
    private void limpiarLista() {
        ArrayList<ItemHistorialSolicitud> historiales = new ArrayList<>();
        adapter = new HistorialRecyclerAdapter(historiales);
        myRecyclerView.setAdapter(adapter);
        myRecyclerView.setVisibility(View.GONE);
        tvCantidad.setVisibility(View.GONE);
        tvMensajeHistorial.setVisibility(View.VISIBLE);
    }

    /**
     * Stamps each row with user, month and year, the same values the local lookups in this class
     * pass, and saves it. Null or empty input saves nothing.
     */
    public void guardarHistorialBL(ArrayList<ItemHistorialSolicitud> historialSolicitudes, int mes, int anio) {
        if (historialSolicitudes != null) {
            if (!historialSolicitudes.isEmpty()) {
                for (ItemHistorialSolicitud solicitud : historialSolicitudes) {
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
     * Disabling the calendar keeps a month change from starting a second request while one is
     * pending; ocultarEspera undoes this.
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
     * Purchase callbacks from the shared interface. This screen requests only request history, so
     * they do nothing.
     */
    @Override
    public void respuestaCuantosPorAnioMesCompras(int numero, int anio, int mes) {
    }

    @Override
    public void respuestaObtenerPorAnioMesCompras(ArrayList<ItemHistorialCompras> historiales, int anio, int mes) {
    }

    @Override
    public void totalHistoricoSolicitudCompras(int total) {
    }
}

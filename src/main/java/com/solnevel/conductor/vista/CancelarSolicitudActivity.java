/*
 * Screen where the user picks an eventualidad, optionally writes a comment and a star rating, and
 * cancels the selected request or order through the socket service. onCreate wires the views and
 * both buttons. Once the service is bound, conexionCompleta sets up the radio choices, the rating
 * listener and the comment box from servicioSocket.solicitudSeleccionada. The radio and rating
 * listeners fill idEventualidad and calificacion, and the accept button sends these with the
 * comment. Both buttons finish with result code 3, with extra "m" set to "s" when a cancellation
 * was sent and "n" otherwise.
 */
package com.solnevel.conductor.vista;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelarSolicitudActivity extends BaseConexionService {

    private AppCompatActivity context;

    private EditText tvComentario;
    private Button btnCancelar, btnAceptar;

    private TextView textoContador;

    /**
     * Stays 0 until a radio button or the order path sets it to 4, 6, 8 or 9; for non-order
     * requests the accept button treats 0 as no selection.
     */
    private int idEventualidad;
    private RadioButton rBEventualidadSeis, rBEventualidadOcho, rBEventualidadCuatro, rBEventualidadNueve;
    private RadioGroup rbgEventualidades;
    /**
     * Filled by the rating listener in cargarEstrellas; remains 0 if the bar is never moved.
     */
    private int calificacion;

    private LinearLayout lyCalificar;
    private RatingBar ratingBar;
    private TextView tvTituloCancelar;

    /**
     * Read from the launching intent; stays false when there are no extras.
     */
    private boolean isQuiosko;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        context = this;

        // mostrarCasillaCancelar reads datos_configuracion from this file.
        spParametrosConfiguracion = getSharedPreferences("parametros_configuracion", MODE_PRIVATE);

        // Lets the screen show over the lock screen and keeps the display on while it is open.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        setContentView(R.layout.activity_cancelar_solicitud);
        tvComentario = findViewById(R.id.tv_comentario);
        btnCancelar = findViewById(R.id.btn_cancelar);
        btnAceptar = findViewById(R.id.btn_aceptar);
        rBEventualidadSeis = findViewById(R.id.rB_eventualidad_seis);
        rBEventualidadOcho = findViewById(R.id.rB_eventualidad_ocho);
        rBEventualidadCuatro = findViewById(R.id.rB_eventualidad_cuatro);
        rBEventualidadNueve = findViewById(R.id.rB_eventualidad_nueve);
        rbgEventualidades = findViewById(R.id.rbg_eventualidades);

        lyCalificar = findViewById(R.id.ly_calificar);
        ratingBar = findViewById(R.id.ratingBar);
        textoContador = findViewById(R.id.texto_contador);
        tvTituloCancelar = findViewById(R.id.tv_titulo_cancelar);

        utilidades = new Utilidades();

        // The rating section stays hidden until option six is checked.
        lyCalificar.setVisibility(View.GONE);

        textoContador.setText(R.string.msj_minimo_doce_caracteres);

        tvComentario.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {

                // Characters still needed to reach twelve: 5 typed gives 7; at 12 or more the
                // difference is zero or negative and the counter hides.
                String differenceString = String.valueOf(12 - s.length());
                int differenceNumber = Integer.parseInt(differenceString);

                if (differenceNumber <= 0) {
                    textoContador.setVisibility(View.GONE);
                } else {
                    textoContador.setVisibility(View.VISIBLE);
                    textoContador.setText(getString(R.string.str_minimo_caracteres).concat(" " + differenceString + " ").concat(getString(R.string.str_caracteres)));
                }
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isQuiosko = extras.getBoolean("isQuiosko");
        }

        // In kiosk mode only option six stays visible, and presentarEventualidades leaves these
        // buttons untouched in that mode.
        if (isQuiosko) {
            rBEventualidadOcho.setVisibility(View.GONE);
            rBEventualidadCuatro.setVisibility(View.GONE);
            rBEventualidadNueve.setVisibility(View.GONE);
        }

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without sending anything; m = n marks that no cancellation was made.
                Intent intent = new Intent();
                intent.putExtra("m", "n");
                setResult(3, intent);
                finish();
            }
        });

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // When the comment box is shown, at least 12 characters are required after
                // trimming, so surrounding spaces do not count.
                if (mostrarCasillaCancelar() && tvComentario.getText().toString().trim().length() < 12) {
                    utilidades.customToast(context, getString(R.string.msj_minimo_caracteres_comentario));
                } else {
                    // Orders bypass the eventualidad check: cancelarPedido is sent even if
                    // idEventualidad is still 0. Both cancel calls pass 7 as the second argument.
                    if (servicioSocket != null && servicioSocket.solicitudSeleccionada != null && servicioSocket.solicitudSeleccionada.isPedido()) {
                        servicioSocket.cancelarPedido(idEventualidad, 7, servicioSocket.solicitudSeleccionada, true, tvComentario.getText().toString());
                        intent.putExtra("m", "s");
                        setResult(3, intent);
                        finish();
                    } else {
                        // Other requests need an eventualidad; if the service or its selected
                        // request is missing, nothing is sent and the screen stays open.
                        if (idEventualidad != 0) {
                            if (servicioSocket != null && servicioSocket.solicitudSeleccionada != null) {
                                if (servicioSocket.solicitudSeleccionada.isSolicitudCC()) {
                                    // Call-center requests also send enviarValidacionCallCenter(4)
                                    // before the cancellation.
                                    servicioSocket.enviarValidacionCallCenter(4);
                                }
                                servicioSocket.cancelarSolicitud(idEventualidad, 7, servicioSocket.solicitudSeleccionada, true, calificacion, tvComentario.getText().toString());
                                intent.putExtra("m", "s");
                                setResult(3, intent);
                                finish();
                            }
                        } else
                            utilidades.customToastCorto(context, getString(R.string.msj_seleccione_eventualidad));
                    }
                }
            }
        });
    }

    @Override
    public void conexionCompleta() {
        super.conexionCompleta();
        // Registration is repeated here because onResume can run before the bind completes, when
        // registrarAcitvityServer does nothing.
        registrarAcitvityServer(context, "CancelarSolicitudActivity");
        presentarEventualidades();
        cargarEstrellas();
        if (mostrarCasillaCancelar()) {
            tvComentario.setVisibility(View.VISIBLE);
            textoContador.setVisibility(View.VISIBLE);
        } else {
            tvComentario.setVisibility(View.GONE);
            textoContador.setVisibility(View.GONE);
        }

        // servicioSocket is non-null here because conexionCompleta runs from onServiceConnected.
        if (servicioSocket.solicitudSeleccionada != null && servicioSocket.solicitudSeleccionada.isPedido()) {
            tvTituloCancelar.setText(R.string.msj_cancelar_compra);
            tvTituloCancelar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registrarAcitvityServer(context, "CancelarSolicitudActivity");
        utilidades.hideFloatingView(context);
    }

    /**
     * Metodo que carga las eventualidades del servicio
     */
    public void presentarEventualidades() {
        // Without a bound service or a selected request, the radio listener is never installed and
        // idEventualidad stays 0.
        if (mBound) {
            if (servicioSocket.solicitudSeleccionada == null) {
                return;
            }
            // An idPedido of 0 takes the request path: outside kiosk mode, six is shown only when
            // isBotonAbordo is set, and nine is hidden in that case.
            if (servicioSocket.solicitudSeleccionada.getIdPedido() == 0) {
                if (!isQuiosko) {
                    if (servicioSocket.solicitudSeleccionada.isBotonAbordo()) {
                        rBEventualidadNueve.setVisibility(View.GONE);
                        rBEventualidadSeis.setVisibility(View.VISIBLE);
                    } else {
                        rBEventualidadSeis.setVisibility(View.GONE);
                    }
                }
                // Maps each radio id to its eventualidad number; only six shows the rating
                // section.
                rbgEventualidades.setOnCheckedChangeListener((group, checkedId) -> {
                    if (checkedId == R.id.rB_eventualidad_seis) {
                        idEventualidad = 6;
                        lyCalificar.setVisibility(View.VISIBLE);
                    } else if (checkedId == R.id.rB_eventualidad_ocho) {
                        idEventualidad = 8;
                        lyCalificar.setVisibility(View.GONE);
                    } else if (checkedId == R.id.rB_eventualidad_cuatro) {
                        idEventualidad = 4;
                        lyCalificar.setVisibility(View.GONE);
                    } else if (checkedId == R.id.rB_eventualidad_nueve) {
                        idEventualidad = 9;
                        lyCalificar.setVisibility(View.GONE);
                    }
                });
            } else {
                // Rechazo pedido
                if (servicioSocket.isEnviarComprarPedido()) {
                    // For orders the choices are hidden and the value is fixed. If
                    // isEnviarComprarPedido is false, nothing is set and idEventualidad stays 0.
                    rbgEventualidades.setVisibility(View.GONE);
                    // 9 when the order is being delivered (isEnviarllevandoPedido), otherwise 8.
                    if (servicioSocket.isEnviarllevandoPedido()) {
                        idEventualidad = 9;
                    } else {
                        idEventualidad = 8;
                    }
                }
            }
        }
    }

    /**
     * Metodo que agrega la calificación del servicio
     */
    public void cargarEstrellas() {
        // Star counts map to calificacion in reverse: 1 or 0 stars give 5, 4 stars give 2, 5 give
        // 1. The (int) cast truncates half stars, so 2.5 counts as 2 and gives 4.
        ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            try {
                Hashtable<Integer, Integer> estrellas = new Hashtable<>();
                estrellas.put(0, 5);
                estrellas.put(1, 5);
                estrellas.put(2, 4);
                estrellas.put(3, 3);
                estrellas.put(4, 2);
                estrellas.put(5, 1);

                calificacion = estrellas.get((int) rating);
            } catch (NullPointerException ex) {
                ex.printStackTrace();
                calificacion = 0;
            }
        });
    }

    public boolean mostrarCasillaCancelar(){
        // An empty stored value skips parsing and leaves the comment box shown.
        String configuracionPoliticas = spParametrosConfiguracion.getString("datos_configuracion", "");
        if (configuracionPoliticas.length()>0){
            try{
                JSONArray lista = new JSONArray(configuracionPoliticas);
                for (int i=0; i<lista.length();i++){
                    JSONObject confUsuario = lista.getJSONObject(i);
                    // Returns false, hiding the comment box and its length rule, only for an entry
                    // with id 15 and h equal to 1. A malformed array, or an id-15 entry without h,
                    // throws JSONException, which ends the loop and falls through to true.
                    if (confUsuario.has("id") && confUsuario.getInt("id") == 15){
                        if (confUsuario.getInt("h") == 1){
                            return false;
                        }
                    }
                }
            }catch (JSONException e){
                e.getMessage();
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home arrow closes the screen without setting a result, so the caller gets
        // the default canceled result.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Shows the user's referral codes and badges and lets the user share or rename a code. onCreate
 * binds the views and requests the list with the idUsuario stored in the "login" preferences, or 0
 * if none is stored. The reply fills the texts, the code list and the badge list. Tapping a code
 * asks for the client or driver audience and opens a share chooser. The edit action opens a dialog
 * whose save goes through PresenterEditarReferido, and its reply in respuestaEditarReferido
 * reloads the list on success. The wait indicator is shown before each request and hidden in each
 * handled reply.
 */
package com.solnevel.conductor.vista;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.adaptadoreslista.CodigoReferidoAdapter;
import com.solnevel.conductor.adaptadoreslista.InsigniaAdapter;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.interfaces.OnComunicacionEditarReferido;
import com.solnevel.conductor.modelo.CodigoReferido;
import com.solnevel.conductor.modelo.Insignia;
import com.solnevel.conductor.modelo.ResponseListarCodigosReferido;
import com.solnevel.conductor.modelo.Respuesta;
import com.solnevel.conductor.presentador.CanjearCodigoReferidoRequest;
import com.solnevel.conductor.presentador.PresenterEditarReferido;

public class CodigoReferidoCompartirBaseActivity extends BaseActivity implements OnComunicacionEditarReferido {

    private TextView tvTitulo;
    private TextView tvMensaje;
    private LinearLayout llSinCodigos;
    private TextView tvTituloCodigo;
    private RecyclerView recyclerView;
    /**
     * Preferences named "login"; idUsuario is read from them for both the list and the edit
     * requests.
     */
    private SharedPreferences spLogin;
    private TextView tvTituloReferidos;
    private RecyclerView recyclerViewInsignias;
    private LinearLayout llCodigos;
    /**
     * The edit dialog last opened: set in onClicEditar and read by its Cancel button and by
     * respuestaEditarReferido.
     */
    private AlertDialog alertDialog;
    private PresenterEditarReferido presenterEditarReferido;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_codigo_referido_compartir);
        tvTitulo = findViewById(R.id.tvTitulo);
        tvMensaje = findViewById(R.id.tvMensaje);
        llSinCodigos = findViewById(R.id.llSinCodigos);
        tvTituloCodigo = findViewById(R.id.tvTituloCodigo);
        recyclerView = findViewById(R.id.recyclerView);
        tvTituloReferidos = findViewById(R.id.tvTituloReferidos);
        recyclerViewInsignias = findViewById(R.id.recyclerViewInsignias);
        llCodigos = findViewById(R.id.llCodigos);

        spLogin = getSharedPreferences("login", MODE_PRIVATE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerViewInsignias.setLayoutManager(new LinearLayoutManager(this));

        // The list request can start before the presenter exists, because the presenter is used
        // only after the user saves an edit.
        obtenerCodigos();
        presenterEditarReferido = new PresenterEditarReferido(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // Plays the left transition as the screen closes.
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void obtenerCodigos() {
        // The wait is hidden in both onSuccess and onException.
        mostrarEspera(getString(R.string.msg_consultando_codigos));
        CanjearCodigoReferidoRequest canjearCodigoReferidoRequest = new CanjearCodigoReferidoRequest();
        canjearCodigoReferidoRequest.listarCodigos(spLogin.getInt("idUsuario", 0), new CanjearCodigoReferidoRequest.ListarCodigoReferidoListerner() {
            @Override
            public void onSuccess(ResponseListarCodigosReferido responseListarCodigosReferido) {
                ocultarEspera();
                // The "no codes" panel is the default. It switches to the codes panel only when en
                // is 1 and the code list has entries. With en 1 and an empty list, the titles are
                // set but the "no codes" panel stays. With any other en, only the toast with getM
                // shows and the adapters are not replaced.
                llSinCodigos.setVisibility(View.VISIBLE);
                llCodigos.setVisibility(View.GONE);
                if (responseListarCodigosReferido.getEn() == 1) {
                    tvTitulo.setText(responseListarCodigosReferido.getTitulo());
                    tvMensaje.setText(responseListarCodigosReferido.getMensaje());
                    tvTituloCodigo.setText(responseListarCodigosReferido.getLabel());
                    if (responseListarCodigosReferido.getlC().size() > 0) {
                        llSinCodigos.setVisibility(View.GONE);
                        llCodigos.setVisibility(View.VISIBLE);
                    }
                    // The adapter takes two listeners: a tap on a code opens the audience choice,
                    // and the edit action opens the rename dialog.
                    CodigoReferidoAdapter codigoReferidoAdapter = new CodigoReferidoAdapter(responseListarCodigosReferido.getlC(), new CodigoReferidoAdapter.CodigoReferidoListener() {
                        @Override
                        public void onClick(CodigoReferido codigoReferido) {

                            // Choice 0 (CLIENTE) builds the client share text; any other choice
                            // builds the driver one.
                            String[] codes = {"CLIENTE", "CONDUCTOR"};
                            AlertDialog.Builder builder = new AlertDialog.Builder(CodigoReferidoCompartirBaseActivity.this);
                            builder.setTitle("REFERIR").setItems(codes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == 0) {
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        shareIntent.setType("text/plain");

                                        // The plain text joins a string resource, fixed lines and
                                        // the code. The HTML extra carries one link with the code
                                        // appended after referrer=.
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.str_codigo_referido_solicitud) + "\nAndroid: https://play.google.com/store/apps/details?id=com.solnevel.ktaxi&referrer=" +  "\nIOS: https://apps.apple.com/ec/app/ktaxi/id1065672625" + "\nREGÍSTRATE CON ESTE CÓDIGO: " + codigoReferido.getCodigo());
                                        shareIntent.putExtra(Intent.EXTRA_HTML_TEXT, "https://play.google.com/store/apps/details?id=com.solnevel.ktaxi&referrer=" + codigoReferido.getCodigo());
                                        startActivity(Intent.createChooser(shareIntent, getString(R.string.str_codigo_referido)));
                                    } else {
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        shareIntent.setType("text/plain");

                                        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.str_codigo_referido_solicitud_conductor) + "\nAndroid: https://play.google.com/store/apps/details?id=com.solnevel.ktaxy_driver&referrer=" + "\nIOS: https://apps.apple.com/ec/app/ktaxi-conductor/id1186484425" + "\nREGÍSTRATE CON ESTE CÓDIGO: " + codigoReferido.getCodigo());
                                        shareIntent.putExtra(Intent.EXTRA_HTML_TEXT, "https://play.google.com/store/apps/details?id=com.solnevel.ktaxy_driver&referrer=" + codigoReferido.getCodigo());
                                        startActivity(Intent.createChooser(shareIntent, getString(R.string.str_codigo_referido)));
                                    }
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            builder.show();

                        }
                    }, CodigoReferidoCompartirBaseActivity.this, new CodigoReferidoAdapter.OnClicklistener() {
                        @Override
                        public void onClicEditar(CodigoReferido codigoReferido) {
                            // A new dialog is built for each edit and kept in the field so the
                            // reply and the Cancel button can dismiss it.
                            alertDialog = dialogEditarCodigo(codigoReferido);
                            alertDialog.show();
                        }
                    });
                    recyclerView.setAdapter(codigoReferidoAdapter);
                    InsigniaAdapter insigniaAdapter = new InsigniaAdapter(responseListarCodigosReferido.getlI(), getApplicationContext(), new InsigniaAdapter.OnItemClick() {
                        @Override
                        public void OnClickItem(Insignia insignia) {
                            Intent intent = new Intent(CodigoReferidoCompartirBaseActivity.this, DetalleInsigniaActivity.class);
                            intent.putExtra("insignia", insignia);
                            startActivity(intent);
                        }
                    });
                    recyclerViewInsignias.setAdapter(insigniaAdapter);
                    // The badges title is hidden when the reply has no badges.
                    if (responseListarCodigosReferido.getlI().size() == 0) {
                        tvTituloReferidos.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(CodigoReferidoCompartirBaseActivity.this, responseListarCodigosReferido.getM(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException() {
                ocultarEspera();
                // On failure the wait is hidden, a toast shows, and the views keep their previous
                // content.
                Toast.makeText(CodigoReferidoCompartirBaseActivity.this, "No se pudo cargar los resultados.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Connection callbacks do nothing on this screen.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The floating view is hidden each time the screen comes back.
        new Utilidades().hideFloatingView(this);
    }

    /**
     * Builds the rename dialog, prefilled with the current code, without showing it; the caller
     * shows it. It can't be cancelled by back or touch outside, so it closes only through Cancel
     * or a successful reply.
     */
    private AlertDialog dialogEditarCodigo(@NonNull final CodigoReferido codigoReferido) {
        AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_editar_referido, null);
        final EditText editCodigo = dialogView.findViewById(R.id.edit_codigo);
        Button btnCancelar = dialogView.findViewById(R.id.btn_cancelar);
        Button btnAceptar = dialogView.findViewById(R.id.btn_guardar);

        editCodigo.setText(codigoReferido.getCodigo());

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses through the field, which onClicEditar set to this dialog before
                // showing it.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text must have at least 5 characters: " ab12 " trims to 4 and is
                // rejected, "abcde" passes.
                if (editCodigo.getText().toString().trim().length() < 5) {
                    Toast.makeText(CodigoReferidoCompartirBaseActivity.this, "El código debe contener mínimo 5 caracteres.", Toast.LENGTH_SHORT).show();
                } else if (editCodigo.getText().toString().trim().isEmpty()) {
                    Toast.makeText(CodigoReferidoCompartirBaseActivity.this, "Ingrese el nuevo código de referido.", Toast.LENGTH_SHORT).show();
                } else {
                    mostrarEspera("Editando código");
                    // Sends the user id, the trimmed new code and the code's id; the dialog stays
                    // open until the reply.
                    presenterEditarReferido.editarReferido(spLogin.getInt("idUsuario", 0), editCodigo.getText().toString().trim(), codigoReferido.getId_referido_codigo());
                }
            }
        });
        builder.setCancelable(false);
        builder.setView(dialogView);
        dialog = builder.create();
        return dialog;
    }

    @Override
    public void respuestaEditarReferido(Respuesta respuesta) {
        // A null reply is ignored. With en 1, the wait and the dialog close, the message shows and
        // the list reloads, which shows the wait again. Otherwise the message shows and the dialog
        // stays open so the code can be changed and saved again.
        if (respuesta != null) {
            if (respuesta.getEn() == 1) {
                ocultarEspera();
                alertDialog.dismiss();
                Toast.makeText(CodigoReferidoCompartirBaseActivity.this, respuesta.getM(), Toast.LENGTH_SHORT).show();
                obtenerCodigos();
            } else {
                ocultarEspera();
                Toast.makeText(CodigoReferidoCompartirBaseActivity.this, respuesta.getM(), Toast.LENGTH_SHORT).show();
            }

        }
    }
}

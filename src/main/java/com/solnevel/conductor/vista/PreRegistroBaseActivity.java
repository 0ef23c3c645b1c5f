/*
 * Collects a pre-registration form (names, phone, email, country, city, reason, optional referral
 * code), validates it and sends it through ContactenosPresentador, whose reply comes back in
 * respuestaServidor. The country list is requested from PresenterPais and arrives in
 * respuestaPais, which fills spPais; picking a country fills spCiudad from that country's cities,
 * and each list ends with a free-text option that sets isPais or isCiudad. With a referral code,
 * submission first goes through verificarCodigoReferido, and only a valid code leads to the send,
 * carrying idReferido. Form text is saved to shared preferences in onPause and restored in
 * onCreate, while a separate preference flag decides whether onResume shows the client-or-driver
 * dialog.
 */
package com.solnevel.conductor.vista;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.hbb20.CountryCodePicker;
import com.solnevel.conductor.R;
import com.solnevel.conductor.custom.SearchableSpinnerModificado;
import com.solnevel.conductor.extras.CustomSpinner;
import com.solnevel.conductor.extras.InstallReferrerReceiver;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.interfaces.OnComunicacionContactenos;
import com.solnevel.conductor.interfaces.OnComunicacionPais;
import com.solnevel.conductor.modelo.Ciudad;
import com.solnevel.conductor.modelo.Pais;
import com.solnevel.conductor.modelo.RespuestaConsultarCodigoReferido;
import com.solnevel.conductor.modelo.RespuestaContactenos;
import com.solnevel.conductor.modelo.Resultado;
import com.solnevel.conductor.presentador.CanjearCodigoReferidoRequest;
import com.solnevel.conductor.presentador.ContactenosPresentador;
import com.solnevel.conductor.presentador.PresenterPais;
import com.solnevel.conductor.utils.GmsHmsHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PreRegistroBaseActivity extends BaseActivity implements  OnComunicacionPais, AdapterView.OnItemSelectedListener, OnComunicacionContactenos {

    private LinearLayout lyPais, lyCiudad, lyReferido,lySpinerCiudad;
    private EditText etNombre, etApellidos, etMotivo, etCelular, etPais, etCiudad, etReferido;
    private TextView etCorreo;
    private CountryCodePicker ccp;
    private Button enviarPreRegistro;
    private PresenterPais presenterPais;
    private ContactenosPresentador contactenosPresentador;
    /**
     * The three hashtags are set and cleared by the checkbox listeners and joined by motivoEnvio
     * and guardarDatos; nombres is built on submit and read again by the referral callback.
     */
    private String hashTagDistribuidor = "", hashtagConductor = "", hashTagRepresentante = "", nombres;
    private CheckBox chDistribuidor, chConductor;
    /**
     * True while the trailing "Otro" country is selected; it makes submission send the typed
     * country and forces isCiudad on as well.
     */
    public boolean isPais;
    /**
     * Stays 0 until verificarCodigoReferido accepts a code; the direct send path passes whatever
     * value it holds.
     */
    public int idReferido = 0;
    protected int selectedThemeId;
    public boolean isCiudad;
    /**
     * Last known position taken at submit time; the referral callback reuses it instead of reading
     * the location again.
     */
    private Location locationEs;
    private SearchableSpinnerModificado spPais;
    private SearchableSpinnerModificado spCiudad;
    /**
     * Display names parallel to listaPaises plus one extra "Otro" entry, so index
     * listaPaises.size() means manual entry.
     */
    private List<String> listaPais;
    public Dialog dialogMensajeInicial, pDialogo;
    private List<Pais> listaPaises;
    /**
     * Display names parallel to ciudades plus one extra "Otra" entry at index ciudades.size().
     */
    private List<String> listaCiudad;
    private List<Ciudad> ciudades;
    private String seleccionCiudad;
    private CheckBox chPregunta;
    private Button btnHabCorreo;
    private CustomSpinner spCorreo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_registro);
        etNombre = findViewById(R.id.et_nombre);
        etApellidos = findViewById(R.id.et_apellidos);
        enviarPreRegistro = findViewById(R.id.enviar_pre_registro);
        etMotivo = findViewById(R.id.etMotivo);
        etCelular = findViewById(R.id.et_celular);
        etCorreo = findViewById(R.id.et_correo);
        etPais = findViewById(R.id.et_pais);
        lyPais = findViewById(R.id.ly_pais);
        etCiudad = findViewById(R.id.et_ciudad);
        lyCiudad = findViewById(R.id.ly_ciudad);
        lySpinerCiudad = findViewById(R.id.ly_spiner_ciudad);
        ccp = findViewById(R.id.ccp);
        etReferido = findViewById(R.id.et_referido);
        lyReferido = findViewById(R.id.ly_referido);
        spPais = findViewById(R.id.spPais);
        spCiudad = findViewById(R.id.spCiudad);
        spCorreo = findViewById(R.id.spCorreo);
        btnHabCorreo = findViewById(R.id.btnHabCorreo);
        chPregunta = findViewById(R.id.ch_pregunta);
        chDistribuidor = findViewById(R.id.ch_distribuidor);
        chConductor = findViewById(R.id.ch_conductor);
        // Runs after every view is bound so the restored text has somewhere to go, and before the
        // install-referrer check below, which can overwrite the restored referral code.
        cargarDatos();
        // The picker starts on CO with a short list of countries shown first; auto-detection from
        // SIM, locale and network may then replace that default, and the number is not
        // auto-formatted.
        ccp.setDefaultCountryUsingNameCode("CO");
        ccp.setCountryForNameCode("CO");
        ccp.setAutoDetectedCountry(true);
        ccp.setCountryPreference("EC,CO,PE,BO,AR");
        ccp.setCountryAutoDetectionPref(CountryCodePicker.AutoDetectionPref.SIM_LOCALE_NETWORK);
        ccp.setNumberAutoFormattingEnabled(false);

        ccp.setPhoneNumberValidityChangeListener(new CountryCodePicker.PhoneNumberValidityChangeListener() {
            @Override
            public void onValidityChanged(boolean isValidNumber) {

            }
        });
        spPais.setTitle("Seleccione el País");
        spPais.setPositiveButton("Cancelar");

        spCiudad.setTitle("Seleccione la ciudad");
        spCiudad.setPositiveButton("Cancelar");
        contactenosPresentador = new ContactenosPresentador(this, this);
        presenterPais = new PresenterPais(this);
        // The country list arrives asynchronously in respuestaPais; until then spPais has no
        // adapter.
        presenterPais.obtenerPais(1);
        selectedThemeId = R.style.AppTheme;
        // A view keeps only the last listener set on it, so the anonymous listener below is the
        // one that runs, not this activity's empty onItemSelected.
        spPais.setOnItemSelectedListener(this);

        spPais.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // La última opción ("Otro") permite escribir país y ciudad a mano
                        if (i > listaPaises.size() - 1) {
                            lyPais.setVisibility(View.VISIBLE);
                            lyCiudad.setVisibility(View.VISIBLE);
                            // In the manual branch ciudades keeps its previous list; the submit
                            // code only indexes it while isCiudad is false.
                            lySpinerCiudad.setVisibility(View.GONE);
                            isPais = true;
                            isCiudad = true;
                        } else {
                            // Positions below listaPaises.size() map one-to-one onto listaPaises
                            // because respuestaPais built the names in the same order; with 3
                            // countries, position 3 is "Otro" and takes the branch above.
                            ciudades = listaPaises.get(i).getlCiudades();
                            isPais = false;
                            isCiudad = false;
                            // Clearing the typed values keeps them out of the saved preferences
                            // once the user goes back to a listed country.
                            etPais.setText("");
                            etCiudad.setText("");
                            lyPais.setVisibility(View.GONE);
                            lyCiudad.setVisibility(View.GONE);
                            lySpinerCiudad.setVisibility(View.VISIBLE);
                            listaCiudad = new ArrayList<>();
                            for (Ciudad c : ciudades) {
                                listaCiudad.add(c.getCiudad());
                            }
                            // Appending "Otra" after the real cities makes its position equal
                            // ciudades.size(), which the city listener uses to detect manual
                            // entry.
                            listaCiudad.add("Otra");
                            spCiudad.setAdapter(new ArrayAdapter<>(getApplicationContext(), R.layout.item_spinner, listaCiudad));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                }
        );
        spCiudad.setOnItemSelectedListener(this);
        // This replaces the listener set just above, so only this one reacts to city changes.
        spCiudad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                seleccionCiudad = String.valueOf(adapterView.getItemAtPosition(i));
                // With 5 cities, position 5 is "Otra": the text field appears and submission sends
                // city id -1 with the typed name; positions 0 to 4 send the matching Ciudad id.
                if (i > ciudades.size() - 1) {
                    isCiudad = true;
                    lyCiudad.setVisibility(View.VISIBLE);
                } else {
                    etCiudad.setText("");
                    isCiudad = false;
                    lyCiudad.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // A referral code stored by InstallReferrerReceiver takes priority over the one restored
        // by cargarDatos and is locked so the user cannot edit it.
        if (InstallReferrerReceiver.getCodigoReferido(this) != null && !InstallReferrerReceiver.getCodigoReferido(this).isEmpty()) {
            etReferido.setText(InstallReferrerReceiver.getCodigoReferido(this));
            etReferido.setEnabled(false);
        }

        etCorreo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On devices without Google Play services tapping the email field does nothing.
                if (GmsHmsHelper.isGmsAvailable(PreRegistroBaseActivity.this)) {
                    pedirCorreo();
                }
            }
        });

        btnHabCorreo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reveals the email spinner in place of the button, opens its dropdown and selects
                // the first entry.
                spCorreo.setVisibility(View.VISIBLE);
                btnHabCorreo.setVisibility(View.GONE);
                spCorreo.performClick();
                spCorreo.setSelection(0);
            }
        });
        chConductor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The driver and distributor boxes exclude each other: checking one unchecks the
                // other, whose own listener then empties its hashtag.
                if (isChecked) {
                    hashtagConductor = "#QuieroSerConductor";
                    chDistribuidor.setChecked(false);
                } else {
                    hashtagConductor = "";
                }
            }
        });

        chDistribuidor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The distributor box fills hashTagRepresentante, while the question box below
                // fills hashTagDistribuidor.
                if (isChecked) {
                    hashTagRepresentante = "#QuieroSerRepresentante";
                    chConductor.setChecked(false);
                } else {
                    hashTagRepresentante = "";
                }
            }
        });

        chPregunta.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This box must be checked before submitting, and its hashtag always opens the
                // composed comment.
                if (isChecked) {
                    hashTagDistribuidor = "#QuieroSerDistribuidor";
                } else {
                    hashTagDistribuidor = "";
                }
            }
        });

        enviarPreRegistro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in a fixed order and stop at the first failure, focusing that field
                // and showing a toast; trimmed names need at least 3 characters, so "Al" is
                // rejected and "Ana" passes.
                if (etNombre.getText().toString().trim().isEmpty()) {
                    etNombre.requestFocus();
                    mensajeError("Ingrese el nombre.");
                    return;
                } else if (etNombre.getText().toString().trim().length() < 3) {
                    etNombre.requestFocus();
                    mensajeError("El campo nombre debe tener un mínimo de 3 letras.");
                    return;
                } else if (etApellidos.getText().toString().trim().isEmpty()) {
                    etApellidos.requestFocus();
                    mensajeError("Ingrese el apellido.");
                    return;
                } else if (etApellidos.getText().toString().trim().length() < 3) {
                    etApellidos.requestFocus();
                    mensajeError("El campo apellido debe tener un mínimo de 3 letras.");
                    return;
                }

                // Built from untrimmed text and kept in a field because the referral callback
                // sends it later.
                nombres = etNombre.getText().toString() + " " + etApellidos.getText().toString();

                if (etCelular.getText().toString().trim().isEmpty()) {
                    etCelular.requestFocus();
                    mensajeError("Ingrese el celular.");
                    return;
                } else if (etCorreo.getText().toString().trim().isEmpty()) {
                    etCorreo.requestFocus();
                    mensajeError("Ingrese el correo.");
                    return;
                }

                // Typed city and country names need more than 4 trimmed characters, so "Lima" is
                // rejected and "Quito" accepted; the reason needs at least 10 trimmed characters.
                if (isCiudad && etCiudad.getText().toString().trim().length() <= 4) {
                    etCiudad.requestFocus();
                    mensajeError("Ingrese una ciudad válida.");
                    return;
                } else if (etMotivo.getText().toString().trim().isEmpty()) {
                    etMotivo.requestFocus();
                    mensajeError("Ingrese el motivo.");
                    return;
                } else if (etMotivo.getText().toString().trim().length() < 10) {
                    etMotivo.requestFocus();
                    mensajeError("Ingrese un motivo mínimo de quince caracteres.");
                    return;
                } else if (isPais && etPais.getText().toString().trim().length() <= 4) {
                    etPais.requestFocus();
                    mensajeError("Ingrese un pais válido.");
                    return;
                } else if (!chPregunta.isChecked()) {
                    mensajeError("Por favor es necesario contestar a la pregunta realizada.");
                    return;
                }

                LocationManager location = (LocationManager) getSystemService(LOCATION_SERVICE);

                // Returns without any message only when all three location permissions are
                // missing; any single granted one lets submission continue.
                if (ActivityCompat.checkSelfPermission(PreRegistroBaseActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(PreRegistroBaseActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(PreRegistroBaseActivity.this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                // GPS fix first, network fix as fallback; if both are null the send uses
                // coordinates 0,0.
                locationEs = location.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (locationEs == null) {
                    locationEs = location.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                // Without a referral code the form goes out straight away; with one, the button
                // stays disabled until the check's callback enables it again, which prevents a
                // second submission meanwhile.
                if (etReferido.getText().toString().isEmpty()) {
                    if (locationEs != null) {
                        // The dial code is built as "+" plus the picker's number, e.g. 57 gives
                        // "+57"; the city id is -1 for a typed city or the Ciudad at the spinner
                        // position, the country text is sent only when isPais, and the city name
                        // is either the typed text or the spinner's selected item.
                        contactenosPresentador.enviarContactenosV2Pre(10, nombres, etCorreo.getText().toString().trim(), etCelular.getText().toString(), "Pre-registro", motivoEnvio(), locationEs.getLatitude(), locationEs.getLongitude(), ccp.getSelectedCountryNameCode(), String.valueOf("+" + ccp.getSelectedCountryCodeAsInt()), isCiudad ? -1 : ciudades.get(spCiudad.getSelectedItemPosition()).getIdCiudad(), isPais ? etPais.getText().toString() : "", isCiudad ? etCiudad.getText().toString() : String.valueOf(spCiudad.getSelectedItem()) != null ? String.valueOf(spCiudad.getSelectedItem()) : "", idReferido);
                        mostrarEspera("Enviando información, espere por favor.");
                    } else {
                        contactenosPresentador.enviarContactenosV2Pre(10, nombres, etCorreo.getText().toString().trim(), etCelular.getText().toString(), "Pre-registro", motivoEnvio(), 0, 0, ccp.getSelectedCountryNameCode(), String.valueOf("+" + ccp.getSelectedCountryCodeAsInt()), isCiudad ? -1 : ciudades.get(spCiudad.getSelectedItemPosition()).getIdCiudad(), isPais ? etPais.getText().toString() : "", isCiudad ? etCiudad.getText().toString() : String.valueOf(spCiudad.getSelectedItem()) != null ? String.valueOf(spCiudad.getSelectedItem()) : "", idReferido);
                        mostrarEspera("Enviando información, espere por favor.");
                    }
                } else {
                    enviarPreRegistro.setEnabled(false);
                    // The code is trimmed and upper-cased before lookup, so " abc1 " is queried as
                    // "ABC1".
                    verificarCodigoReferido(etReferido.getText().toString().trim().toUpperCase());
                    mostrarEspera("Enviando información, espere por favor.");
                }
            }
        });
    }

    /**
     * Returns the name of the first account of type "com.google" registered on the device, or an
     * empty string when there is none.
     */
    public String getUserEmail() {
        AccountManager accountManager = AccountManager.get(this);
        Account[] accounts = accountManager.getAccountsByType("com.google");
        List<String> possibleEmails = new LinkedList<>();
        for (Account account : accounts) {
            possibleEmails.add(account.name);
        }

        if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
            String email = possibleEmails.get(0);
            return email;
        } else
            return "";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home arrow closes the screen with a slide-out animation.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Empty because both spinners get anonymous listeners in onCreate that replace this one.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Only a result with getEn() equal to 1 fills the spinner; any other result, or null, leaves
     * spPais without an adapter.
     */
    @Override
    public void respuestaPais(Resultado resultado) {
        if (resultado != null && resultado.getEn() == 1) {
            listaPaises = resultado.getlPaises();
            listaPais = new ArrayList<>();
            for (Pais p : resultado.getlPaises()) {
                listaPais.add(p.getPais());
            }
            listaPais.add("Otro");
            spPais.setAdapter(new ArrayAdapter<>(getApplicationContext(), R.layout.item_spinner, listaPais));

        }
    }

    /**
     * Looks the code up asynchronously; the waiting dialog is hidden and the submit button
     * re-enabled before the answer is inspected, so the user can retry after a rejection or
     * failure.
     */
    public void verificarCodigoReferido(String codigo) {
        new CanjearCodigoReferidoRequest().consultarCodigo(codigo, new CanjearCodigoReferidoRequest.CodigoReferidoConsultaListerner() {
            @Override
            public void onSuccess(RespuestaConsultarCodigoReferido respuesta) {
                ocultarEspera();
                enviarPreRegistro.setEnabled(true);
                if (respuesta.getEn() == 1) {
                    // A valid code's id is stored and the same payload as the direct path is sent,
                    // using nombres and locationEs from the submit and the form views as they are
                    // now.
                    idReferido = respuesta.getIdCodigo();
                    if (locationEs != null) {
                        contactenosPresentador.enviarContactenosV2Pre(10, nombres, etCorreo.getText().toString().trim(), etCelular.getText().toString(), "Pre-registro", motivoEnvio(), locationEs.getLatitude(), locationEs.getLongitude(), ccp.getSelectedCountryNameCode(), String.valueOf("+" + ccp.getSelectedCountryCodeAsInt()), isCiudad ? -1 : ciudades.get(spCiudad.getSelectedItemPosition()).getIdCiudad(), isPais ? etPais.getText().toString() : "", isCiudad ? etCiudad.getText().toString() : String.valueOf(spCiudad.getSelectedItem()) != null ? String.valueOf(spCiudad.getSelectedItem()) : "", idReferido);
                        mostrarEspera("Enviando información, espere por favor.");
                    } else {
                        contactenosPresentador.enviarContactenosV2Pre(10, nombres, etCorreo.getText().toString().trim(), etCelular.getText().toString(), "Pre-registro", motivoEnvio(), 0, 0, ccp.getSelectedCountryNameCode(), String.valueOf("+" + ccp.getSelectedCountryCodeAsInt()), isCiudad ? -1 : ciudades.get(spCiudad.getSelectedItemPosition()).getIdCiudad(), isPais ? etPais.getText().toString() : "", isCiudad ? etCiudad.getText().toString() : String.valueOf(spCiudad.getSelectedItem()) != null ? String.valueOf(spCiudad.getSelectedItem()) : "", idReferido);
                        mostrarEspera("Enviando información, espere por favor.");
                    }
                } else {
                    // A rejected code shows the server's message and, once acknowledged, empties
                    // the field so the user can type another one.
                    AlertDialog.Builder builder = new AlertDialog.Builder(PreRegistroBaseActivity.this);

                    builder.setMessage(respuesta.getM()).setTitle("Alerta").setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            etReferido.setText("");
                            etReferido.requestFocus();

                        }
                    });
                    // Skipped while the activity is finishing so no dialog is shown on a closing
                    // window.
                    if (!PreRegistroBaseActivity.this.isFinishing())
                        builder.show();
                }
            }

            @Override
            public void onException() {
                // On a failed lookup nothing is sent; the generic alert invites another attempt.
                ocultarEspera();
                enviarPreRegistro.setEnabled(true);
                mensajeGenericoNoSeEnvio();
            }
        });
    }

    @Override
    public void respuestaServidor(RespuestaContactenos respuestaContactenos) {
        // Success (estado 1) empties the form, which also overwrites the saved preferences with
        // blanks, then shows a toast and closes; a null reply or any other estado only shows the
        // generic alert.
        ocultarEspera();
        if (respuestaContactenos != null) {
            if (respuestaContactenos.getEstado() == 1) {
                reiniciarCampos();
                Toast.makeText(this, "Registro satisfactorio. Nos pondremos en contacto con usted.", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                mensajeGenericoNoSeEnvio();
            }
        } else {
            mensajeGenericoNoSeEnvio();
        }
    }

    public void mensajeGenericoNoSeEnvio() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("No se pudo realizar la acción, intente nuevamente.").setTitle("Alerta").setIcon(R.mipmap.ic_launcher).setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    public void mensajeInicial() {
        // onResume calls this every time, so the guard stops a second dialog from stacking on one
        // still showing.
        if (dialogMensajeInicial != null && dialogMensajeInicial.isShowing()) {
            return;
        }
        // The flag defaults to true, so the dialog appears until the user answers once; it cannot
        // be dismissed without choosing.
        if (getDefinirMostrar()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // "Cliente" opens a store listing through ACTION_VIEW and closes this screen,
            // "Conductor" just dismisses; both clear the flag so the question is not asked again.
            builder.setMessage("Estás intentando registrarte en el aplicativo conductor. ¿Eres cliente o conductor?").setTitle("ATENCIÓN").setCancelable(false).setPositiveButton("Cliente", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.solnevel.ktaxi"));
                    startActivity(i);
                    definirMostrar(false);
                    finish();
                }
            }).setNegativeButton("Conductor", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    definirMostrar(false);
                }
            });

            dialogMensajeInicial = builder.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause is what lets cargarDatos restore the typed fields the next time
        // the screen is created.
        guardarDatos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Utilidades().hideFloatingView(this);
        mensajeInicial();
    }

    public void definirMostrar(boolean dato) {
        // Uses its own preference file, separate from the one holding the form text, so
        // reiniciarCampos does not reset it.
        SharedPreferences sharedPreferences = getSharedPreferences("PRE_REGISTRO", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isMostrar", dato);
        editor.apply();
    }

    public boolean getDefinirMostrar() {
        SharedPreferences sharedPreferences = getSharedPreferences("PRE_REGISTRO", MODE_PRIVATE);
        return sharedPreferences.getBoolean("isMostrar", true);
    }

    /**
     * Writes each text field under a fixed key; the comment is composed with the same hashtag
     * rules as the first part of motivoEnvio, without the country, city and referral suffixes.
     */
    public void guardarDatos() {
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.preferencia_preregistro_datos), MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("nombre", etNombre.getText().toString());
        editor.putString("apellidos", etApellidos.getText().toString());
        editor.putString("celular", etCelular.getText().toString());
        editor.putString("correo", etCorreo.getText().toString());
        editor.putString("pais", etPais.getText().toString());
        editor.putString("ciudad", etCiudad.getText().toString());
        if (chPregunta.isChecked() && !hashtagConductor.isEmpty()) {
            editor.putString("comentario", hashTagDistribuidor + " - " + hashtagConductor + " | " + etMotivo.getText().toString());
        } else if (chPregunta.isChecked() && !hashTagRepresentante.isEmpty()) {
            editor.putString("comentario", hashTagDistribuidor + " - " + hashTagRepresentante + " | " + etMotivo.getText().toString());
        } else {
            editor.putString("comentario", hashTagDistribuidor + " | " + etMotivo.getText().toString());
        }
        editor.putString("codigo_referido", etReferido.getText().toString().trim().toUpperCase());
        editor.apply();
    }

    /**
     * Empties every text field and saves at once, so the stored copy is blank too and the next
     * opening starts empty.
     */
    public void reiniciarCampos() {
        etNombre.setText("");
        etApellidos.setText("");
        etCelular.setText("");
        etCorreo.setText("");
        etPais.setText("");
        etCiudad.setText("");
        etMotivo.setText("");
        etReferido.setText("");
        guardarDatos();
    }

    /**
     * Restores the keys written by guardarDatos except "comentario"; checkboxes, spinners and the
     * reason field start from their layout state.
     */
    public void cargarDatos() {
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.preferencia_preregistro_datos), MODE_PRIVATE);
        etNombre.setText(sharedPreferences.getString("nombre", ""));
        etApellidos.setText(sharedPreferences.getString("apellidos", ""));
        etCelular.setText(sharedPreferences.getString("celular", ""));
        etCorreo.setText(sharedPreferences.getString("correo", ""));
        etPais.setText(sharedPreferences.getString("pais", ""));
        etCiudad.setText(sharedPreferences.getString("ciudad", ""));
        etReferido.setText(sharedPreferences.getString("codigo_referido", ""));
    }

    /**
     * Driver wins over representative when both hashtags are set, and then the typed country, city
     * and referral are appended; with the question and driver boxes checked, reason "Quiero
     * trabajar", typed country "Chile", typed city "Arica" and code "abc1", the result is
     * "#QuieroSerDistribuidor - #QuieroSerConductor | Quiero trabajarPais: Chile | Ciudad:Arica |
     * Referido:ABC1".
     */
    public String motivoEnvio() {
        StringBuffer comentario = new StringBuffer();
        if (chPregunta.isChecked() && !hashtagConductor.isEmpty()) {
            comentario.append(hashTagDistribuidor + " - " + hashtagConductor + " | " + etMotivo.getText().toString());
        } else if (chPregunta.isChecked() && !hashTagRepresentante.isEmpty()) {
            comentario.append(hashTagDistribuidor + " - " + hashTagRepresentante + " | " + etMotivo.getText().toString());
        } else {
            comentario.append(hashTagDistribuidor + " | " + etMotivo.getText().toString());
        }
        comentario.append(isPais ? "Pais: ".concat(etPais.getText().toString() + " | ") : "");
        comentario.append(isCiudad ? "Ciudad:".concat(etCiudad.getText().toString() + " | ") : "");
        comentario.append(!etReferido.getText().toString().isEmpty() ? "Referido:".concat(etReferido.getText().toString().trim().toUpperCase()) : "");


        return comentario.toString();
    }

    public void mensajeError(String e) {
        Toast.makeText(this, e, Toast.LENGTH_SHORT).show();
    }

    /**
     * Empty overrides of connection callbacks declared by a supertype; nothing on this screen
     * reacts to connection changes.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    private interface OnCompleteListener {
        void onComplete();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 with RESULT_OK puts the returned account name into the email
        // field; a cancelled pick leaves the field as it was.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                etCorreo.setText(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
            }
        }
    }
}

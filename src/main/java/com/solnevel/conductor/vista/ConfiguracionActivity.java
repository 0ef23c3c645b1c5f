/*
 * Shows the driver app's settings screen and saves each choice as soon as it is made. onCreate
 * binds the layout's radio groups and check boxes and restores their state. That state comes from
 * the "configuracion_app_new" preferences and from the zoom and request values kept through
 * Utilidades. Listeners are registered only after that, so the restoring step writes nothing back.
 * Each listener saves its choice, and the map-type group also records the last used type and
 * notifies ServicioSockets while bound, a binding opened in onResume and closed in onStop. Leaving
 * through Back, Home or destruction runs isFinActividad, which requires at least one request type
 * to stay selected.
 */
package com.solnevel.conductor.vista;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.modelo.ConfiguracionesAdicionales;
import com.solnevel.conductor.service.ServicioSockets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfiguracionActivity extends AppCompatActivity {
    private RadioGroup rgMapa;
    private RadioButton rbMapaMapbox;
    private RadioButton rbMapaOsm;
    private RadioButton rbVozActiva;
    private RadioButton rbVozDesactiva;
    private RadioGroup rgVoz;
    private RadioButton rbPantallaActiva;
    private RadioButton rbPantallaDesactiva;
    private RadioGroup rgPantalla;
    private RadioButton rbOrientacionPositiva;
    private RadioButton rbOrientacionNegativa;
    private RadioGroup rgOrientacion;
    private RadioButton rbCfgMapaNormal;
    private RadioButton rbMapaAutomatica;
    private RadioGroup rgConfiguracionMapa;
    private RadioButton rbAutomatico;
    private RadioButton rbNoReproducir;
    private RadioGroup rgAudioAutomatico;
    private RadioButton rbTaximetroActivo;
    private RadioButton rbTaximetroDesactivo;
    private RadioGroup rgMostrarTaximetro;
    private RadioButton rbMapaNocturnos;
    private RadioButton rbMostrarBoton;
    private RadioButton rbOcultarBoton;
    private RadioGroup rgBotonFlotante;
    private RadioButton rbSilenciarLlamada;
    private RadioButton rbNoSilenciarLlamada;
    private RadioGroup rgSilenciarEnLlamada;
    /**
     * Shared editor for configuracionApp; every listener writes through it and then calls apply.
     * setUltimoUsado replaces both this field and configuracionApp with fresh objects for the same
     * file, so later writes go through the new editor but land in the same preferences.
     */
    private SharedPreferences.Editor editorConfiguracion;
    private SharedPreferences configuracionApp;
    private RadioButton rbPushActivar;
    private RadioButton rbPushDesactivar;
    private RadioGroup rgPushDefecto;
    private LinearLayout lyPush;
    private RadioButton rgMapaGoogle;
    /**
     * Stays null until the service first connects, so it may only be used while mBound is true.
     */
    private ServicioSockets servicioSocket;
    /**
     * Set true once servicioSocket has been assigned and cleared in onServiceDisconnected; the
     * map-type listener checks it before every call on servicioSocket.
     */
    private boolean mBound;
    private RadioButton chkSolicitudesNormales;
    private RadioButton chkSolicitudesPedidos;
    private RadioButton chkSolicitudesQuiosco;
    private SharedPreferences spLogin;
    /**
     * Three zoom boxes kept mutually exclusive by their listeners, plus chSolicitudes for the
     * request state stored through Utilidades. ch14Osm maps to stored zoom 16, ch16Osm to 17 and
     * ch18Osm to 18, both when restoring and when saving.
     */
    private CheckBox ch14Osm, ch16Osm, ch18Osm, chSolicitudes;
    /**
     * Replaced by a new instance before every save; only the single value set on it just before
     * the Utilidades call is filled in by this class.
     */
    private ConfiguracionesAdicionales configuracionesAdicionales;
    private Utilidades utilidades;

    @Override
    protected void onResume() {
        super.onResume();
        // Binding on every resume ties the connection to the screen being visible.
        // BIND_AUTO_CREATE creates the service if needed, and mConnection receives it
        // asynchronously, so servicioSocket is not usable right after this call.
        Intent intent = new Intent(this, ServicioSockets.class);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        new Utilidades().hideFloatingView(this);
    }

    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Bound to ServicioSockets: get the service instance from the binder
            ServicioSockets.LocalBinder binder = (ServicioSockets.LocalBinder) service;
            // The instance is stored before mBound is raised, so a true flag always comes with a
            // non-null servicioSocket.
            servicioSocket = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared; servicioSocket keeps its old reference, so callers must
            // test mBound rather than null.
            mBound = false;
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the bind in onResume; mConnection is assigned when the activity is
        // constructed, so this unbind runs on every stop.
        if (mConnection != null)
            unbindService(mConnection);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracion_app);
        rgMapa = (RadioGroup) findViewById(R.id.rg_mapa);
        chkSolicitudesNormales = (RadioButton) findViewById(R.id.chk_solicitudes_normales);
        chkSolicitudesPedidos = (RadioButton) findViewById(R.id.chk_solicitudes_pedidos);
        chkSolicitudesQuiosco = (RadioButton) findViewById(R.id.chk_solicitudes_quiosco);
        rbMapaOsm = (RadioButton) findViewById(R.id.rb_mapa_osm);
        rbMapaMapbox = (RadioButton) findViewById(R.id.rb_mapa_mapbox);
        rbVozActiva = (RadioButton) findViewById(R.id.rb_voz_activa);
        rbVozDesactiva = (RadioButton) findViewById(R.id.rb_voz_desactiva);
        rgVoz = (RadioGroup) findViewById(R.id.rg_voz);
        rbPantallaActiva = (RadioButton) findViewById(R.id.rb_pantalla_activa);
        rbPantallaDesactiva = (RadioButton) findViewById(R.id.rb_pantalla_desactiva);
        rgPantalla = (RadioGroup) findViewById(R.id.rg_pantalla);
        rbOrientacionPositiva = (RadioButton) findViewById(R.id.rb_orientacion_positiva);
        rbOrientacionNegativa = (RadioButton) findViewById(R.id.rb_orientacion_negativa);
        rgOrientacion = (RadioGroup) findViewById(R.id.rg_orientacion);
        rbCfgMapaNormal = (RadioButton) findViewById(R.id.rb_cfg_mapa_normal);
        rbMapaAutomatica = (RadioButton) findViewById(R.id.rb_mapa_automatica);
        rgConfiguracionMapa = (RadioGroup) findViewById(R.id.rg_configuracion_mapa);
        rbAutomatico = (RadioButton) findViewById(R.id.rb_automatico);
        rbNoReproducir = (RadioButton) findViewById(R.id.rb_no_reproducir);
        rgAudioAutomatico = (RadioGroup) findViewById(R.id.rg_audio_automatico);
        rbTaximetroActivo = (RadioButton) findViewById(R.id.rb_taximetro_activo);
        rbTaximetroDesactivo = (RadioButton) findViewById(R.id.rb_taximetro_desactivo);
        rgMostrarTaximetro = (RadioGroup) findViewById(R.id.rg_mostrar_taximetro);
        rbMapaNocturnos = (RadioButton) findViewById(R.id.rb_mapa_nocturnos);
        rbMostrarBoton = (RadioButton) findViewById(R.id.rb_mostrar_boton);
        rbOcultarBoton = (RadioButton) findViewById(R.id.rb_ocultar_boton);
        rgBotonFlotante = (RadioGroup) findViewById(R.id.rg_boton_flotante);
        rbSilenciarLlamada = (RadioButton) findViewById(R.id.rb_silenciar_llamada);
        rbNoSilenciarLlamada = (RadioButton) findViewById(R.id.rb_no_silenciar_llamada);
        rgSilenciarEnLlamada = (RadioGroup) findViewById(R.id.rg_silenciar_en_llamada);
        rbPushActivar = (RadioButton) findViewById(R.id.rb_push_activar);
        rbPushDesactivar = (RadioButton) findViewById(R.id.rb_push_desactivar);
        rgPushDefecto = (RadioGroup) findViewById(R.id.rg_push_defecto);
        lyPush = (LinearLayout) findViewById(R.id.ly_push);
        // RadioButton inside rgMapa whose id the map listener matches to store map type 1.
        rgMapaGoogle = (RadioButton) findViewById(R.id.rg_mapa_google);
        ch14Osm = (CheckBox) findViewById(R.id.ch_14_osm);
        ch16Osm = (CheckBox) findViewById(R.id.ch_16_osm);
        ch18Osm = (CheckBox) findViewById(R.id.ch_18_osm);
        chSolicitudes = (CheckBox) findViewById(R.id.ch_solicitudes);

        // Read only for tipoVehiculo, which decides below whether the push section is shown.
        spLogin = getSharedPreferences("login", Context.MODE_PRIVATE);

        utilidades = new Utilidades();


        // The zoom and request-state boxes are restored only when Utilidades returns stored
        // additional settings; otherwise they keep their layout defaults and nothing is saved.
        // This runs before their listeners are attached, so these setChecked calls trigger no
        // saves.
        if (utilidades.obtenerConfiguracionesAdicionales(getApplicationContext()) != null) {
            if (utilidades.obtenerEstadoSolicitudes(getApplicationContext()).isEstadoSolicitud()) {
                chSolicitudes.setChecked(true);
            } else {
                chSolicitudes.setChecked(false);
            }

            // A stored zoom of 0 is treated like 16: ch14Osm is checked and 16 is written back, so
            // the next start takes the 16 branch. Example: stored 17 checks ch16Osm and rewrites
            // 17 unchanged. Any other value matches no branch, leaving all three boxes as laid out
            // and the stored zoom untouched.
            if (utilidades.obtenerZoomMapa(getApplicationContext()).getZoomMapa() == 0) {
                configuracionesAdicionales = new ConfiguracionesAdicionales();
                ch14Osm.setChecked(true);
                ch16Osm.setChecked(false);
                ch18Osm.setChecked(false);
                configuracionesAdicionales.setZoomMapa(16);
                utilidades.guardarZoomMapa(configuracionesAdicionales, getApplicationContext());
            } else if (utilidades.obtenerZoomMapa(getApplicationContext()).getZoomMapa() == 16) {
                configuracionesAdicionales = new ConfiguracionesAdicionales();
                ch14Osm.setChecked(true);
                ch16Osm.setChecked(false);
                ch18Osm.setChecked(false);
                configuracionesAdicionales.setZoomMapa(16);
                utilidades.guardarZoomMapa(configuracionesAdicionales, getApplicationContext());
            } else if (utilidades.obtenerZoomMapa(getApplicationContext()).getZoomMapa() == 17) {
                configuracionesAdicionales = new ConfiguracionesAdicionales();
                ch14Osm.setChecked(false);
                ch16Osm.setChecked(true);
                ch18Osm.setChecked(false);
                configuracionesAdicionales.setZoomMapa(17);
                utilidades.guardarZoomMapa(configuracionesAdicionales, getApplicationContext());
            } else if (utilidades.obtenerZoomMapa(getApplicationContext()).getZoomMapa() == 18) {
                configuracionesAdicionales = new ConfiguracionesAdicionales();
                ch14Osm.setChecked(false);
                ch16Osm.setChecked(false);
                ch18Osm.setChecked(true);
                configuracionesAdicionales.setZoomMapa(18);
                utilidades.guardarZoomMapa(configuracionesAdicionales, getApplicationContext());
            }
        }

        chSolicitudes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each branch sets the box to the state it already has, so no further change event
                // reaches this listener. The new state is then saved through Utilidades.
                configuracionesAdicionales = new ConfiguracionesAdicionales();
                if (isChecked) {
                    chSolicitudes.setChecked(true);
                    configuracionesAdicionales.setEstadoSolicitud(true);
                    utilidades.guardarEstadoSolicitudes(configuracionesAdicionales, getApplicationContext());
                } else {
                    chSolicitudes.setChecked(false);
                    configuracionesAdicionales.setEstadoSolicitud(false);
                    utilidades.guardarEstadoSolicitudes(configuracionesAdicionales, getApplicationContext());
                }
            }
        });

        ch14Osm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only checking acts. Unchecking ch14Osm leaves the stored zoom as it was, so all
                // three boxes can end unchecked while the last chosen zoom stays saved. Unchecking
                // the other two here makes their listeners run with false, which they ignore.
                if (isChecked) {
                    configuracionesAdicionales = new ConfiguracionesAdicionales();
                    ch16Osm.setChecked(false);
                    ch18Osm.setChecked(false);
                    configuracionesAdicionales.setZoomMapa(16);
                    utilidades.guardarZoomMapa(configuracionesAdicionales, getApplicationContext());
                }
            }
        });

        ch16Osm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    configuracionesAdicionales = new ConfiguracionesAdicionales();
                    ch14Osm.setChecked(false);
                    ch18Osm.setChecked(false);
                    // The middle box stores 17, the same mapping onCreate uses when it restores
                    // the boxes.
                    configuracionesAdicionales.setZoomMapa(17);
                    utilidades.guardarZoomMapa(configuracionesAdicionales, getApplicationContext());
                }
            }
        });
        ch18Osm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    configuracionesAdicionales = new ConfiguracionesAdicionales();
                    ch14Osm.setChecked(false);
                    ch16Osm.setChecked(false);
                    configuracionesAdicionales.setZoomMapa(18);
                    utilidades.guardarZoomMapa(configuracionesAdicionales, getApplicationContext());
                }
            }
        });

        // The preferences must be open before determinarInicio reads them. The listeners below are
        // attached only after it runs, so the state it restores is not echoed into preferences or
        // sent to the service.
        configuracionApp = getSharedPreferences("configuracion_app_new", Context.MODE_PRIVATE);
        editorConfiguracion = configuracionApp.edit();
        determinarInicio();
        rgMapa.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The stored type code and the event argument differ per choice: rb_mapa_mapbox
                // stores 2 and sends (1, 1), rb_mapa_osm stores 3 and sends (1, 2), rg_mapa_google
                // stores 1 and sends (1, 3). While unbound the event is skipped, so a change made
                // before the service connects is only saved locally.
                if (checkedId == R.id.rb_mapa_mapbox) {
                    editorConfiguracion.putInt("tipoMapa_new", 2);
                    editorConfiguracion.apply();
                    setUltimoUsado(2, ConfiguracionActivity.this);
                    if (mBound) {
                        servicioSocket.enviarEvento(1, 1);
                    }
                } else if (checkedId == R.id.rb_mapa_osm) {
                    editorConfiguracion.putInt("tipoMapa_new", 3);
                    editorConfiguracion.apply();
                    setUltimoUsado(3, ConfiguracionActivity.this);
                    if (mBound) {
                        servicioSocket.enviarEvento(1, 2);
                    }
                } else if (checkedId == R.id.rg_mapa_google) {
                    editorConfiguracion.putInt("tipoMapa_new", 1);
                    editorConfiguracion.apply();
                    setUltimoUsado(1, ConfiguracionActivity.this);
                    if (mBound) {
                        servicioSocket.enviarEvento(1, 3);
                    }
                }
            }
        });
        rgConfiguracionMapa.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Style codes are 1 for rb_cfg_mapa_normal, 2 for rb_mapa_nocturnos and 3 for
                // rb_mapa_automatica; determinarInicio falls back to 3 when nothing is stored.
                if (checkedId == R.id.rb_cfg_mapa_normal) {
                    editorConfiguracion.putInt("configuracionEstiloMapa", 1);
                    editorConfiguracion.apply();
                } else if (checkedId == R.id.rb_mapa_nocturnos) {
                    editorConfiguracion.putInt("configuracionEstiloMapa", 2);
                    editorConfiguracion.apply();
                } else if (checkedId == R.id.rb_mapa_automatica) {
                    editorConfiguracion.putInt("configuracionEstiloMapa", 3);
                    editorConfiguracion.apply();
                }
            }
        });
        rgVoz.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_voz_activa) {
                    editorConfiguracion.putBoolean("asistenteVoz", true);
                    editorConfiguracion.apply();
                } else if (checkedId == R.id.rb_voz_desactiva) {
                    editorConfiguracion.putBoolean("asistenteVoz", false);
                    editorConfiguracion.apply();
                }
            }
        });
        rgPantalla.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_pantalla_activa) {
                    editorConfiguracion.putBoolean("configuracionPantalla", true);
                    editorConfiguracion.apply();
                } else if (checkedId == R.id.rb_pantalla_desactiva) {
                    editorConfiguracion.putBoolean("configuracionPantalla", false);
                    editorConfiguracion.apply();
                }
            }
        });
        rgOrientacion.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The negative orientation button stores true and the positive one false.
                // determinarInicio reads the same pairing with a default of true, so the negative
                // button starts selected.
                if (checkedId == R.id.rb_orientacion_negativa) {
                    editorConfiguracion.putBoolean("configuracionOrientacion", true);
                    editorConfiguracion.apply();
                } else if (checkedId == R.id.rb_orientacion_positiva) {
                    editorConfiguracion.putBoolean("configuracionOrientacion", false);
                    editorConfiguracion.apply();
                }
            }
        });
        rgBotonFlotante.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_mostrar_boton) {
                    editorConfiguracion.putBoolean("configuracionBotonFlotante", true);
                    editorConfiguracion.apply();
                } else if (checkedId == R.id.rb_ocultar_boton) {
                    editorConfiguracion.putBoolean("configuracionBotonFlotante", false);
                    editorConfiguracion.apply();
                }
            }
        });
        rgAudioAutomatico.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_automatico) {
                    editorConfiguracion.putBoolean("configuracionChatAudios", true);
                    editorConfiguracion.apply();
                } else if (checkedId == R.id.rb_no_reproducir) {
                    editorConfiguracion.putBoolean("configuracionChatAudios", false);
                    editorConfiguracion.apply();
                }
            }
        });
        rgMostrarTaximetro.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_taximetro_activo) {
                    editorConfiguracion.putBoolean("configuracionTaximetro", true);
                    editorConfiguracion.apply();
                } else if (checkedId == R.id.rb_taximetro_desactivo) {
                    editorConfiguracion.putBoolean("configuracionTaximetro", false);
                    editorConfiguracion.apply();
                }
            }
        });
        rgSilenciarEnLlamada.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_silenciar_llamada) {
                    editorConfiguracion.putBoolean("sensor_en_llamada", true);
                    editorConfiguracion.apply();
                } else if (checkedId == R.id.rb_no_silenciar_llamada) {
                    editorConfiguracion.putBoolean("sensor_en_llamada", false);
                    editorConfiguracion.apply();
                }
            }
        });
        // Each request-type button saves its own state under its own key. Unlike the radio-group
        // listeners, these run on both checking and unchecking.
        chkSolicitudesNormales.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                editorConfiguracion.putBoolean("solicitudesNormales", isCheck);
                editorConfiguracion.apply();
            }
        });
        chkSolicitudesPedidos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                editorConfiguracion.putBoolean("solicitudesPedidos", isCheck);
                editorConfiguracion.apply();
            }
        });
        chkSolicitudesQuiosco.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                editorConfiguracion.putBoolean("solicitudesQuiosco", isCheck);
                editorConfiguracion.apply();
            }
        });
        // The user cannot toggle normal requests here. The option changes only through
        // determinarInicio or when isFinActividad forces it on.
        chkSolicitudesNormales.setEnabled(false);
        int tipoVehiculo = spLogin.getInt("tipoVehiculo", 0);
        // Vehicle types 4 and 5 see the push default section. Any other value hides it, including
        // the 0 used when no type is stored. The rgPushDefecto listener below is attached either
        // way.
        if (tipoVehiculo == 5 || tipoVehiculo == 4) {
            lyPush.setVisibility(View.VISIBLE);
        } else {
            lyPush.setVisibility(View.GONE);
        }

        rgPushDefecto.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_push_activar) {
                    editorConfiguracion.putBoolean("activar_push", true);
                    editorConfiguracion.apply();
                } else if (checkedId == R.id.rb_push_desactivar) {
                    editorConfiguracion.putBoolean("activar_push", false);
                    editorConfiguracion.apply();
                }
            }
        });


    }

    public void determinarInicio() {
        // When no map type is stored, the default comes from the downloaded configuration parsed
        // by configuracionMapaInicial. A stored or default value outside 1 to 3 matches no case
        // and leaves the three buttons as the layout defines them.
        int tipoMapaConfiguracion = configuracionApp.getInt("tipoMapa_new", configuracionMapaInicial());
        switch (tipoMapaConfiguracion) {
            case 1:
                rbMapaMapbox.setChecked(false);
                rbMapaOsm.setChecked(false);
                rgMapaGoogle.setChecked(true);
                break;
            case 2:
                rbMapaMapbox.setChecked(true);
                rbMapaOsm.setChecked(false);
                rgMapaGoogle.setChecked(false);
                break;
            case 3:
                rbMapaMapbox.setChecked(false);
                rbMapaOsm.setChecked(true);
                rgMapaGoogle.setChecked(false);
                break;
        }
        // Every boolean setting read here defaults to true when absent. A fresh install therefore
        // shows the first button of each pair selected, except orientation, where the negative
        // button is the one tied to true.
        if (configuracionApp.getBoolean("activar_push", true)) {
            rbPushActivar.setChecked(true);
            rbPushDesactivar.setChecked(false);
        } else {
            rbPushDesactivar.setChecked(true);
            rbPushActivar.setChecked(false);
        }
        if (configuracionApp.getBoolean("sensor_en_llamada", true)) {
            rbSilenciarLlamada.setChecked(true);
            rbNoSilenciarLlamada.setChecked(false);
        } else {
            rbNoSilenciarLlamada.setChecked(true);
            rbSilenciarLlamada.setChecked(false);
        }
        // These request-type buttons are restored before their listeners exist, so a default of
        // true is shown but not written to preferences until the user changes it.
        if (configuracionApp.getBoolean("solicitudesNormales", true)) {
            chkSolicitudesNormales.setChecked(true);
        } else {
            chkSolicitudesNormales.setChecked(false);
        }
        if (configuracionApp.getBoolean("solicitudesPedidos", true)) {
            chkSolicitudesPedidos.setChecked(true);
        } else {
            chkSolicitudesPedidos.setChecked(false);
        }
        if (configuracionApp.getBoolean("solicitudesQuiosco", true)) {
            chkSolicitudesQuiosco.setChecked(true);
        } else {
            chkSolicitudesQuiosco.setChecked(false);
        }
        if (configuracionApp.getBoolean("asistenteVoz", true)) {
            rbVozActiva.setChecked(true);
            rbVozDesactiva.setChecked(false);
        } else {
            rbVozDesactiva.setChecked(true);
            rbVozActiva.setChecked(false);
        }
        if (configuracionApp.getBoolean("configuracionPantalla", true)) {
            rbPantallaActiva.setChecked(true);
            rbPantallaDesactiva.setChecked(false);
        } else {
            rbPantallaDesactiva.setChecked(true);
            rbPantallaActiva.setChecked(false);
        }
        if (configuracionApp.getBoolean("configuracionOrientacion", true)) {
            rbOrientacionNegativa.setChecked(true);
            rbOrientacionPositiva.setChecked(false);
        } else {
            rbOrientacionNegativa.setChecked(false);
            rbOrientacionPositiva.setChecked(true);
        }
        if (configuracionApp.getBoolean("configuracionBotonFlotante", true)) {
            rbMostrarBoton.setChecked(true);
            rbOcultarBoton.setChecked(false);
        } else {
            rbMostrarBoton.setChecked(false);
            rbOcultarBoton.setChecked(true);
        }
        if (configuracionApp.getBoolean("configuracionChatAudios", true)) {
            rbAutomatico.setChecked(true);
            rbNoReproducir.setChecked(false);
        } else {
            rbAutomatico.setChecked(false);
            rbNoReproducir.setChecked(true);
        }
        if (configuracionApp.getBoolean("configuracionTaximetro", true)) {
            rbTaximetroActivo.setChecked(true);
            rbTaximetroDesactivo.setChecked(false);
        } else {
            rbTaximetroActivo.setChecked(false);
            rbTaximetroDesactivo.setChecked(true);
        }
        // Defaults to 3, the automatic style; any other stored value matches no case and keeps the
        // layout's selection.
        switch (configuracionApp.getInt("configuracionEstiloMapa", 3)) {
            case 1:
                rbCfgMapaNormal.setChecked(true);
                rbMapaAutomatica.setChecked(false);
                rbMapaNocturnos.setChecked(false);
                break;
            case 2:
                rbCfgMapaNormal.setChecked(false);
                rbMapaAutomatica.setChecked(false);
                rbMapaNocturnos.setChecked(true);
                break;
            case 3:
                rbCfgMapaNormal.setChecked(false);
                rbMapaAutomatica.setChecked(true);
                rbMapaNocturnos.setChecked(false);
                break;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no menu items and defers entirely to the default handling.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Runs the request-type check again as the activity is destroyed. If none is selected,
        // normal requests are forced on and saved with commit, which writes before returning.
        isFinActividad();
        super.onDestroy();
    }

    public boolean isFinActividad() {
        // When at least one of the three request types is selected, it finishes and returns true.
        // Otherwise it re-checks chkSolicitudesNormales, which also runs that button's listener
        // and queues an apply, then commits the same value directly. It returns false without
        // finishing, so the caller can warn, and the next attempt succeeds.
        if (chkSolicitudesPedidos.isChecked() || chkSolicitudesQuiosco.isChecked() || chkSolicitudesNormales.isChecked()) {
            finish();
            return true;
        } else {
            chkSolicitudesNormales.setChecked(true);
            editorConfiguracion.putBoolean("solicitudesNormales", true);
            editorConfiguracion.commit();
            return false;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // On true nothing more is needed, since finish was already called. On false normal
                // requests have just been forced on, so a toast explains and the next press
                // leaves. The item is reported as handled either way.
                if (isFinActividad()) {
                } else {
                    utilidades.customToastCorto(ConfiguracionActivity.this, "Debe seleccionar algún item de tipo de solicitud");
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This check runs only for Back. The key is then still passed to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
        // Same check as the Home button. On false the selection has already been corrected, so the
        // warning toast appears before the default handling sees the key.
        if (isFinActividad()) {
        } else {
            utilidades.customToastCorto(ConfiguracionActivity.this, "Debe seleccionar algún item de tipo de solicitud");
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Records the map type chosen last, using the same codes as tipoMapa_new (1, 2 or 3). It
     * reopens the preferences from the given context and overwrites the shared configuracionApp
     * and editorConfiguracion fields. Edits still pending on the old editor would not reach the
     * new one; the map listener applies its change before calling this.
     */
    public void setUltimoUsado(int usado, Context context) {
        configuracionApp = context.getSharedPreferences("configuracion_app_new", Context.MODE_PRIVATE);
        editorConfiguracion = configuracionApp.edit();
        editorConfiguracion.putInt("tipoMapaUltimoUsado", usado);
        editorConfiguracion.apply();
    }

    public int getUltimoUsado(Context context) {
        configuracionApp = context.getSharedPreferences("configuracion_app_new", Context.MODE_PRIVATE);
        // Falls back to 1 when setUltimoUsado has never run; like its setter, this replaces the
        // configuracionApp field.
        return configuracionApp.getInt("tipoMapaUltimoUsado", 1);
    }

    public int configuracionMapaInicial() {
        // Instance shortcut used by determinarInicio to get the default map type.
        return configuracionMapaInicial(this);
    }

    /**
     * Scans the JSON array stored under "datos_configuracion" for the first object whose id is 40
     * and whose h is 1, and returns its vd string parsed as an int. An empty string skips parsing,
     * and objects without an id are passed over. Example: [{"id":12},{"id":40,"h":1,"vd":"3"}]
     * returns 3, while the same entry with h set to 0 returns 1.
     */
    public static int configuracionMapaInicial(Context context) {
        SharedPreferences spParametrosConfiguracion = context.getSharedPreferences("parametros_configuracion", Context.MODE_PRIVATE);
        String parametrosConfiguracion = spParametrosConfiguracion.getString("datos_configuracion", "");
        int tipoMapaInicial = 1;
        if (parametrosConfiguracion.length() > 0) {
            try {
                // A malformed array, a non-object element, or an id-40 entry lacking h or vd
                // raises JSONException before tipoMapaInicial is assigned. The exception is
                // caught, so in those cases the method returns 1.
                JSONArray jsonArray = new JSONArray(parametrosConfiguracion);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject opcionConf = jsonArray.getJSONObject(i);
                    // Option 40 holds the default map type when enabled ("h" == 1)
                    if (opcionConf.has("id")) {
                        // h is read only when id equals 40, so other entries need no h field.
                        if (opcionConf.getInt("id") == 40 && opcionConf.getInt("h") == 1) {
                            tipoMapaInicial = Integer.parseInt(opcionConf.getString("vd"));
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.getMessage();
            }
        }
        return tipoMapaInicial;
    }
}

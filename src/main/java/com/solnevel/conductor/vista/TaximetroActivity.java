/*
 * Shows a running taxi fare pushed by a bound socket service and prints it as a receipt on a
 * Bluetooth printer. Each onResume binds ServicioSockets, which, once connected, registers this
 * activity and then calls notificarRastreo with fresh fare strings; onPause unbinds it again. For
 * printing, a BluetoothService is created in onCreate with mHandler, a device is picked through
 * DeviceListActivity, and the handler shows the print button only after it reports a connection.
 * imprimirTexto and the finish button both read the last values written by notificarRastreo, so
 * the receipt shows whatever the service sent last.
 */
package com.solnevel.conductor.vista;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.interfaces.OnComuniacionTaximetro;
import com.solnevel.conductor.service.ServicioSockets;
import com.solnevel.conductor.service.TaximetroService;
import com.zj.btsdk.BluetoothService;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements OnComuniacionTaximetro so the bound socket service can push meter updates straight
 * into this screen.
 */
public class TaximetroActivity extends AppCompatActivity implements OnComuniacionTaximetro {

    //region VARIABLES
    private static final String TAG = TaximetroService.class.getName();
    // Códigos de solicitud para el Bluetooth
    private static final int REQUEST_CONNECT_DEVICE = 1;
    /**
     * These request codes let onActivityResult tell the device-picker result apart from the
     * Bluetooth-enable prompt.
     */
    private static final int REQUEST_ENABLE_BT = 2;

    private Utilidades utilidades;
    /**
     * Created in onCreate and stopped and nulled in onDestroy; the click handlers, onStart and the
     * Bluetooth receiver all use it in between.
     */
    private BluetoothService mService = null;

    private TextView tvSubTotal;
    private TextView tvHoraInicio;
    private TextView tvHoraFin;
    private TextView tvDistanciaRecorrida;
    private TextView tvVelocidad;
    private TextView tvTiempo;
    private TextView tvCosotoArranque;
    private TextView tvValorDistancia;
    private TextView tvTiempoEspera;
    private TextView tvCostoTiempo;
    private TextView tvLogDistanciaTotal;
    private TextView tvLog;

    private LinearLayout rowTiempoEspera;

    private Button btnFinalizar;
    private Button btnImprimir;
    private Button btnMinimizarTaximetro;

    private VideoView videoView;

    /**
     * Last total string from notificarRastreo, kept apart from the live subtotal view so finishing
     * and printing can show it.
     */
    private String totalCarrera;
    /**
     * Holds the driver and vehicle values that the receipt reads: names, phone, plate and
     * municipal registration.
     */
    private SharedPreferences spLogin;
    private FloatingActionButton floatinBtn;
    private boolean isTaximetro;
    /**
     * Written only by mHandler: true after a connected event, false after a lost or failed
     * connection.
     */
    private boolean isEnlazado;

    //para los servicios
    private ServicioSockets servicioSocket;
    /**
     * Tracks whether serviceConnection currently holds the socket service.
     */
    private boolean mBound;

    /**
     * Latest editarCostoC received from the service.
     */
    private int valorEditarCostoC;
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taximetro);

        videoView = findViewById(R.id.video_view);

        tvSubTotal = findViewById(R.id.tv_sub_total);
        tvHoraInicio = findViewById(R.id.tv_hora_inicio);
        tvHoraFin = findViewById(R.id.tv_hora_fin);
        tvDistanciaRecorrida = findViewById(R.id.tv_distancia_recorrida);
        tvVelocidad = findViewById(R.id.tv_velocidad);
        tvTiempo = findViewById(R.id.tv_tiempo);
        tvCosotoArranque = findViewById(R.id.tv_cosoto_arranque);
        tvValorDistancia = findViewById(R.id.tv_valor_distancia);
        tvTiempoEspera = findViewById(R.id.tv_tiempo_espera);
        tvCostoTiempo = findViewById(R.id.tv_costo_tiempo);

        btnFinalizar = findViewById(R.id.btn_finalizar);
        btnImprimir = findViewById(R.id.btn_imprimir);
        btnMinimizarTaximetro = findViewById(R.id.btn_minimizar_taximetro);
        tvLogDistanciaTotal = findViewById(R.id.tv_log_distancia_total);
        tvLog = findViewById(R.id.tv_log);
        floatinBtn = findViewById(R.id.floatin_btn);

        rowTiempoEspera = findViewById(R.id.row_tiempo_espera);

        // The same "login" preferences supply the receipt's header lines in imprimirTexto.
        spLogin = getSharedPreferences("login", Context.MODE_PRIVATE);
        utilidades = new Utilidades();
        // The print button stays hidden until mHandler reports that the printer is connected.
        btnImprimir.setVisibility(View.GONE);
        if (!isTaximetro) {
            isTaximetro = true;
        }
        // The handler is passed in so that the library's connection events reach mHandler.
        mService = new BluetoothService(this, mHandler);

        // When Bluetooth is unavailable, the screen only shows a short toast and still sets itself
        // up.
        if (!mService.isAvailable()) {
            utilidades.customToastCorto(this, "Bluetooth no esta activo");
        }
        tvLogDistanciaTotal.setText("0");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter intentFilter1 = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mBroadcastReceiver1, intentFilter1);


        // Finishing freezes the screen on the last pushed total, stamps the end time and tells the
        // socket service to end the meter. It also disables this button so the ride cannot be
        // finished twice from here.
        btnFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tvSubTotal.setText("$" + " " + totalCarrera);
                isTaximetro = false;
                tvHoraFin.setText(utilidades.obtenerHora());
                // servicioSocket is only set once onServiceConnected has run after the bind in
                // onResume.
                servicioSocket.finalizarTaximetro();
                btnFinalizar.setEnabled(false);
                // Only the label changes; the button still opens MapaBaseActivity as before.
                btnMinimizarTaximetro.setText("SALIR");
            }
        });

        btnImprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imprimirTexto();
            }
        });

        btnMinimizarTaximetro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the map screen without finishing this one, so the activity can be resumed
                // later and rebind the service.
                Intent intent = new Intent(TaximetroActivity.this, MapaBaseActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TaximetroActivity.this.startActivity(intent);
            }
        });

        floatinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases: Bluetooth off asks to enable it, on but not linked opens the device
                // picker, and already linked only shows a toast.
                if (!mService.isBTopen()) {
                    try {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    } catch (NullPointerException e) {
                        utilidades.customToastCorto(TaximetroActivity.this, "El teléfono no cuenta con Bluetooth.");
                    }
                } else {
                    if (!isEnlazado) {
                        Intent serverIntent = new Intent(TaximetroActivity.this, DeviceListActivity.class);
                        startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                    } else {
                        Toast.makeText(TaximetroActivity.this, "Ya estas enlazado a la impresora.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Sends a print-mode command, then the receipt text built from the current views and login
     * preferences. It then stops TaximetroService and locks the screen much as the finish button
     * does, but it does not call finalizarTaximetro on the socket service.
     */
    public void imprimirTexto() {
        // The end time is set before the text is built so the receipt's Hr.Final line holds it.
        tvHoraFin.setText(utilidades.getHoraActual());
        getString(R.string.strLang);
        // ESC ! n: modo de impresión, 0 = texto de tamaño normal
        byte[] cc = new byte[]{0x1B, 0x21, 0x00};
        cc[2] |= 0x10;
        mService.write(cc);

        cc[2] &= 0xEF;
        mService.write(cc);
        // Gives the receipt date as year/month/day with slashes.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        Date fecha = new Date();
        DecimalFormat format = new DecimalFormat("#.##");
        // Each trip line is copied from the view text, so it reflects the last notificarRastreo
        // call. Name and phone default to a single space, while plate and registration default to
        // empty.
        String texto = "****TAXISUR****" + "\n" +
                "****Original****" + "\n" +
                spLogin.getString("nombres"," ") +" "+spLogin.getString("apellidos", " ") +"\n" +
                "RUC: 1700000000" + "\n" +
                "telefono:"+spLogin.getString("celular", " ")+ "\n" +
                "Serial:TQ-241" + "\n" +
                "LOJA" + "\n" +
                "NoTQ-2413" + "\n" +
                "-----------" + "\n" +
                "Aut. SRI.No: TQ-2413" + "\n" +
                "Valido:18/MAR/16" + "\n" +
                "Placa:"+spLogin.getString("placaVehiculo","") + "\n" +
                "Taxi:"+spLogin.getString("regMunVehiculo","") + "\n" +
                "Fecha:" + formatter.format(fecha) + "\n" +
                "Ecu 911" + "\n" +
                "-------" + "\n" +
                "Hr.Inici:" + tvHoraInicio.getText() + "\n" +
                "Hr.Final:" + tvHoraFin.getText() + "\n" +
                "Dist.Rec:" + tvDistanciaRecorrida.getText() + "\n" +
                "\n" +
                "Tipo Tarifa:1" + "\n" +
                "TIEMPO SEG:" + tvTiempo.getText()+"\n" +
                "BANDERAZO:" + tvCosotoArranque.getText() + "\n" +
                "Vr.INI.DIST:" + tvValorDistancia.getText()+"\n" +
                "Vr.INIC.TIEM:" + tvCostoTiempo.getText()+"\n" +
                "Subtotal:" + totalCarrera + "\n" +
                "\n" +
                "IVA:0" + "\n" +
                "PAGA:" + totalCarrera + "\n" +
                "****TAXISUR****" + "\n\n";

        // The text is handed to the printer library encoded with the GBK charset.
        mService.sendMessage(texto, "GBK");
        utilidades.customToastCorto(this, "Imprimiendo");
        stopService(new Intent(this, TaximetroService.class));
        // Once the text has been sent, the end-time view is overwritten with obtenerHora, which
        // may differ from the getHoraActual value that was printed.
        tvHoraFin.setText(utilidades.obtenerHora());
        tvSubTotal.setText("$" + " " + totalCarrera);
        isTaximetro = false;
        btnFinalizar.setEnabled(false);
        btnImprimir.setEnabled(false);
        btnMinimizarTaximetro.setText("SALIR");
    }

    /**
     * The service may call this off the main thread, so all view writes are posted with
     * runOnUiThread. tipo 1 shows the waiting-time row and any other value hides it. During the
     * ride, valorPrincipal goes to the subtotal view, while totalCarrea is only stored for
     * finishing and printing.
     */
    @Override
    public void notificarRastreo(final int editarCostoC, final int tipo, final String tiempoEspera, final String valorTiempo, final String velocidadtxt, final String distanciaRec, final String valorPrincipal, final String valDistancia, final String tiempo, final String horaInicioTxt, final String costoArranque, final String totalCarrea) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                valorEditarCostoC = editarCostoC;
                if (tipo==1) {
                    rowTiempoEspera.setVisibility(View.VISIBLE);
                } else {
                    rowTiempoEspera.setVisibility(View.GONE);
                }
                totalCarrera = totalCarrea;
                tvHoraInicio.setText(horaInicioTxt);
                tvDistanciaRecorrida.setText(distanciaRec);
                tvVelocidad.setText(velocidadtxt);
                tvTiempo.setText(tiempo);
                tvCosotoArranque.setText(costoArranque);
                tvValorDistancia.setText(valDistancia);
                tvTiempoEspera.setText(tiempoEspera);
                tvCostoTiempo.setText(valorTiempo);
                tvSubTotal.setText(valorPrincipal);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding on each resume and unbinding in onPause keeps the two calls paired. Each new
        // connection registers this activity with the service again.
        Intent i = new Intent(this, ServicioSockets.class);
        bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
        Utilidades utilidades = new Utilidades();
        // A fresh Utilidades instance is used here to hide the floating overlay while this screen
        // is in front.
        utilidades.hideFloatingView(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unbindService(serviceConnection);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every start with Bluetooth off asks the user to enable it; a refusal is only reported in
        // onActivityResult.
        if (!mService.isBTopen()) {
            try {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } catch (NullPointerException e) {
                utilidades.customToastCorto(this, "El teléfono no cuenta con Bluetooth.");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Bluetooth receiver goes, and the printer service is stopped and dropped, together with
        // the activity.
        unregisterReceiver(mBroadcastReceiver1);
        if (mService != null) {
            mService.stop();
            mService = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_taximetro, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Click para emparejar el dispositivo.
        if (item.getItemId() == R.id.menu_bluethoo) {
            Intent serverIntent = new Intent(this, DeviceListActivity.class);
            startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The picker returns a MAC address under EXTRA_DEVICE_ADDRESS. Whether the connection
            // succeeds arrives later through mHandler, not here.
            case REQUEST_CONNECT_DEVICE:
                //Cuando el DeviceListActivity retorna.
                if (resultCode == RESULT_OK) {
                    // Obtenga la dirección del dispositivo MAC
                    String address = data.getExtras().getString(
                            DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    // Obtener el objeto dispositivo BLuetooth
                    BluetoothDevice device = mService.getDevByMac(address);
                    // Intentar conectarse al dispositivo
                    mService.connect(device);
                }
                break;
            // Enabling Bluetooth only shows a message; the device picker still has to be opened
            // separately.
            case REQUEST_ENABLE_BT:
                // Cuando la solicitud para permitir que se devuelve Bluetooth
                if (resultCode == TaximetroActivity.RESULT_OK) {
                    utilidades.mostrarMensajeCorto(this, "Bluetooth abierto");
                } else {
                    utilidades.mostrarMensajeCorto(this, "No se puede utilizar la impresora si no se enciende el Bluethoo");
                }
        }
    }

    /**
     * Detiene el servicio de impresión cuando el Bluetooth se está apagando
     */
    private final BroadcastReceiver mBroadcastReceiver1 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only STATE_TURNING_OFF triggers an action. A missing state extra defaults to ERROR
            // and, like other states, is ignored.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int s = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (s == BluetoothAdapter.STATE_TURNING_OFF) {
                    mService.stop();
                }
            }
        }
    };

    /**
     * Registers this activity under the name "TaximetroActivity" so the service knows where to
     * send notificarRastreo.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ServicioSockets.LocalBinder binder = (ServicioSockets.LocalBinder) service;
            servicioSocket = binder.getService();

            servicioSocket.registerCliente(TaximetroActivity.this, "TaximetroActivity");
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBound = false;
        }
    };

    //para el manejo de los mensajes con la impresora Bluethoo
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 1 with arg1 3 counts as connected; other arg1 values under what 1, and
            // other what codes, are ignored.
            switch (msg.what) {
                case 1:
                    //cuando cambian los stados de la conexion
                    switch (msg.arg1) {
                        case 3:    //conectado
                            isEnlazado = true;
                            Toast.makeText(getApplicationContext(), "Conectado correctamente", Toast.LENGTH_SHORT).show();
                            btnImprimir.setVisibility(View.VISIBLE);
                            break;
                    }
                    break;
                // A lost connection hides the print button again, so printing needs a new link
                // through the picker.
                case 5:    //cuando se pierde la conexion bluethoo
                    isEnlazado = false;
                    Toast.makeText(getApplicationContext(), "Se perdió conexión en el dispositivo", Toast.LENGTH_SHORT).show();
                    btnImprimir.setVisibility(View.GONE);
                    break;
                // A failed connection only clears isEnlazado and shows a toast; the button's
                // visibility is left as it was.
                case 6:     //cuando no se logra conectar bluethoo
                    isEnlazado = false;
                    Toast.makeText(getApplicationContext(), "No se a podido conectar con el dispositivo", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}

/*
 * Shows a full-screen splash with the app version, plus a powered-by image when a global flag is
 * 1, and routes onward after three seconds. If the stored logged-in flag is set, it first asks
 * MapaPresenter for the taximeter configuration of the saved city and then opens MapaBaseActivity.
 * Otherwise it opens ActivacionPermisoUbicacion. The empty callbacks exist only to satisfy
 * OnComunicacionMain.
 */
package com.solnevel.conductor.vista;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.extras.VariablesGlobales;
import com.solnevel.conductor.interfaces.OnComunicacionMain;
import com.solnevel.conductor.presentador.MapaPresenter;

public class Splash extends BaseActivity implements OnComunicacionMain {
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    private static final int MY_PERMISSIONS = 2;
    private static final String TAG = Splash.class.getName();
    private int nivel;
    private SharedPreferences spLogin;
    private Utilidades utilidades;
    private Dialog dialog;
    private ImageView powered;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature and the fullscreen flags are set before setContentView, because
        // requestWindowFeature must run before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        powered = (ImageView) findViewById(R.id.powered);
        utilidades = new Utilidades();
        TextView tvVersion = (TextView) findViewById(R.id.tvVersionApp);
        tvVersion.setText(utilidades.obtenerVersion(this));
        nivel = 0;
        spLogin = getSharedPreferences("login", MODE_PRIVATE);
        if (VariablesGlobales.getPOWEREDKTAXI() == 1) {
            powered.setVisibility(View.VISIBLE);
        } else {
            powered.setVisibility(View.GONE);
        }
        // The wait starts as soon as the splash is created; when rotation recreates the activity,
        // onCreate calls this again.
        ingresar();
    }


    public void ingresar() {
        // The wait runs on a worker thread so the UI thread keeps drawing the splash. The finally
        // block still routes onward if the sleep is interrupted, unless the splash is gone.
        Thread timerThread = new Thread() {
            public void run() {
                try {
                    // 3 * 1000 milliseconds, which is three seconds.
                    sleep(3 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // A splash closed (back) or recreated (rotation) during the wait opens nothing;
                    // the recreated one waits again.
                    if (isFinishing() || isDestroyed()) {
                    } else if (spLogin.getBoolean("logeado", false)) {

                        // The taximeter configuration is requested for the saved city, or for 0
                        // when none is stored, from this worker thread just before the splash
                        // leaves.
                        MapaPresenter miMapaPresenter = new MapaPresenter(null, Splash.this);
                        miMapaPresenter.getConfiguracionTaximetro(spLogin.getInt("idCiudad", 0));

                        Intent mainIntent = new Intent(Splash.this, MapaBaseActivity.class);
                        // MapaBaseActivity receives this intent with ACTION_SEND as its action.
                        mainIntent.setAction(Intent.ACTION_SEND);
                        startActivity(mainIntent);

                        finish();
                    } else {
                        // A driver who is not logged in goes to the location-permission screen;
                        // the splash is finished so that going back does not return to it.
                        finish();
                        startActivity(new Intent(Splash.this, ActivacionPermisoUbicacion.class));
                    }
                }
            }
        };
        timerThread.start();
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void respuestaPin(boolean estado, String trama) {

    }

    @Override
    public void respuestaHelp(String trama) {

    }

    @Override
    public void configuracionServidorNew(boolean estado) {
    }
}

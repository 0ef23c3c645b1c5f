/*
 * Starts the local test server, runs this class's single test through JUnit so that Robolectric
 * hosts the app, prints each failure's trace, stops the server and exits with status 0 only when
 * the run succeeded. The test walks the app from its launcher activity: abrir builds each screen,
 * prints its visible text and any dialog showing, actuar plays the driver on the screens it knows,
 * and the loop follows whichever activity the screen starts next. The socket service is kept in a
 * field, so it is created once and later screens bind to the same instance.
 */
package com.solnevel.conductor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solnevel.conductor.service.ServicioSockets;
import com.solnevel.conductor.vista.ActivacionPermisoUbicacion;
import com.solnevel.conductor.vista.BaseConexionService;
import com.solnevel.conductor.vista.IniciarSesionActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import servidor.OyentePruebas;
import servidor.Servidor;

/**
 * The app's start here, where Robolectric is its host: starts the stand-in server, launches the
 * manifest's launcher activity and prints each screen it shows, acting as the driver would (the
 * location permission is granted, the terms accepted and, with -Dusuario and -Dclave, the login
 * sent). Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AnfitrionApp {
    /**
     * Null until the first screen that extends BaseConexionService opens, then reused for the rest
     * of the walk.
     */
    private ServicioSockets servicio;

    public static void main(String[] args) {
        try {
            Servidor servidor = OyentePruebas.arrancar();
            // Running through JUnitCore lets RobolectricTestRunner build the Android environment
            // that a plain main method would not have.
            Result resultado = JUnitCore.runClasses(AnfitrionApp.class);
            resultado.getFailures().forEach(falla -> System.out.println(falla.getTrace()));
            servidor.detener();
            System.exit(resultado.wasSuccessful() ? 0 : 1);
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    @Test
    public void ejecutar() {
        // Must run before the launcher screen is built, so its first requests already go to the
        // local server.
        Entorno.configurarServidor();
        Intent lanzador = Entorno.app().getPackageManager().getLaunchIntentForPackage(Entorno.app().getPackageName());
        Activity pantalla = abrir(lanzador);
        while (pantalla != null) {
            actuar(pantalla);
            Activity actual = pantalla;
            try {
                // Both the application's queue and the current screen's queue are checked, since a
                // screen may start the next one through either context; when 30 s pass with
                // neither filled, esperar fails with an AssertionError, which here only means the
                // app stays on this screen and the walk ends.
                Entorno.esperar(() -> shadowOf(Entorno.app()).peekNextStartedActivity() != null || shadowOf(actual).peekNextStartedActivity() != null);
            } catch (AssertionError sinOtraPantalla) {
                return;
            }
            Intent siguiente;
            // Intents with ACTION_REQUEST_PERMISSIONS ask for a permission rather than open a
            // screen, so they are drained and skipped; if nothing else is left the walk ends.
            do {
                siguiente = shadowOf(Entorno.app()).getNextStartedActivity();
                if (siguiente == null) siguiente = shadowOf(actual).getNextStartedActivity();
            } while (siguiente != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(siguiente.getAction()));
            if (siguiente == null) return;
            // An intent with no component names no activity class that abrir could build, so it is
            // printed and the walk stops.
            if (siguiente.getComponent() == null) {
                System.out.println("=== Fuera de la app: " + siguiente);
                return;
            }
            pantalla = abrir(siguiente);
        }
    }

    private Activity abrir(Intent intent) {
        try {
            Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The service is created before setup so that a bind made while the screen starts
            // finds the binder Entorno.servicio registered.
            if (BaseConexionService.class.isAssignableFrom(clase) && servicio == null) servicio = Entorno.servicio();
            Activity pantalla = Robolectric.buildActivity(clase, intent).setup().get();
            // One pass of the main looper lets work posted during setup (dialogs, first answers)
            // show before the screen is printed.
            Entorno.esperar(() -> true);
            imprimir(pantalla);
            return pantalla;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void actuar(Activity pantalla) {
        if (pantalla instanceof ActivacionPermisoUbicacion) {
            pantalla.findViewById(R.id.btn_activar_ubicacion).performClick();
            // Robolectric does not answer the permission request itself, so the grant is recorded
            // and the result delivered directly with request code 1.
            shadowOf(Entorno.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            pantalla.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    new int[]{PackageManager.PERMISSION_GRANTED});
        } else if (pantalla instanceof IniciarSesionActivity) {
            // The latest dialog, if still showing, is taken as the terms dialog: its box is ticked
            // before accepting.
            Dialog terminos = ShadowDialog.getLatestDialog();
            if (terminos != null && terminos.isShowing()) {
                terminos.findViewById(R.id.chk_termino_condiciones).performClick();
                terminos.findViewById(R.id.btn_aceptar_terminos).performClick();
            }
            // The login is sent only when -Dusuario is given; a missing -Dclave sends an empty
            // password.
            if (!System.getProperty("usuario", "").isEmpty()) {
                ((EditText) pantalla.findViewById(R.id.et_usuario)).setText(System.getProperty("usuario"));
                ((EditText) pantalla.findViewById(R.id.et_clave)).setText(System.getProperty("clave", ""));
                pantalla.findViewById(R.id.btn_ingresar).performClick();
                // The dialog open right after the click is taken as the wait dialog; once it
                // closes, a different dialog still showing is the login's answer and is printed,
                // as is the latest toast.
                Dialog espera = ShadowDialog.getLatestDialog();
                Entorno.esperar(() -> !espera.isShowing());
                Dialog dialogo = ShadowDialog.getLatestDialog();
                if (dialogo != espera && dialogo.isShowing()) imprimir("Diálogo", dialogo.getWindow().getDecorView());
                if (ShadowToast.getTextOfLatestToast() != null) System.out.println("  Aviso: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    private void imprimir(Activity pantalla) {
        imprimir(pantalla.getClass().getSimpleName(), pantalla.getWindow().getDecorView());
        Dialog dialogo = ShadowDialog.getLatestDialog();
        if (dialogo != null && dialogo.isShowing()) imprimir("Diálogo", dialogo.getWindow().getDecorView());
    }

    private void imprimir(String titulo, View raiz) {
        System.out.println("=== " + titulo);
        textos(raiz);
    }

    /**
     * Depth-first walk that skips a hidden view together with its whole subtree; a TextView with
     * empty text prints its hint instead, so an empty login field still shows what it asks for.
     */
    private void textos(View vista) {
        if (vista.getVisibility() != View.VISIBLE) return;
        if (vista instanceof TextView) {
            CharSequence texto = ((TextView) vista).getText().length() > 0 ? ((TextView) vista).getText() : ((TextView) vista).getHint();
            if (texto != null && texto.length() > 0) System.out.println("  " + texto);
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) textos(((ViewGroup) vista).getChildAt(i));
        }
    }
}

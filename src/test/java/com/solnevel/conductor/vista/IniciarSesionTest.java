/*
 * Drives the login screen under Robolectric against the server that Entorno sets up before each
 * test, covering the terms dialog, local field checks, a successful login and the support dialog
 * for an unknown device. Most tests store the terms as accepted in shared preferences through
 * abrirConTerminosAceptados so that no terms dialog opens, then fill and submit the form through
 * ingresar. Results are read back from Robolectric shadows: the latest toast and dialog, the next
 * started activity, and the preference files the screen writes.
 */
package com.solnevel.conductor.vista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solnevel.conductor.Entorno;
import com.solnevel.conductor.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Terms, login, wrong password, empty fields and the unregistered device. */
@RunWith(RobolectricTestRunner.class)
public class IniciarSesionTest {

    /**
     * Configures the server before every test, so any request the screen sends during setup or on
     * submit has an endpoint to reach.
     */
    @Before
    public void servidor() {
        Entorno.configurarServidor();
    }

    private IniciarSesionActivity abrirConTerminosAceptados() {
        // The flag must be written before the activity is built, because the terms dialog appears
        // during setup. commit() writes synchronously, so setup sees the value.
        Entorno.app().getSharedPreferences("terminos_condiciones", Context.MODE_PRIVATE).edit().putBoolean("aceptados", true).commit();
        return Robolectric.buildActivity(IniciarSesionActivity.class).setup().get();
    }

    private void ingresar(IniciarSesionActivity pantalla, String usuario, String clave) {
        ((EditText) pantalla.findViewById(R.id.et_usuario)).setText(usuario);
        ((EditText) pantalla.findViewById(R.id.et_clave)).setText(clave);
        // The click runs the screen's checks, and only a form with both fields filled goes on to
        // the server, as the wrong-password test shows.
        pantalla.findViewById(R.id.btn_ingresar).performClick();
    }

    @Test
    public void losTerminosSeAceptanMarcandoYCancelarCierraLaApp() {
        // No acceptance flag is stored yet, so setup opens the terms dialog, and that dialog
        // becomes the latest one.
        IniciarSesionActivity pantalla = Robolectric.buildActivity(IniciarSesionActivity.class).setup().get();
        Dialog terminos = ShadowDialog.getLatestDialog();
        terminos.findViewById(R.id.btn_aceptar_terminos).performClick();
        // Accepting with the box unticked only shows a toast and leaves the dialog open.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Usted debe seleccionar"));
        assertTrue(terminos.isShowing());
        ((CheckBox) terminos.findViewById(R.id.chk_termino_condiciones)).setChecked(true);
        terminos.findViewById(R.id.btn_aceptar_terminos).performClick();
        // Once the box is ticked, accepting closes the dialog and stores the same flag that
        // abrirConTerminosAceptados writes by hand.
        assertFalse(terminos.isShowing());
        assertTrue(Entorno.app().getSharedPreferences("terminos_condiciones", Context.MODE_PRIVATE).getBoolean("aceptados", false));

        // Clearing the file makes the next activity show the dialog again, this time to check that
        // cancel finishes the activity.
        Entorno.app().getSharedPreferences("terminos_condiciones", Context.MODE_PRIVATE).edit().clear().commit();
        IniciarSesionActivity otra = Robolectric.buildActivity(IniciarSesionActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancelar_terminos).performClick();
        assertTrue(otra.isFinishing());
    }

    @Test
    public void unConductorConSuClaveLlegaAlMapaConSuSesionGuardada() throws Exception {
        IniciarSesionActivity pantalla = abrirConTerminosAceptados();
        ingresar(pantalla, "jperez", "clave123");
        // The login request is asynchronous, so the test waits until a launch is queued. peek
        // leaves the launch in place for the next line to take.
        Entorno.esperar(() -> shadowOf(pantalla).peekNextStartedActivity() != null);
        assertEquals(MapaBaseActivity.class.getName(), shadowOf(pantalla).getNextStartedActivity().getComponent().getClassName());
        // Each field of the server's reply for this user is copied into the login preferences. The
        // 0 and empty defaults make a missing key fail the check instead of passing.
        SharedPreferences login = Entorno.app().getSharedPreferences("login", Context.MODE_PRIVATE);
        assertTrue(login.getBoolean("logeado", false));
        assertEquals(1, login.getInt("idUsuario", 0));
        assertEquals(11, login.getInt("idVehiculo", 0));
        assertEquals(1, login.getInt("idCiudad", 0));
        assertEquals(1, login.getInt("tipoVehiculo", 0));
        assertEquals("Juan", login.getString("nombres", ""));
        assertEquals("Pérez", login.getString("apellidos", ""));
        assertEquals("0991111111", login.getString("celular", ""));
        assertEquals("LBA-1234", login.getString("placaVehiculo", ""));
        assertEquals("RM-101", login.getString("regMunVehiculo", ""));
        assertEquals("Barrio", login.getString("barrio", ""));
        // The configuration is stored as a JSON array string, and only its last element is
        // checked. With the "[]" default, a missing value makes getJSONObject(-1) throw, which
        // fails the test.
        JSONArray configuracion = new JSONArray(Entorno.app().getSharedPreferences("parametros_configuracion", Context.MODE_PRIVATE)
                .getString("datos_configuracion", "[]"));
        assertEquals(40, configuracion.getJSONObject(configuracion.length() - 1).getInt("id"));
        assertEquals("3", configuracion.getJSONObject(configuracion.length() - 1).getString("vd"));
        // After launching the map, the login screen finishes.
        assertTrue(pantalla.isFinishing());
    }

    @Test
    public void unaClaveErradaMuestraElMensajeDelServidorYUnCampoVacioNoLlama() {
        IniciarSesionActivity pantalla = abrirConTerminosAceptados();
        // Empty fields are caught before any request is made: the password check fires here, and
        // the user check fires on the next call.
        ingresar(pantalla, "jperez", "");
        assertEquals("Ingrese la contraseña.", ShadowToast.getTextOfLatestToast());
        ingresar(pantalla, "", "clave123");
        assertEquals("Ingrese el usuario.", ShadowToast.getTextOfLatestToast());
        // Neither empty-field case opened a dialog.
        assertNull(ShadowDialog.getLatestDialog());
        ingresar(pantalla, "jperez", "otra");
        // Only a filled but wrong password reaches the server. Its message arrives later as a
        // toast, the screen stays open and logeado stays false.
        Entorno.esperar(() -> "Usuario o contraseña incorrectos.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pantalla.isFinishing());
        assertFalse(Entorno.app().getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("logeado", false));
    }

    @Test
    public void unDispositivoNoRegistradoRecibeLosTelefonosDeSoporte() {
        // The device id is changed before the activity is built, so a valid login yields the
        // support dialog instead of the map.
        Settings.Secure.putString(Entorno.app().getContentResolver(), Settings.Secure.ANDROID_ID, "equipo-nuevo");
        IniciarSesionActivity pantalla = abrirConTerminosAceptados();
        ingresar(pantalla, "cruiz", "ruta456");
        // The wait checks both the dialog's type and that it is showing before the test casts it
        // and reads its views.
        Entorno.esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView telefonos = dialogo.findViewById(R.id.lv_telefonos);
        // Two support contacts come back. Row 0 is inflated straight from the adapter so the test
        // can reach its buttons.
        assertEquals(2, telefonos.getAdapter().getCount());
        android.view.View fila = telefonos.getAdapter().getView(0, null, telefonos);
        assertEquals("Soporte Loja", ((TextView) fila.findViewById(R.id.tv_nombre_cliente)).getText().toString());
        // Showing the dialog asks for CALL_PHONE. Robolectric records the request but does not
        // grant it.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(pantalla).getLastRequestedPermission().requestedPermissions[0]);

        // Without the permission, the call button only shows a toast. After the permission is
        // granted, the same row starts an ACTION_CALL intent with a tel: URI and closes the
        // dialog.
        fila.findViewById(R.id.btn_llamar).performClick();
        assertEquals("No se puede llamar debe activar los permisos.", ShadowToast.getTextOfLatestToast());
        shadowOf(Entorno.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        fila.findViewById(R.id.btn_llamar).performClick();
        Intent llamada = shadowOf(pantalla).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, llamada.getAction());
        assertEquals("tel:+593991234567", llamada.getDataString());
        assertFalse(dialogo.isShowing());

        fila.findViewById(R.id.btn_whatsapp).performClick();
        assertEquals("Usted no tiene instalado whatsapp", ShadowToast.getTextOfLatestToast());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(Entorno.app().getPackageManager()).installPackage(whatsapp);
        fila.findViewById(R.id.btn_whatsapp).performClick();
        assertTrue(shadowOf(pantalla).getNextStartedActivity().getDataString().startsWith("whatsapp://send?phone=+593991234567"));
    }
}

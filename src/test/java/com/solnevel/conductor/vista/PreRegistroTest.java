/*
 * Tests the pre-registration form for a new driver: the opening question, the country and city
 * lists loaded from the server, the field checks, submission with and without a referral code, a
 * network failure during the code check, and the saved draft. Before each test, the server is
 * configured and fine location is granted. abrir marks the opening question as answered, builds
 * the screen and waits for the city spinner to receive its adapter. llenar sets every field to a
 * valid value, so each case changes only one field. enviado reads back the contact records stored
 * by the server.
 */
package com.solnevel.conductor.vista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solnevel.conductor.Entorno;
import com.solnevel.conductor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The pre-registration of a new driver. */
@RunWith(RobolectricTestRunner.class)
public class PreRegistroTest {

    @Before
    public void servidor() {
        Entorno.configurarServidor();
        // Fine location is granted before any screen is built.
        shadowOf(Entorno.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private PreRegistroBaseActivity abrir() {
        // Storing isMostrar as false skips the opening question that asks whether the user is a
        // client or a driver. Only the first test lets that question appear.
        Entorno.app().getSharedPreferences("PRE_REGISTRO", Context.MODE_PRIVATE).edit().putBoolean("isMostrar", false).commit();
        PreRegistroBaseActivity pantalla = Robolectric.buildActivity(PreRegistroBaseActivity.class).setup().get();
        Spinner ciudades = pantalla.findViewById(R.id.spCiudad);
        // The lists arrive from the server asynchronously. Once the city spinner has an adapter,
        // the form is ready.
        Entorno.esperar(() -> ciudades.getAdapter() != null);
        return pantalla;
    }

    private static void escribir(PreRegistroBaseActivity p, int id, String texto) {
        ((EditText) p.findViewById(id)).setText(texto);
    }

    private static void llenar(PreRegistroBaseActivity p) {
        escribir(p, R.id.et_nombre, "Pedro");
        escribir(p, R.id.et_apellidos, "Salinas");
        escribir(p, R.id.et_celular, "0998887777");
        escribir(p, R.id.et_correo, "pedro@correo.ec");
        // This motive has 30 characters, above the fifteen-character minimum.
        escribir(p, R.id.etMotivo, "Tengo experiencia como taxista");
        ((CheckBox) p.findViewById(R.id.ch_conductor)).setChecked(true);
        ((CheckBox) p.findViewById(R.id.ch_pregunta)).setChecked(true);
    }

    private static String enviado() {
        // Returns the stored contactenos records as text, so the checks match substrings of their
        // JSON.
        return Entorno.llamar("admin/registros", "tipo", "contactenos");
    }

    @Test
    public void laPreguntaInicialLlevaAlClienteALaTiendaYAlConductorLoDeja() {
        // No isMostrar value is stored, so the question appears. Answering yes sends a client to
        // the store page and finishes the screen.
        PreRegistroBaseActivity cliente = Robolectric.buildActivity(PreRegistroBaseActivity.class).setup().get();
        AlertDialog pregunta = (AlertDialog) ShadowDialog.getLatestDialog();
        pregunta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Entorno.esperar(() -> true);
        assertTrue(shadowOf(cliente).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/details"));
        assertTrue(cliente.isFinishing());

        // With isMostrar true the question shows again. Answering as a driver keeps the screen
        // open and stores false, so the question does not come back.
        Entorno.app().getSharedPreferences("PRE_REGISTRO", Context.MODE_PRIVATE).edit().putBoolean("isMostrar", true).commit();
        PreRegistroBaseActivity conductor = Robolectric.buildActivity(PreRegistroBaseActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Entorno.esperar(() -> true);
        assertFalse(conductor.isFinishing());
        assertFalse(Entorno.app().getSharedPreferences("PRE_REGISTRO", Context.MODE_PRIVATE).getBoolean("isMostrar", true));
    }

    @Test
    public void paisesYCiudadesVienenDelServidorYOtroAbreLosCamposManuales() {
        PreRegistroBaseActivity p = abrir();
        Spinner paises = p.findViewById(R.id.spPais), ciudades = p.findViewById(R.id.spCiudad);
        // The country list has two entries from the server plus a trailing Otro. The city list has
        // four entries, and selecting the last one shows the manual city fields.
        assertEquals(3, paises.getAdapter().getCount());
        assertEquals("Otro", paises.getAdapter().getItem(2));
        assertEquals(4, ciudades.getAdapter().getCount());
        assertEquals("Loja", ciudades.getAdapter().getItem(0));
        ciudades.setSelection(3);
        Entorno.esperar(() -> p.findViewById(R.id.ly_ciudad).getVisibility() == View.VISIBLE);
        paises.setSelection(2);
        Entorno.esperar(() -> p.findViewById(R.id.ly_pais).getVisibility() == View.VISIBLE);
        // Choosing Otro as the country shows the manual country fields and hides the city spinner.
        assertEquals(View.GONE, p.findViewById(R.id.ly_spiner_ciudad).getVisibility());
    }

    @Test
    public void cadaCampoInvalidoSeRechazaConSuMensaje() {
        PreRegistroBaseActivity p = abrir();
        // Each case gives a field, its bad value and the expected toast. "Al" and "Sa" have two
        // letters, under the minimum of three, and "Corto" has five characters, under fifteen.
        String[][] casos = {{"nombre", "", "Ingrese el nombre."}, {"nombre", "Al", "El campo nombre debe tener un mínimo de 3 letras."},
                {"apellido", "Sa", "El campo apellido debe tener un mínimo de 3 letras."}, {"celular", "", "Ingrese el celular."},
                {"correo", "", "Ingrese el correo."}, {"motivo", "Corto", "Ingrese un motivo mínimo de quince caracteres."},
                {"pregunta", "", "Por favor es necesario contestar a la pregunta realizada."}};
        for (String[] caso : casos) {
            // The form is refilled first, so only the field under test is invalid and its message
            // is the latest toast.
            llenar(p);
            switch (caso[0]) {
                case "nombre": escribir(p, R.id.et_nombre, caso[1]); break;
                case "apellido": escribir(p, R.id.et_apellidos, caso[1]); break;
                case "celular": escribir(p, R.id.et_celular, caso[1]); break;
                case "correo": escribir(p, R.id.et_correo, caso[1]); break;
                case "motivo": escribir(p, R.id.etMotivo, caso[1]); break;
                // The pregunta case unticks the question box instead of writing text.
                default: ((CheckBox) p.findViewById(R.id.ch_pregunta)).setChecked(false);
            }
            p.findViewById(R.id.enviar_pre_registro).performClick();
            assertEquals(caso[2], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(p.isFinishing());
    }

    @Test
    public void unFormularioValidoLlegaAlServidorConYSinCodigoYUnCodigoMaloSeBorra() {
        PreRegistroBaseActivity p = abrir();
        llenar(p);
        p.findViewById(R.id.enviar_pre_registro).performClick();
        // A valid submit finishes the screen once the server has answered.
        Entorno.esperar(p::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Registro satisfactorio"));
        String registros = enviado();
        // The stored comment holds two hashtags, matching the two ticked boxes, followed by the
        // motive after " | ". City 1 is sent together with its name from the spinner.
        assertTrue(registros.contains("\"comentario\":\"#QuieroSerDistribuidor - #QuieroSerConductor | Tengo experiencia como taxista\""));
        assertTrue(registros.contains("\"idCiudad\":\"1\""));
        assertTrue(registros.contains("\"ciudad\":\"Loja\""));

        PreRegistroBaseActivity malo = abrir();
        llenar(malo);
        // An unknown referral code is rejected by the server. Confirming the alert empties the
        // field so the form can be sent again.
        escribir(malo, R.id.et_referido, "noexiste");
        malo.findViewById(R.id.enviar_pre_registro).performClick();
        Entorno.esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog alerta = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("El código de referido ingresado no existe.", ((TextView) alerta.findViewById(android.R.id.message)).getText().toString());
        alerta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Entorno.esperar(() -> true);
        assertEquals("", ((EditText) malo.findViewById(R.id.et_referido)).getText().toString());

        // A known code is stored in upper case, together with the id the server found for it.
        escribir(malo, R.id.et_referido, "juan2024");
        malo.findViewById(R.id.enviar_pre_registro).performClick();
        Entorno.esperar(malo::isFinishing);
        assertTrue(enviado().contains("Referido:JUAN2024\",\"idReferido\":\"1\""));
    }

    @Test
    public void sinRedAlVerificarElCodigoSeAvisaYSePuedeReintentar() {
        PreRegistroBaseActivity p = abrir();
        llenar(p);
        escribir(p, R.id.et_referido, "juan2024");
        // The network is cut before the click and restored right after it, so the code check
        // fails. The screen shows the retry alert and leaves the send button enabled.
        Entorno.sinRed();
        p.findViewById(R.id.enviar_pre_registro).performClick();
        Entorno.configurarServidor();
        Entorno.esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("No se pudo realizar la acción, intente nuevamente.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(p.findViewById(R.id.enviar_pre_registro).isEnabled());
    }

    @Test
    public void elBorradorVuelveAlReabrir() {
        Entorno.app().getSharedPreferences("PRE_REGISTRO", Context.MODE_PRIVATE).edit().putBoolean("isMostrar", false).commit();
        // Keeping the controller lets the test run the activity through pause, stop and destroy,
        // which saves the typed fields as a draft.
        ActivityController<PreRegistroBaseActivity> controlador = Robolectric.buildActivity(PreRegistroBaseActivity.class).setup();
        escribir(controlador.get(), R.id.et_nombre, "Lucía");
        escribir(controlador.get(), R.id.et_celular, "0991231234");
        controlador.pause().stop().destroy();
        // A new screen restores the typed name and phone from that draft.
        PreRegistroBaseActivity otra = abrir();
        assertEquals("Lucía", ((EditText) otra.findViewById(R.id.et_nombre)).getText().toString());
        assertEquals("0991231234", ((EditText) otra.findViewById(R.id.et_celular)).getText().toString());
    }
}

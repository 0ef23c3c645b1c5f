/*
 * Exercises the pirate-taxi report form end to end: the screen asks for a photo on opening, the
 * test writes a JPEG where the camera intent asked, and the form then sends plate, colour,
 * comment, position and photo. conFoto brings every test to that point, and llenar fills the
 * fields and submits, so outcomes show as toasts, dialogs or the server's denuncia records. The
 * camera is registered in the @Before method, ahead of conFoto, so the capture intent resolves.
 */
package com.solnevel.conductor.vista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.solnevel.conductor.Entorno;
import com.solnevel.conductor.R;
import com.solnevel.conductor.presentador.Presenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** The report of a pirate taxi with its photo. */
@RunWith(RobolectricTestRunner.class)
public class DenunciaTest {

    @Before
    public void camara() {
        // Registers an activity for ACTION_IMAGE_CAPTURE so the package manager finds a camera
        // when the screen asks for one.
        ResolveInfo camara = new ResolveInfo();
        camara.activityInfo = new ActivityInfo();
        camara.activityInfo.packageName = "com.camara";
        camara.activityInfo.name = "Camara";
        shadowOf(Entorno.app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camara);
    }

    /** The screen opens the camera; the test is the camera, writing the photo where it was asked to. */
    private FormularioDenunciaActivity conFoto() throws Exception {
        Entorno.conectado(1, 11, 1, -3.9950, -79.2050);
        FormularioDenunciaActivity pantalla = Robolectric.buildActivity(FormularioDenunciaActivity.class).setup().get();
        // The first activity the screen starts must be the camera.
        Intent camara = shadowOf(pantalla).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
        // The photo goes to the path the screen put in EXTRA_OUTPUT, where it reads it back.
        File foto = new File(camara.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
        try (FileOutputStream salida = new FileOutputStream(foto)) {
            // A 64 by 48 JPEG at quality 90 gives the screen a file it can decode into a bitmap.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, salida);
        }
        // RESULT_OK makes the screen load the file; the bitmap check confirms it did.
        shadowOf(pantalla).receiveResult(camara, Activity.RESULT_OK, new Intent());
        assertNotNull(((BitmapDrawable) ((ImageView) pantalla.findViewById(R.id.img_denuncia)).getDrawable()).getBitmap());
        return pantalla;
    }

    private static void llenar(FormularioDenunciaActivity p, String placa, String color, String comentario) {
        ((EditText) p.findViewById(R.id.et_placa)).setText(placa);
        ((EditText) p.findViewById(R.id.et_color)).setText(color);
        ((EditText) p.findViewById(R.id.et_comentario)).setText(comentario);
        // In these tests btn_galeria is the button that submits the form.
        p.findViewById(R.id.btn_galeria).performClick();
    }

    @Test
    public void unaDenunciaCompletaLlegaConSuFotoYCierraConElAgradecimiento() throws Exception {
        FormularioDenunciaActivity pantalla = conFoto();
        llenar(pantalla, "PBX-0777", "Amarillo", "Cobra carreras sin permiso en el terminal");
        // Success shows an AlertDialog; by then the server must hold the plate, latitude -3.995
        // from the -3.9950 given to Entorno.conectado, and an uploaded photo path.
        Entorno.esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        String denuncias = Entorno.llamar("admin/registros", "tipo", "denuncia");
        assertTrue(denuncias.contains("\"placa\":\"PBX-0777\""));
        assertTrue(denuncias.contains("\"lt\":\"-3.995\""));
        assertTrue(denuncias.contains("\"foto\":\"archivos/"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Entorno.esperar(pantalla::isFinishing);
    }

    @Test
    public void sinRedSeCierraLaEsperaYSeAvisa() throws Exception {
        FormularioDenunciaActivity pantalla = conFoto();
        // The presenter is private, so it is reached by reflection and pointed at Entorno.SIN_RED
        // before submitting.
        Field presentador = FormularioDenunciaActivity.class.getDeclaredField("reportarPirataPresentador");
        presentador.setAccessible(true);
        ((Presenter) presentador.get(pantalla)).cambioIpPresenter(Entorno.SIN_RED);
        llenar(pantalla, "PBX-0777", "Amarillo", "Cobra carreras sin permiso en el terminal");
        Entorno.esperar(() -> "No se puede enviar la denuncia intente nuevamente.".equals(ShadowToast.getTextOfLatestToast()));
        // The failure toast shows and the wait dialog is closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cadaCampoCortoYLaFaltaDeFotoSeRechazan() throws Exception {
        FormularioDenunciaActivity pantalla = conFoto();
        // Each row is plate, colour, comment and the toast expected, with one field at fault per
        // row.
        String[][] casos = {{"", "Rojo", "Comentario largo", "Ingrese una placa para continuar."},
                {"PBX", "Rojo", "Comentario largo", "Ingrese una placa válida."},
                {"PBX-0777", "Ro", "Comentario largo", "Ingrese un color válido."},
                {"PBX-0777", "Rojo", "Corto", "El mínimo de caracteres permitidos son diez.."}};
        // The same screen and photo are reused, so each row fails only on its own field.
        for (String[] caso : casos) {
            llenar(pantalla, caso[0], caso[1], caso[2]);
            assertEquals(caso[3], ShadowToast.getTextOfLatestToast());
        }
        // btn_camara opens the gallery picker on external images.
        pantalla.findViewById(R.id.btn_camara).performClick();
        Intent elegir = shadowOf(pantalla).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, elegir.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, elegir.getData());
        // An OK result with no data leaves no usable image, so the next full submit is refused for
        // the missing file.
        shadowOf(pantalla).receiveResult(elegir, Activity.RESULT_OK, new Intent());
        llenar(pantalla, "PBX-0777", "Rojo", "Comentario largo");
        assertEquals("Sin archivo de imagen no se puede enviar la denuncia.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void salirPideConfirmacion() throws Exception {
        FormularioDenunciaActivity pantalla = conFoto();
        // Back opens a confirmation; the screen closes only after its positive button.
        pantalla.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog salir = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(!pantalla.isFinishing());
        salir.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Entorno.esperar(pantalla::isFinishing);
    }
}

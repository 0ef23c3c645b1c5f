/*
 * Runs one whole chat for an accepted request with estadoChat 2, playing the client's side through
 * server calls such as cliente/chat and cliente/abordo. The message list's adapter count is the
 * running tally, climbing 1, 2, 4, 5 as texts, a quick reply and an audio are added. What the
 * driver sends is checked in the server's cliente/mensajes text through enElChat. The steps must
 * keep their order, since each count includes every earlier message.
 */
package com.solnevel.conductor.vista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solnevel.conductor.Entorno;
import com.solnevel.conductor.R;
import com.solnevel.conductor.modelo.Solicitud;
import com.solnevel.conductor.service.ServicioSockets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** The chat with the client of the attended request. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Substring match on the raw response, so texto must follow the server's field order and
     * escaping, as in "\"m\":\"...\",\"t\":1".
     */
    private static boolean enElChat(int idSolicitud, String texto) {
        return Entorno.llamar("cliente/mensajes", "idSolicitud", idSolicitud).contains(texto);
    }

    @Test
    public void elChatMuestraEnviaYRecibeMensajesYAudiosYSeCierraConElViaje() throws Exception {
        ServicioSockets servicio = Entorno.conectado(1, 11, 1, -3.9950, -79.2050);
        Solicitud solicitud = SolicitudesTest.aceptada(servicio, "idCiudad", 1, "nombresCliente", "Ana Torres",
                "latitud", -3.9990, "longitud", -79.2050, "callePrincipal", "Sucre", "estadoChat", 2);
        int id = solicitud.getIdSolicitud();
        // The client's message is sent before the screen is built; the list must still show it as
        // its only row.
        Entorno.llamar("cliente/chat", "idSolicitud", id, "m", "Hola, estoy en la puerta");

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        ListView mensajes = chat.findViewById(R.id.messagesContainer);
        Entorno.esperar(() -> mensajes.getAdapter().getCount() == 1);
        // Rendering row 0 with no view to reuse yields the text the row actually shows.
        assertEquals("Hola, estoy en la puerta",
                ((TextView) mensajes.getAdapter().getView(0, null, mensajes).findViewById(R.id.tv_mensaje)).getText().toString());

        EditText texto = chat.findViewById(R.id.messageEdit);
        // A message of spaces goes first; it must neither add a row nor reach the server, so the
        // count goes straight to 2.
        texto.setText("   ");
        chat.findViewById(R.id.chatSendButton).performClick();
        texto.setText("Voy en camino, 3 minutos");
        chat.findViewById(R.id.chatSendButton).performClick();
        Entorno.esperar(() -> mensajes.getAdapter().getCount() == 2);
        assertTrue(enElChat(id, "\"m\":\"Voy en camino, 3 minutos\",\"t\":1"));
        assertFalse(enElChat(id, "\"m\":\"   \""));

        // The quick-reply menu opens a dialog whose first item sends str_estoy_camino, the third
        // row before the client's next message makes 4.
        shadowOf(chat).clickMenuItem(R.id.menu_mensajes);
        ListView respuestas = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        respuestas.performItemClick(null, 0, 0);
        Entorno.esperar(() -> enElChat(id, chat.getString(R.string.str_estoy_camino)));

        Entorno.llamar("cliente/chat", "idSolicitud", id, "m", "¿Cuánto falta?");
        Entorno.esperar(() -> mensajes.getAdapter().getCount() == 4);

        // Granted before the long press that starts the recording.
        shadowOf(Entorno.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.btn_audio).performLongClick();
        // The recorder is private, so it is fetched by reflection now to check its state after
        // release.
        Field campo = ChatActivity.class.getDeclaredField("mediaRecorder");
        campo.setAccessible(true);
        MediaRecorder grabadora = (MediaRecorder) campo.get(chat);
        // Four bytes are written where the screen names its audio file, so the file exists when
        // the recording ends.
        File grabacion = new File(ChatActivity.path + chat.nameAudio);
        grabacion.getParentFile().mkdirs();
        Files.write(grabacion.toPath(), new byte[]{1, 2, 3, 4});
        // Releasing the button ends the recording; the server must then list an "a" path under
        // archivos/, the recorder must be released and the audio adds row 5.
        chat.findViewById(R.id.btn_audio).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Entorno.esperar(() -> enElChat(id, "\"a\":\"archivos/"));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(grabadora).getState());
        Entorno.esperar(() -> mensajes.getAdapter().getCount() == 5);

        // The client boarding shows a dialog that keeps the chat open until its positive button is
        // pressed.
        Entorno.llamar("cliente/abordo", "idSolicitud", id);
        Entorno.esperar(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && "El cliente está a bordo.".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        assertFalse(chat.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Entorno.esperar(chat::isFinishing);
    }
}

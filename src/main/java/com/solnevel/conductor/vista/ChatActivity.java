/*
 * Runs the chat screen for the request held by the bound socket service. Once the connection is
 * up, it registers with the service, asks for the messages and sets which of the text and audio
 * buttons show from the request's chat state. Each message list delivered to mensajesUsuario
 * replaces the list on screen, and text is sent with enviarChat. Audio is recorded while the audio
 * button is long-pressed and sent when it is released. The static estadoChat is true from onResume
 * until onStop while bound, and several service callbacks close the screen.
 */
package com.solnevel.conductor.vista;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.solnevel.conductor.R;
import com.solnevel.conductor.adaptadoreslista.ChatAdapter;
import com.solnevel.conductor.adaptadoreslista.ListAdapterMensajes;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.interfaces.OnComunicacionSocketMensajeria;
import com.solnevel.conductor.modelo.ChatMessage;
import com.solnevel.conductor.modelo.ModeloItemMensaje;
import com.solnevel.conductor.modelo.Solicitud;

import java.util.ArrayList;

public class ChatActivity extends BaseConexionService implements OnComunicacionSocketMensajeria {
    /**
     * Root of external storage plus a slash; the long-press handler records to this prefix joined
     * with the file name the service gives.
     */
    public static final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    /**
     * Request code that onRequestPermissionsResult matches to tell the user whether audio can now
     * be sent.
     */
    private static final int MY_PERMISSIONS_REQUEST_AUDIO = 3;
    /**
     * Static, so it can be read without an instance: set true in onResume and back to false in
     * onStop when bound.
     */
    public static boolean estadoChat = false;
    private ChatAdapter adapter;
    private ListView messagesContainer;
    private EditText messageET;
    private ActionBar ab;
    private ImageButton sendBtn;
    private ImageButton btnAudio;
    /**
     * True only after MediaRecorder.start succeeded; the release handler calls stop and sends the
     * file only when it is set.
     */
    private boolean isPlay = false;
    private MediaRecorder mediaRecorder;
    String nameAudio;
    private Utilidades utilidades;
    private AlertDialog dialogMensajes;
    /**
     * Lets the text watcher swap the send and audio buttons; evaluarEstadoChat sets it from the
     * chat state, and it starts true.
     */
    private boolean isAudio = true;

    @Override
    public void conexionCompleta() {
        // Work that needs servicioSocket runs here, after the connection completes, rather than in
        // onCreate.
        super.conexionCompleta();
        registrarAcitvityServer(this, "ChatActivity");
        servicioSocket.obtenerMensajes();
        evaluarEstadoChat(servicioSocket.solicitudSeleccionada.getEstadoChat());

    }

    /**
     * Chooses the buttons from the request's chat state. For 0 nothing changes, so the send button
     * stays hidden as initControls left it. For 1 only text can be sent. For 2 both buttons show
     * and, with isAudio true, typing "hola" swaps to the send button and clearing it brings back
     * the audio button. Any other value hides the audio button and stops the swapping but leaves
     * the send button as it was.
     */
    private void evaluarEstadoChat(int estadoChat) {
        switch (estadoChat) {
            case 0:
                break;
            case 1:
                isAudio = false;
                sendBtn.setVisibility(View.VISIBLE);
                btnAudio.setVisibility(View.GONE);
                break;
            case 2:
                isAudio = true;
                sendBtn.setVisibility(View.VISIBLE);
                btnAudio.setVisibility(View.VISIBLE);
                break;
            default:
                isAudio = false;
                btnAudio.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The service fields are touched only while bound; this clears the service's new-message
        // flag and marks the chat as no longer in the foreground.
        if (mBound) {
            servicioSocket.isMensajeNuevo = false;
            estadoChat = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is repeated on every resume as well as in conexionCompleta.
        registrarAcitvityServer(this, "ChatActivity");
        estadoChat = true;
        utilidades.hideFloatingView(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flags let the chat appear over the lock screen and keep the screen on while it is
        // open.
        getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        setContentView(R.layout.activity_chat);

        btnAudio = findViewById(R.id.btn_audio);
        utilidades = new Utilidades();
        // Releasing the button ends a recording. stop and the send of the file named nameAudio run
        // only if start succeeded (isPlay). The recorder is then released and dropped so the next
        // long press builds a new one. If stop throws, nothing is sent and it is released too.
        btnAudio.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                try {
                    if (mediaRecorder != null) {
                        if (isPlay) {
                            mediaRecorder.stop();
                            servicioSocket.enviarAudio(nameAudio);
                        }
                        isPlay = false;
                        mediaRecorder.release();
                        mediaRecorder = null;
                    }
                } catch (RuntimeException ex) {
                    isPlay = false;
                    mediaRecorder.release();
                    mediaRecorder = null;
                }

            }
            // Returning false leaves the event to the button's own handling, which is what still
            // detects the long press.
            return false;
        });
        // Without the microphone permission, it asks for it and consumes the press, and nothing is
        // recorded. The user must long-press again after granting. With permission, the file name
        // comes from the service and recording starts at once.
        btnAudio.setOnLongClickListener(view -> {
            int permissionCheck = ActivityCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.RECORD_AUDIO);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ChatActivity.this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        MY_PERMISSIONS_REQUEST_AUDIO);
                return true;
            } else {
                nameAudio = servicioSocket.nameAudio();
                recordAudio(path + nameAudio);
            }
            return false;
        });
        initControls();
    }

    /**
     * Configures a new MediaRecorder that writes to path and starts it. isPlay becomes true only
     * if start does not throw, and the release handler relies on that before calling stop and
     * sending; a recording that can't start is told to the user.
     */
    public void recordAudio(String path) {
        // A fresh recorder for each recording; the release handler releases it and sets the field
        // to null.
        mediaRecorder = new MediaRecorder();
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Audio.Media.TITLE, path);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); //origen.
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT); //formato de salida del archivo.
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT); //encoder de salida.
        mediaRecorder.setAudioSamplingRate(16000);
        mediaRecorder.setAudioEncodingBitRate(256);
        mediaRecorder.setOutputFile(path);//path donde se guardara el audio.
        try {
            // A failed prepare is only logged; start then throws, the catch below shows the toast,
            // and isPlay stays false, so nothing is sent on release.
            mediaRecorder.prepare();//prepara las configuraciones a guardar.
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mediaRecorder.start();//empieza a grabar.
            isPlay = true;
        } catch (RuntimeException e) {
            Toast.makeText(this, "No se pudo grabar el audio.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Iniciacion de componenetes del activity
     */
    private void initControls() {
        // Starts empty; mensajesUsuario fills it with the full list from the service.
        adapter = new ChatAdapter(this, new ArrayList<>());

        /**
         messagesContainer es el id de la lista y el adaptador que tendra
         por estilo
         **/
        messagesContainer = findViewById(R.id.messagesContainer);
        messageET = findViewById(R.id.messageEdit); //es el cuadro de texto donde se escribe

        messagesContainer.setAdapter(adapter);
        sendBtn = findViewById(R.id.chatSendButton);
        // Hidden until evaluarEstadoChat or the text watcher shows it.
        sendBtn.setVisibility(View.GONE);

        sendBtn.setOnClickListener(v -> {
            // Empty and whitespace-only text are both ignored. Only the trimmed text is sent, and
            // clearing the field fires afterTextChanged, which brings the audio button back while
            // isAudio holds.
            if (TextUtils.isEmpty(messageET.getText().toString())) {
                return;
            }
            if (messageET.getText().toString().trim().equals("")) {
                return;
            }

            servicioSocket.enviarChat(messageET.getText().toString().trim());
            messageET.setText("");
        });

        messageET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With isAudio false, typing never changes the buttons, so state 1 keeps only the
                // send button.
                if (isAudio) {
                    if (!messageET.getText().toString().isEmpty()) {
                        sendBtn.setVisibility(View.VISIBLE);
                        btnAudio.setVisibility(View.GONE);
                    } else {
                        sendBtn.setVisibility(View.GONE);
                        btnAudio.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    /**
     * Scroll lo mueve a la posicion maxima
     */
    private void scroll() {
        // Selects the last row so the newest message is visible; getCount() minus one is the last
        // index.
        messagesContainer.setSelection(messagesContainer.getCount() - 1);
    }

    @Override
    public void clienteAbordo(String mensaje, Solicitud solicitudTemporal) {
        // The dialog is built on the UI thread, and it can't be dismissed by back or touch
        // outside, so the screen closes only through ACEPTAR.
        runOnUiThread(() -> {
            // The notice stays on this activity, which finishes once it is accepted.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(mensaje).setCancelable(false).setTitle("AVISO").setPositiveButton("ACEPTAR",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            finish();
                        }
                    });

            builder.show();
        });
    }

    @Override
    public void clienteFinCarrera(String mensaje, String procedencia) {
        runOnUiThread(() -> {
            finish();
            Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_LONG).show();
        });
    }

    @Override
    public void mensajesUsuario(ArrayList<ChatMessage> listaMensajes) {
        runOnUiThread(() -> {
            // The whole list is replaced on each delivery, not appended, so the service always
            // sends the full conversation; it then scrolls to the newest entry.
            adapter.removeAll();
            adapter.notifyDataSetChanged();
            adapter.add(listaMensajes);
            adapter.notifyDataSetChanged();
            scroll();
        });
    }

    @Override
    public void clienteAceptoTiempo(boolean esError, Solicitud solicitudTemporal, String mensaje) {
        // All arguments are ignored; the screen just closes on the UI thread.
        runOnUiThread(this::finish);
    }

    @Override
    public void clienteCancelo() {
        // Unlike the other callbacks, this one calls finish directly, not through runOnUiThread.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the chat at once and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // Captura el evento al presionar el boton"atras".
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chat, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // The messages item opens the quick-reply dialog; the home arrow closes the screen.
        if (id == R.id.menu_mensajes) {
            dialogoMensajes();
            return true;
        }
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // The result only shows a toast; recording does not start until the next long press.
            case MY_PERMISSIONS_REQUEST_AUDIO: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new Utilidades().customToast(ChatActivity.this, getString(R.string.msj_ahora_puedes_enviar_audios));
                } else {
                    new Utilidades().customToast(ChatActivity.this, getString(R.string.msj_no_puede_enviar_audios));
                }
            }
            break;
        }
    }

    public void dialogoMensajes() {
        // The dialog is built only when utilidades.isVerificarDialogo accepts the current
        // dialogMensajes.
        if (utilidades.isVerificarDialogo(dialogMensajes)) {

            final ArrayList<ModeloItemMensaje> arrayList = new ArrayList<>();

            LayoutInflater inflater = (LayoutInflater) getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.item_seleccionar_mensaje, null, false);
            ListView lvMensajes = v.findViewById(R.id.listView);
            // The order item is added first and only when bound for a pedido, so the positions
            // shift. With it there are five items and position 1 is str_estoy_camino; without it
            // there are four and position 0 is. The click handler indexes this same list, so the
            // tapped row and the sent text always match.
            if (mBound && servicioSocket.solicitudSeleccionada.isPedido()) {
                arrayList.add(new ModeloItemMensaje(getString(R.string.str_pedido_preparacion)));
            }
            arrayList.add(new ModeloItemMensaje(getString(R.string.str_estoy_camino)));
            arrayList.add(new ModeloItemMensaje(getResources().getString(R.string.mensaje_chat_tres)));
            arrayList.add(new ModeloItemMensaje(getString(R.string.str_espere_por_favor)));
            arrayList.add(new ModeloItemMensaje(getString(R.string.str_mas_tiempo)));
            lvMensajes.setOnItemClickListener((parent, view, position, id) -> {
                // When unbound, a tap sends nothing and the dialog stays open.
                if (!mBound) {
                    return;
                }
                servicioSocket.enviarChat(arrayList.get(position).getMensaje());
                dialogMensajes.dismiss();
            });
            ListAdapterMensajes adapter = new ListAdapterMensajes(this,
                    R.layout.item_seleccionar_mensaje, arrayList);
            lvMensajes.setAdapter(adapter);

            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setView(v);
            adb.setCancelable(true);
            // The shown dialog is kept so the item click handler can dismiss it.
            dialogMensajes = adb.show();
        }
    }

}

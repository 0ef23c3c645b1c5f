/*
 * Runs a form that reports a vehicle with a photo, plate, color, comment and position, and sends
 * the report in two steps through ReportarPirataPresentador. The camera opens as soon as the form
 * appears; a picture can also be picked from the gallery. Either way, onActivityResult turns it
 * into bitmapGloabal and sets isImagenSeleccionada. The send button validates the fields, reads
 * the last known location and sends the text data. When repsuestaDenuncia gets an accepted answer,
 * the bitmap is written to a file and uploaded with the returned id, and respuestaFoto ends the
 * flow. The wait dialog in pDialog is shown while each request is pending and closed when its
 * callback arrives.
 */
package com.solnevel.conductor.vista;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.TratarImagenesGiro;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.interfaces.OnComunicacionReportarPirata;
import com.solnevel.conductor.presentador.ReportarPirataPresentador;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the presenter's callback target: repsuestaDenuncia receives the answer to the text
 * data and respuestaFoto the answer to the photo upload.
 */
public class FormularioDenunciaActivity extends AppCompatActivity implements OnComunicacionReportarPirata {

    private static final String TAG = FormularioDenunciaActivity.class.getName();
    /**
     * Request codes that tell onActivityResult whether the result came from the camera or from the
     * gallery picker.
     */
    private static final int TAKE_PICTURE = 1;
    private static final int SELECT_PICTURE = 2;
    private ReportarPirataPresentador reportarPirataPresentador;
    /**
     * A "file:" URI string for the file last made by createImageFile. The camera result is decoded
     * from it, and persistImage overwrites it when it creates its own file.
     */
    private String mCurrentPhotoPath;
    private SharedPreferences preferences;
    private Button btnEnviarDenuncia, btnCamara, btnGaleria;
    private ImageView imgDenuncia;
    /**
     * The last decoded image, from either source. It is encoded again and uploaded only after the
     * report is accepted.
     */
    private Bitmap bitmapGloabal;
    private ProgressDialog pDialog;
    /**
     * The gate for sending. It is true only after a camera or gallery image was decoded into a
     * non-null bitmap.
     */
    private boolean isImagenSeleccionada = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formulario_denuncia);
        btnEnviarDenuncia = findViewById(R.id.btn_enviar_denuncia);
        btnCamara = findViewById(R.id.btn_camara);
        btnGaleria = findViewById(R.id.btn_galeria);
        imgDenuncia = findViewById(R.id.img_denuncia);
        // The "login" preferences supply idUsuario and idVehiculo for the report; both default to
        // 0 when absent.
        preferences = getSharedPreferences("login", MODE_PRIVATE);
        reportarPirataPresentador = new ReportarPirataPresentador(this, this);
        // Opens the camera at once, so taking the photo is the first step of the form.
        tomarFoto();
        btnEnviarDenuncia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite its name, this button retakes the photo: it clears the shown image and
                // relaunches the camera.
                tomarFoto();
            }
        });

        btnCamara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any previous image and photo path before picking from the shared media
                // store, so a stale capture cannot be sent.
                isImagenSeleccionada = false;
                imgDenuncia.setImageBitmap(null);
                mCurrentPhotoPath = null;
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, SELECT_PICTURE);
            }
        });
        btnGaleria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and stop at the first failure, which focuses the field
                // where one applies. The order is image, plate, color and comment. A missing image
                // also reopens the camera. The empty checks use untrimmed text, so "   " passes
                // them but then fails the trimmed length check. For example, a plate of " ABC12 "
                // trims to 5 characters and is rejected as invalid.
                if (!isImagenSeleccionada) {
                    Toast.makeText(getApplicationContext(), "Sin archivo de imagen no se puede enviar la denuncia.", Toast.LENGTH_SHORT).show();
                    tomarFoto();
                    return;
                }
                if (getEtPlaca().getText().toString().isEmpty()) {
                    getEtPlaca().requestFocus();
                    Toast.makeText(getApplicationContext(), "Ingrese una placa para continuar.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (getEtPlaca().getText().toString().trim().length() < 6) {
                    getEtPlaca().requestFocus();
                    Toast.makeText(getApplicationContext(), "Ingrese una placa válida.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (getEtColor().getText().toString().isEmpty()) {
                    getEtColor().requestFocus();
                    Toast.makeText(getApplicationContext(), "Ingrese el color para continuar.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (getEtColor().getText().toString().trim().length() < 3) {
                    getEtColor().requestFocus();
                    Toast.makeText(getApplicationContext(), "Ingrese un color válido.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (getEtComentario().getText().toString().trim().length() < 10) {
                    getEtComentario().requestFocus();
                    Toast.makeText(getApplicationContext(), "El mínimo de caracteres permitidos son diez..", Toast.LENGTH_SHORT).show();
                    return;
                }
                LocationManager mgr = (LocationManager) getSystemService(LOCATION_SERVICE);
                // The form stops here only when none of the fine, coarse or background location
                // permissions is granted; any single grant lets the send go on.
                if (ActivityCompat.checkSelfPermission(FormularioDenunciaActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(FormularioDenunciaActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(FormularioDenunciaActivity.this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Active los permisos de localización", Toast.LENGTH_LONG).show();
                    return;
                }
                // No fresh fix is requested. It takes the last known fix from GPS, then network,
                // then passive, and the result may be old or null.
                Location location = mgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null)
                    location = mgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location == null)
                    location = mgr.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                // Plate, color and comment are sent as typed, untrimmed. Without any fix, the
                // coordinates go out as 0.0, 0.0.
                if (location != null)
                    reportarPirataPresentador.getReportarPirata(preferences.getInt("idUsuario", 0), preferences.getInt("idVehiculo", 0), getEtPlaca().getText().toString(), getEtColor().getText().toString(), getEtComentario().getText().toString(), location.getLatitude(), location.getLongitude());
                else
                    reportarPirataPresentador.getReportarPirata(preferences.getInt("idUsuario", 0), preferences.getInt("idVehiculo", 0), getEtPlaca().getText().toString(), getEtColor().getText().toString(), getEtComentario().getText().toString(), 0.0, 0.0);
                // The dialog stays up until repsuestaDenuncia closes it. The retake button is
                // disabled here and enabled again only in the success dialog of respuestaFoto.
                mostrarDialogoEspera();
                btnEnviarDenuncia.setEnabled(false);
            }
        });
    }

    public void tomarFoto() {
        imgDenuncia.setImageBitmap(null);
        lanzarCamara(TAKE_PICTURE);
    }

    public void lanzarCamara(int request_code) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app can handle image capture, nothing is launched and no message is shown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            File imageFile = null;
            try {
                imageFile = createImageFile();
            } catch (IOException ex) {
                // A failure to create the file leaves imageFile null, so the camera is not
                // started.
                Log.i(TAG, "IOException");
            }
            if (imageFile != null) {
                Camera.Size resolucion = obtenerResolucion();
                // Uses the pixel count of the chosen resolution as the size-limit extra, e.g. 640
                // x 480 gives 307200; without a camera to ask, no limit is given.
                if (resolucion != null) {
                    // The limit is passed as an int, so a size above about 46000 x 46000 would
                    // overflow.
                    int calidad = resolucion.width * resolucion.height;
                    intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, calidad);
                }
                // The camera app writes the full photo into this file URI. onActivityResult reads
                // it back through mCurrentPhotoPath rather than through the returned intent.
                Uri fileUri = Uri.fromFile(imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, request_code);
            }
        }
    }

    // Picks the smallest supported picture size of the camera; null without a back camera or
    // while it is in use.
    public Camera.Size obtenerResolucion() {
        Camera mCamera;
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            return null;
        }
        // Returns null when the device has no back-facing camera.
        if (mCamera == null) return null;
        Camera.Parameters params = mCamera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPictureSizes();

        Camera.Size mSize = null;
        boolean isFirst = true;
        // A size replaces the current pick only when it is smaller in both width and height. For
        // example, with 1280x720, 640x480 and 800x400 in that order, 640x480 replaces 1280x720,
        // and 800x400 is skipped because 800 > 640.
        for (Camera.Size size : sizes) {
            if (isFirst) {
                mSize = size;
                isFirst = false;
            } else if (mSize.width > size.width && mSize.height > size.height)
                mSize = size;
        }

        // Releases the camera so the capture app launched right after can open it. An empty size
        // list returns null.
        mCamera.stopPreview();
        mCamera.release();
        return mSize;

    }

    private File createImageFile() throws IOException {
        // createTempFile adds generated characters after the millisecond-timestamp prefix, so
        // repeated calls get distinct files in the public Pictures directory.
        File image = File.createTempFile(
                "Ktaxi_conductor_denuncia" + new Date().getTime(),  /* prefix */
                ".jpg",         /* suffix */
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)      /* directory */
        );

        // The "file:" prefix lets Uri.parse in onActivityResult yield a file URI. Each call
        // replaces the previous path.
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Each getter looks the view up again on every call instead of caching it.
     */
    private EditText getEtPlaca() {
        return findViewById(R.id.et_placa);
    }

    private EditText getEtColor() {
        return findViewById(R.id.et_color);
    }

    private EditText getEtComentario() {
        return findViewById(R.id.et_comentario);
    }

    @Override
    public void repsuestaDenuncia(String respuesta) {
        // The wait dialog closes on every answer and opens again only while the photo is uploaded.
        // A null response, malformed JSON, a missing "en", any other value or a photo that can't
        // be written shows a retry message.
        ocultarDialogoEspera();
        if (respuesta != null) {
            try {
                JSONObject jsonObject = new JSONObject(respuesta);
                if (jsonObject.has("en")) {
                    if (jsonObject.getInt("en") == 1) {
                        // The accepted report triggers the photo step. The bitmap is written to a
                        // new file, which also updates mCurrentPhotoPath.
                        String rutaImagen = persistImage(bitmapGloabal);
                        if (rutaImagen != null) {
                            mostrarDialogoEspera();
                            // The server's "id" links the photo to the report. A missing "id"
                            // throws JSONException and lands in the retry toast below.
                            reportarPirataPresentador.bitmapExtrae(rutaImagen, String.valueOf(jsonObject.getInt("id")));
                        } else
                            Toast.makeText(this, "No se puede enviar la denuncia intente nuevamente.", Toast.LENGTH_LONG).show();
                    } else
                        Toast.makeText(this, "No se puede enviar la denuncia intente nuevamente.", Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(this, "No se puede enviar la denuncia intente nuevamente.", Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, "No se puede enviar la denuncia intente nuevamente.", Toast.LENGTH_LONG).show();
            }
        } else
            Toast.makeText(this, "No se puede enviar la denuncia intente nuevamente.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void respuestaFoto(String respuesta) {
        // Only "en" equal to 1 counts as success. Any other value, a missing "en" or malformed
        // JSON shows a retry toast and leaves the form open.
        ocultarDialogoEspera();
        try {
            JSONObject jsonObject = new JSONObject(respuesta);
            if (jsonObject.has("en")) {
                if (jsonObject.getInt("en") == 1) {
                    new AlertDialog.Builder(this).setMessage("Gracias por apoyar al reporte del transporte ilegal " + getString(R.string.str_pirata) + " trabajando por el taxismo legal").setTitle("Información").setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            btnEnviarDenuncia.setEnabled(true);
                            // Finishing here ends the flow after the user confirms the thank-you
                            // message.
                            finish();
                        }
                    }).show();
                } else {
                    Toast.makeText(this, "No se puede enviar la denuncia intente nuevamente.", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "No se puede enviar la denuncia intente nuevamente.", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            Toast.makeText(this, "No se puede enviar la denuncia intente nuevamente.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The wait dialog cannot be dismissed by the user and stays up until the report's or the
     * photo's response arrives.
     */
    public void mostrarDialogoEspera() {
        // Each call builds a new dialog and keeps only the newest one in pDialog, so
        // ocultarDialogoEspera closes only that one.
        pDialog = new ProgressDialog(FormularioDenunciaActivity.this);
        pDialog.setMessage("Enviando datos...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    public void ocultarDialogoEspera() {
        // Does nothing when no dialog was ever created or the current one is already closed.
        if (pDialog != null) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The Up button asks for confirmation instead of leaving at once, because leaving
                // discards the form.
                mensajeSalir("¿Desea salir del reporte de pirata?. Perderá toda la información registrada.");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void mensajeSalir(String m) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Only "Sí" closes the form, with a left slide animation; "No" just closes the dialog.
        builder.setMessage(m).setTitle("Alerta").setPositiveButton("Sí", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        // Skips showing the dialog when the activity is already finishing, since it would attach
        // to a window that is going away.
        if (!isFinishing())
            builder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is intercepted with the same confirmation as the Up button; other keys keep
        // their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mensajeSalir("¿Desea salir del reporte de pirata?. Perderá toda la información registrada.");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SELECT_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                // The picker returns a content URI for the chosen image, which TratarImagenesGiro
                // turns into the bitmap that is shown and kept.
                Uri selectedImageUri = data.getData();
                if (null != selectedImageUri) {
                    Bitmap bitmapRotado = null;
                    try {
                        bitmapRotado = new TratarImagenesGiro().handleSamplingAndRotationBitmap(getApplicationContext(), selectedImageUri);
                        bitmapGloabal = bitmapRotado;
                        imgDenuncia.setImageBitmap(bitmapRotado);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Only an image that could be decoded counts as selected.
                    isImagenSeleccionada = bitmapRotado != null;
                } else {
                    isImagenSeleccionada = false;
                    Toast.makeText(this, "No se selecciono ningun archivo de imagen", Toast.LENGTH_LONG).show();
                }
            }
            // After a cancel, isImagenSeleccionada stays false, because the pick button cleared it
            // before launching.
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, "No se seleccionó ningún archivo de imagen", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == TAKE_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                // On success, the photo sits in the file made by createImageFile, found through
                // mCurrentPhotoPath.
                if (mCurrentPhotoPath != null) {
                    Uri selectedImageUri = Uri.parse(mCurrentPhotoPath);
                    Bitmap bitmapRotado = null;
                    try {
                        bitmapRotado = new TratarImagenesGiro().handleSamplingAndRotationBitmap(this, selectedImageUri);
                        bitmapGloabal = bitmapRotado;
                        imgDenuncia.setImageBitmap(bitmapRotado);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Only an image that could be decoded counts as selected.
                    isImagenSeleccionada = bitmapRotado != null;
                } else {
                    isImagenSeleccionada = false;
                    Toast.makeText(this, "No se ha tomado ninguna imagen", Toast.LENGTH_LONG).show();
                }
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                // A cancel clears only the path; isImagenSeleccionada and bitmapGloabal keep their
                // earlier values.
                mCurrentPhotoPath = null;
                Toast.makeText(this, "No se ha tomado ninguna imagen", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 70 into a new file and returns that file's absolute
     * path for the upload, or null when the file can't be created or written.
     */
    private String persistImage(Bitmap bitmap) {
        File imageFile = null;
        try {
            imageFile = createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The try-with-resources closes the stream on every path. A false result from compress, or
        // any exception while writing, returns null.
        try (OutputStream os = new FileOutputStream(imageFile)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 70, os)) return null;
            os.flush();
        } catch (Exception e) {
            return null;
        }
        return imageFile.getAbsolutePath();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including each return from the camera, the gallery or the
        // photo flow.
        new Utilidades().hideFloatingView(this);
    }
}

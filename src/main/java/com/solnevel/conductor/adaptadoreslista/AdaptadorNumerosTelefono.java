/*
 * Builds one row per ItemTelefono, showing the contact's name with two actions. A WhatsApp button
 * opens a chat that is pre-filled with the device name and the current date and time. A call
 * button dials the number directly. getView inflates a fresh row on every call, and both handlers
 * look up the entry by the captured position when they are clicked. Before dialling, the row
 * notifies the OnComunicacionIniciarSesion listener given to the constructor.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.interfaces.OnComunicacionIniciarSesion;
import com.solnevel.conductor.modelo.ItemTelefono;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AdaptadorNumerosTelefono extends ArrayAdapter<ItemTelefono> {

    private AppCompatActivity context;
    ArrayList<ItemTelefono> datos;
    private OnComunicacionIniciarSesion onComunicacionIniciarSesion;
    private Utilidades utilidades;

    public AdaptadorNumerosTelefono(AppCompatActivity context, ArrayList<ItemTelefono> datos,
                                    OnComunicacionIniciarSesion onComunicacionIniciarSesion){

        super(context, R.layout.dialog_registro_dispositivo, datos);
        this.context = context;
        this.datos = datos;
        this.onComunicacionIniciarSesion = onComunicacionIniciarSesion;
        this.utilidades = new Utilidades();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Referenciamos el elemento a modificar y lo rellenamos
        View item = context.getLayoutInflater().inflate(R.layout.custom_item_numeros_telefono, null);

        // Referenciamos los botones del layout
        ImageView btnLlamar = (ImageView) item.findViewById(R.id.btn_llamar);
        ImageView btnWhatsapp = (ImageView) item.findViewById(R.id.btn_whatsapp);
        btnLlamar.setTag(position);

        // When the phone equals this one fixed number, only the call button is hidden; WhatsApp
        // stays available, subject to its own length check.
        if (datos.get(position).getTelefono().equals("+593900000000")) {
            btnLlamar.setVisibility(View.GONE);
        } else{
            btnLlamar.setVisibility(View.VISIBLE);
        }

        btnWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendario = Calendar.getInstance();
                // The current moment is formatted in the device's default time zone, giving text
                // shaped like YYYY-MM-DD HH:MM:SS for the message.
                SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String selectedDateStr = date.format(calendario.getTime());
                // The length check counts every character, including a leading +, so a 9-character
                // string shows the invalid-number toast and a 10-character one goes on.
                if (datos.get(position).getTelefono().length() >= 10) {
                    // Without the WhatsApp package installed, only a toast is shown and no intent
                    // is started.
                    if (utilidades.estaInstaladaAplicacion("com.whatsapp", context)){
                        String mensaje = "*Datos del dispositivo:* "+ utilidades.getDeviceName()+"\n" +
                                "*Fecha y hora:* "+selectedDateStr;
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        String url = "whatsapp://send?phone=" + datos.get(position).getTelefono() + "&text=" + mensaje;
                        sendIntent.setData(Uri.parse(url));
                        context.startActivity(sendIntent);
                    }else{
                        Toast.makeText(context, "Usted no tiene instalado whatsapp",Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(context, "El número que intenta enviar el mensaje no es válido.",Toast.LENGTH_LONG).show();
                }
            }
        });
        btnLlamar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + datos.get(position).getTelefono()));
                // CALL_PHONE is checked on each click; without it a toast is shown and the method
                // returns, so the listener is not notified and no call starts.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, "No se puede llamar debe activar los permisos.", Toast.LENGTH_LONG).show();
                    return;
                }
                // The listener is told about the call before the dialling activity starts.
                onComunicacionIniciarSesion.clickItemLlamar();
                context.startActivity(call);
            }
        });
        // Referenciamos el TextView correspondiente del layout y rellenamos con el texto
        TextView tvNombre = (TextView) item.findViewById(R.id.tv_nombre_cliente);
        tvNombre.setText(datos.get(position).getNombre());

        return item;
    }


}

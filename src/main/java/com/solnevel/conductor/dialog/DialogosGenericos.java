/*
 * Builds the app's modal dialogs: an about screen, a terms-acceptance prompt, a request detail
 * card with an embedded map, a support contact dialog and a confirmation that sends a socket
 * event. Each public method inflates its own layout and wires click listeners. Most methods show
 * their dialog themselves, but the request detail method returns an unshown Dialog for the caller
 * to show. Results go back to callers through the two nested callback interfaces. The only shared
 * state is mapFragment, which mostrarInformaciosnUsuario looks up in the activity and which that
 * dialog's listeners later remove from the activity's fragment manager.
 */
package com.solnevel.conductor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.modelo.Destino;
import com.solnevel.conductor.modelo.Solicitud;
import com.solnevel.conductor.service.ServicioSockets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogosGenericos {
    private static final String TAG = DialogosGenericos.class.getSimpleName();

    private static final int MY_PERMISSIONS_REQUEST_CALL = 3;


    /**
     * Set on every call to mostrarInformaciosnUsuario and read later by that dialog's detach and
     * map-button listeners. A second call before the first dialog closes therefore changes which
     * fragment the earlier listeners remove.
     */
    public SupportMapFragment mapFragment;
    /**
     * True when the text is empty after trimming, so a whitespace-only field counts as empty; the
     * literal "NONE" does not.
     */
    private boolean isCampoVacio(TextView textView) {
        return textView.getText().toString().trim().equals("");
    }

    /**
     * Shows the about dialog right away. The two links open the URIs that Utilidades returns,
     * using ACTION_VIEW, and the Accept button is the only way to close the dialog.
     */
    public void mostrarAcercaDe(final Context context){
        final Utilidades utilidades = new Utilidades();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the AlertDialog attaches the view itself through
        // setView.
        View view = inflater.inflate(R.layout.dialog_informacion_aplicacion, null,
                false);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        TextView tvInfoVersion = view.findViewById(R.id.tv_info_version);
        TextView txtTerminos = view.findViewById(R.id.txt_terminos);
        TextView txtPoliticas = view.findViewById(R.id.txt_politicas);


        txtTerminos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URI is fetched when the link is tapped, not when the dialog is built.
                Uri uri = Uri.parse(utilidades.obtenerTerminos());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });

        txtPoliticas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(utilidades.obtenerPoliticas());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });

        tvInfoVersion.setText("Version: " + new Utilidades().obtenerVersion(context));
        alertDialog.setView(view);
        // Back press and outside taps do not close this dialog; only the positive button dismisses
        // it.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(context.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Shows a non-cancellable terms dialog and returns it; the callback receives true only when the
     * checkbox is ticked, and false on cancel, and the dialog closes itself in both cases.
     */
    public AlertDialog terminosCondiciones(final Context context, final OnComunicacionTerminosCondiciones onComunicacionTerminosCondiciones) {

        Utilidades utilidades = new Utilidades();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_terminos_condiciones, null, false);
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // One-element array so the button listeners, created before the dialog exists, can reach
        // the dialog that is assigned at the create step further down.
        final AlertDialog[] dialogo = new AlertDialog[1];

        final CheckBox chkTerminoCondiciones = view.findViewById(R.id.chk_termino_condiciones);
        TextView tvTerminosCondiciones = view.findViewById(R.id.tv_terminos_condiciones);

        // Utilidades restyles the label text. The click listener below opens the same fixed
        // address wherever on the label the tap lands.
        utilidades.subrayarTextoConAcciones(tvTerminosCondiciones.getText().toString(), tvTerminosCondiciones);
        tvTerminosCondiciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("http://www.empresa.example/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });


        view.findViewById(R.id.btn_aceptar_terminos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unticked box keeps the dialog open and only shows a toast, so this button
                // never reports false to the callback.
                if (chkTerminoCondiciones.isChecked()) {
                    // The dialog is dismissed before the callback runs, so the callback always
                    // sees it already closing.
                    dialogo[0].dismiss();
                    onComunicacionTerminosCondiciones.respuestaTerminosCondiciones(true);
                } else {
                    Toast.makeText(context, "Usted debe seleccionar que acepta los t\u00e9rminos y condiciones para continuar.", Toast.LENGTH_LONG).show();
                }
            }
        });

        view.findViewById(R.id.btn_cancelar_terminos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogo[0].dismiss();
                onComunicacionTerminosCondiciones.respuestaTerminosCondiciones(false);
            }
        });

        alertDialog.setView(view);
        alertDialog.setCancelable(false);
        // create has to run before any button tap, because both listeners dereference dialogo[0].
        dialogo[0] = alertDialog.create();
        dialogo[0].show();
        return dialogo[0];
    }

    /**
     * Fills the request detail layout from solicitudSeleccionada and returns the created dialog
     * without showing it, so the caller must call show. jsonDirecciones may override the four
     * address field labels; it must not be null, because its length is read. The map button hands
     * control to onComunicacionCliente.mostrarCliente and then removes the map fragment.
     */
    public Dialog mostrarInformaciosnUsuario(final AppCompatActivity activity,
                                             final Context context,
                                             final Solicitud solicitudSeleccionada,
                                             String jsonDirecciones,
                                             final OnComunicacionCliente onComunicacionCliente) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AlertDialog.Builder dialogo = new AlertDialog.Builder(context);
        View view = inflater.inflate(R.layout.dialog_informacion_solicitud, null, false);

        TextView tv_cliente = view.findViewById(R.id.tvCliente);
        final TextView tv_codigo = view.findViewById(R.id.tv_codigo);
        final TextView tv_codigoDos = view.findViewById(R.id.tv_codigo_dos);
        TextView tv_encabezado = view.findViewById(R.id.tv_encabezado);
        LinearLayout fondoLayaut = view.findViewById(R.id.fondoLayout);
        final TextView tv_call_pricipal = view.findViewById(R.id.tv_calle_principal);
        final TextView et_calle_principal = view.findViewById(R.id.etCallePrincipal);
        final TextView et_interseccion = view.findViewById(R.id.et_intersecion);
        final TextView tv_interseccion = view.findViewById(R.id.tv_interseccion);
        final TextView et_Barrio = view.findViewById(R.id.et_barrio);
        final TextView tv_Barrio = view.findViewById(R.id.tv_barrio);
        final TextView et_Referencia = view.findViewById(R.id.et_referencia);
        final TextView tv_Referencia = view.findViewById(R.id.tv_referencia);
        LinearLayout ly_layaut_info_pedido = view.findViewById(R.id.layaut_info_pedido);
        TextView tv_lugar_compra = view.findViewById(R.id.tv_lugar_compra);
        TextView tv_lugar_inicio = view.findViewById(R.id.tv_lugar_inicio);
        TextView tv_info_pedido_enca = view.findViewById(R.id.tv_info_pedido_enca);
        TextView tv_info_pedido = view.findViewById(R.id.tv_info_pedido);
        Button btn_ubic_mapa = view.findViewById(R.id.btn_ubicar_mapa);
        LinearLayout ly_destino_ld = view.findViewById(R.id.ly_destino_ld);

        // Only the first Destino in the list is shown. When the list is null or empty, the whole
        // destination block is hidden instead.
        if (solicitudSeleccionada.getlD() != null
                && solicitudSeleccionada.getlD().size() > 0) {
            TextView tv_destino_barrio = view.findViewById(R.id.tv_destino_barrio);
            TextView tv_destino_calle_principal = view.findViewById(R.id.tv_destino_calle_principal);
            TextView tv_destino_barrio_calle_secundaria = view.findViewById(R.id.tv_destino_barrio_calle_secundaria);
            TextView tv_destino_refencia = view.findViewById(R.id.tv_destino_refencia);
            Destino destino = solicitudSeleccionada.getlD().get(0);
            // Each part appears only when it is non-empty, with its own prefix. For example,
            // neighbourhood "Centro", an empty main street, secondary street "Sucre" and an empty
            // reference give "Barrio. Centro CS. Sucre". The getters must return non-null strings,
            // because isEmpty is called on each of them.
            String tvBarrio = destino.getDesBar().isEmpty() ? "" : "Barrio. " + destino.getDesBar();
            String tvCallePrincipal = destino.getDesCp().isEmpty() ? "" : " CP. " + destino.getDesCp();
            String tvCalleSegundaria = destino.getDesCs().isEmpty() ? "" : " CS. " + destino.getDesCs();
            String tvRefencia = destino.getDesRef().isEmpty() ? "" : " RF. " + destino.getDesRef();
            tv_destino_barrio.setText(tvBarrio + tvCallePrincipal + tvCalleSegundaria + tvRefencia);
            tv_destino_calle_principal.setText(destino.getDesCp());
            tv_destino_barrio_calle_secundaria.setText(destino.getDesCs());
            tv_destino_refencia.setText(destino.getDesRef());


            TextView tv_destino_costo = view.findViewById(R.id.tv_destino_costo);
            TextView tv_destino_tiempo = view.findViewById(R.id.tv_destino_tiempo);
            TextView tv_destino_distancia = view.findViewById(R.id.tv_destino_distancia);


            // Cost and distance are converted with toString, and the distance gets a " Km" suffix.
            // If the distance is a Double 3.5, the text reads "3.5 Km".
            tv_destino_costo.setText(destino.getDesC().toString());
            tv_destino_tiempo.setText(destino.getDesT());
            tv_destino_distancia.setText(destino.getDesDis().toString().concat(" Km"));
        } else {
            ly_destino_ld.setVisibility(View.GONE);
        }


        // Looked up in the activity's fragment manager, not in one owned by the dialog. The
        // fragment must therefore already be registered with the activity under R.id.map_dialog.
        mapFragment = (SupportMapFragment) activity
                .getSupportFragmentManager().findFragmentById(R.id.map_dialog);

        if (mapFragment != null) {
            // The map view is hidden here, but the async callback below still places the marker
            // and sets up the camera and UI settings.
            mapFragment.getView().setVisibility(View.GONE);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // The marker and camera are centred on the request's own coordinates at zoom
                    // 17 with no tilt, and the marker snippet carries the client's name. Zoom
                    // gestures, compass, zoom buttons and the map toolbar are all turned off.
                    LatLng oLatLng = new LatLng(solicitudSeleccionada.getLatitud(),
                            solicitudSeleccionada.getLongitud());
                    googleMap.addMarker(new MarkerOptions().position(
                            oLatLng).title("Cliente").icon(BitmapDescriptorFactory.fromBitmap(
                            BitmapFactory.decodeResource(context.getResources(),
                                    R.mipmap.ic_user_map_osm))).snippet(solicitudSeleccionada.getNombresCliente()));
                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().
                            target(oLatLng).zoom(17).tilt(0).build()));

                    googleMap.getUiSettings().setZoomGesturesEnabled(false);
                    googleMap.getUiSettings().setCompassEnabled(false);
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setMapToolbarEnabled(false);
                }
            });
        } else {
            Toast.makeText(context, "Error - Map Fragment was null!!",
                    Toast.LENGTH_SHORT).show();
        }

        tv_codigo.setVisibility(View.VISIBLE);
        tv_codigoDos.setVisibility(View.VISIBLE);
        // A non-zero order id takes priority and is shown in both code labels; otherwise both show
        // the request id. For example, order 0 and request 42 display "42" twice.
        if (solicitudSeleccionada.getIdPedido() != 0) {
            tv_codigo.setText(String.valueOf(solicitudSeleccionada.getIdPedido()));
            tv_codigoDos.setText(String.valueOf(solicitudSeleccionada.getIdPedido()));
        } else {
            tv_codigo.setText(String.valueOf(solicitudSeleccionada.getIdSolicitud()));
            tv_codigoDos.setText(String.valueOf(solicitudSeleccionada.getIdSolicitud()));
        }

        // When there is no request id the header is switched to the address string and the
        // background colour changes; the label assignment below then keeps it.
        if (solicitudSeleccionada.getIdSolicitud() == 0) {
            tv_call_pricipal.setText(context.getString(R.string.str_direccion));
            fondoLayaut.setBackgroundResource(R.color.plomo_cambio);
        }

        // Because this dialog is cancelable, detach also happens on back press or an outside tap,
        // not only on dismiss.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                try {
                    // Committing after the activity has saved its state throws
                    // IllegalStateException, which is swallowed so closing the dialog during a
                    // configuration change or backgrounding does not crash. Without a map
                    // fragment there is nothing to remove.
                    if (mapFragment != null)
                        activity.getSupportFragmentManager().beginTransaction()
                                .remove(mapFragment)
                                .commit();
                } catch (IllegalStateException ignored) {
                    // The fragment can't be removed once the state has been saved
                }
            }
        });

        // Default labels, indexed 0 main street, 1 intersection, 2 neighbourhood, 3 reference; the
        // JSON below may replace any of them in place.
        String[] labels = {"Calle Principal", "Intersecci\u00f3n", "Barrio", "Referencia"};
        // An empty string skips parsing and keeps the defaults. If parsing fails, the stack trace
        // is printed, and any labels already replaced by earlier elements stay replaced.
        if (jsonDirecciones.length() > 0) {
            try {

                JSONArray jsonArraytemp = new JSONArray(jsonDirecciones);
                for (int e = 0; e < jsonArraytemp.length(); e++) {
                    JSONObject jsonObjectotemp = jsonArraytemp.getJSONObject(e);
                    // Entries with id 5, 6, 7 or 8 map to label slots 0 to 3, and their nb string
                    // is used only when h equals 1. Other ids and entries without an id are
                    // ignored. A later entry with the same id overwrites an earlier one. A
                    // matching entry that lacks h or nb throws, which skips the remaining
                    // elements. For example, [{"id":6,"h":1,"nb":"Esquina"}] changes only the
                    // intersection label.
                    if (jsonObjectotemp.has("id")) {
                        int id = jsonObjectotemp.getInt("id");
                        switch (id) {
                            case 5:
                                if (jsonObjectotemp.getInt("h") == 1)
                                    labels[0] = jsonObjectotemp.getString("nb");
                                break;
                            case 6:
                                if (jsonObjectotemp.getInt("h") == 1)
                                    labels[1] = jsonObjectotemp.getString("nb");
                                break;
                            case 7:
                                if (jsonObjectotemp.getInt("h") == 1)
                                    labels[2] = jsonObjectotemp.getString("nb");
                                break;
                            case 8:
                                if (jsonObjectotemp.getInt("h") == 1)
                                    labels[3] = jsonObjectotemp.getString("nb");
                                break;
                            default:
                                break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (solicitudSeleccionada.getIdSolicitud() != 0)
            tv_call_pricipal.setText(labels[0]);
        tv_interseccion.setText(labels[1]);
        tv_Barrio.setText(labels[2]);
        tv_cliente.setText(solicitudSeleccionada.getNombresCliente());
        et_calle_principal.setText(solicitudSeleccionada.getCallePrincipal());
        tv_Referencia.setText(labels[3]);
        // A null value hides only the value view here. The matching label is hidden further down,
        // and only if the value view's text is blank.
        if (solicitudSeleccionada.getBarrio() != null) {
            et_Barrio.setText(solicitudSeleccionada.getBarrio());
        } else {
            et_Barrio.setVisibility(View.GONE);
        }

        if (solicitudSeleccionada.getReferencia() != null) {
            et_Referencia.setText(solicitudSeleccionada.getReferencia());
        } else {
            et_Referencia.setVisibility(View.GONE);
        }
        // The literal "NONE" is treated like a null intersection: both the value and its label are
        // hidden.
        if (solicitudSeleccionada.getCalleSecundaria() != null) {
            if (solicitudSeleccionada.getCalleSecundaria().equals("NONE")) {
                et_interseccion.setVisibility(View.GONE);
                tv_interseccion.setVisibility(View.GONE);
            } else {
                et_interseccion.setText(solicitudSeleccionada.getCalleSecundaria());
                et_interseccion.setVisibility(View.VISIBLE);
                tv_interseccion.setVisibility(View.VISIBLE);
            }
        } else {
            et_interseccion.setVisibility(View.GONE);
            tv_interseccion.setVisibility(View.GONE);
        }

        if (isCampoVacio(et_interseccion)) {
            if (et_interseccion.getText().toString().trim().equals("NONE")) {
                et_interseccion.setVisibility(View.GONE);
                tv_interseccion.setVisibility(View.GONE);
            }
        }

        // A blank neighbourhood or reference, including whitespace only, hides both the value view
        // and its label.
        if (isCampoVacio(et_Barrio)) {
            et_Barrio.setVisibility(View.GONE);
            tv_Barrio.setVisibility(View.GONE);
        }
        if (isCampoVacio(et_Referencia)) {
            et_Referencia.setVisibility(View.GONE);
            tv_Referencia.setVisibility(View.GONE);
        }
        // The reference is also hidden when it is the literal "NONE", matched after trimming.
        if (et_Referencia.getText().toString().trim().equals("NONE")) {
            et_Referencia.setVisibility(View.GONE);
            tv_Referencia.setVisibility(View.GONE);
        }

        // Does not dismiss the dialog; it only removes the map fragment after the callback. When
        // the dialog later detaches, its listener runs the removal again.
        btn_ubic_mapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onComunicacionCliente.mostrarCliente();
                if (mapFragment != null)
                    activity.getSupportFragmentManager().beginTransaction()
                            .remove(mapFragment)
                            .commit();
            }
        });
        tv_info_pedido.setText(solicitudSeleccionada.getPedido());
        tv_lugar_compra.setText(solicitudSeleccionada.getLugarCompra());

        // A non-zero order id with getT() equal to 1 gets the purchase heading. Any other getT
        // value gets the parcel heading and also relabels the pickup and info headings. An order
        // id of 0 is labelled as a taxi request and hides the order block.
        if (solicitudSeleccionada.getIdPedido() != 0) {
            if (solicitudSeleccionada.getT() == 1) {
                ly_layaut_info_pedido.setVisibility(View.VISIBLE);
                tv_encabezado.setText(context.getString(R.string.str_solicitud_compra));
            } else {
                ly_layaut_info_pedido.setVisibility(View.VISIBLE);
                tv_encabezado.setText(context.getString(R.string.str_solicitud_encomienda));
                tv_lugar_inicio.setText(context.getString(R.string.str_retiro_encomienda));
                tv_info_pedido_enca.setText(R.string.str_informacion);
            }
        } else {
            ly_layaut_info_pedido.setVisibility(View.GONE);
            tv_encabezado.setText(context.getString(R.string.str_solicitud_taxi));
        }

        dialogo.setView(view);
        // Cancelable, unlike every other dialog in this class, so back press or an outside tap
        // closes it and triggers the detach cleanup.
        dialogo.setCancelable(true);
        return dialogo.create();
    }

    /**
     * Shows a non-cancellable support dialog. The exit icon and the cancel button both just
     * dismiss it, and the remaining button opens a chat link only when the checked package is
     * installed.
     */
    public void dialogoContactoSoporte(final AppCompatActivity context,
                                       final Utilidades utilidades) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogo = inflater.inflate(R.layout.dialog_contactenos_soporte, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ImageView ic_salir = dialogo.findViewById(R.id.accion_salir);
        Button btn_whatsapp = dialogo.findViewById(R.id.btn_whatsapp);
        Button btn_cancelar = dialogo.findViewById(R.id.btn_cancelar);

        builder.setView(dialogo);
        builder.setCancelable(false);

        final Dialog finalDialog = builder.create();

        // A finishing activity can no longer host a dialog window, so the dialog is shown only
        // while the activity is still alive. The listeners are wired after show; taps can only
        // arrive later on the main thread, so this order is fine.
        if (!context.isFinishing()) {
            if (finalDialog != null)
                finalDialog.show();
        }

        ic_salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalDialog.dismiss();
            }
        });

        btn_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
            }
        });

        btn_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is built only after utilidades confirms the package in paqueteWhatsapp
                // is installed; otherwise a toast is shown and nothing is launched. The phone part
                // of the link is whatever obtenerNumero returns for the fixed argument.
                String paqueteWhatsapp = "com.whatsapp";
                if (utilidades.estaInstaladaAplicacion(paqueteWhatsapp, context)) {
                    String url = "https://api.whatsapp.com/send?phone=" + utilidades.obtenerNumero("0990000000");
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    context.startActivity(i);
                } else {
                    Toast.makeText(context, "Usted no tiene instalado whatsapp", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Implemented by callers of terminosCondiciones; it is always invoked after that dialog has
     * been dismissed.
     */
    public interface OnComunicacionTerminosCondiciones {

        void respuestaTerminosCondiciones(boolean isAprobarCondiciones);
    }

    /**
     * Invoked from the map button of the request detail dialog, just before the map fragment is
     * removed.
     */
    public interface OnComunicacionCliente {
        void mostrarCliente();
    }

    /**
     * Asks for confirmation before sending an event through servicioSocket. "Si" calls
     * enviarEvento with locacionDefault and the fixed arguments 2, 0, 0, then the dialog closes.
     * With a null location, nothing is sent and no message appears. The dialog is not cancellable
     * and is skipped entirely when the activity is finishing.
     */
    public void afirmarPosiblesSoliciudes(AppCompatActivity context, final ServicioSockets servicioSocket,
                                          final Location locacionDefault) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("Informaci\u00f3n");
        alertDialog.setMessage("\u00bfEst\u00e1 seguro que desea enviar el aviso de posibles solicitudes?");
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (locacionDefault != null) {
                    servicioSocket.enviarEvento(locacionDefault,
                            2,
                            0,
                            0);
                }
            }
        });

        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (!context.isFinishing()) {
            alertDialog.show();
        }

    }



}

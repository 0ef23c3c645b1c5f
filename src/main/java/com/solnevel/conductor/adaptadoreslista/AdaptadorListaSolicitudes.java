/*
 * Builds each row of an incoming-request list: for the Solicitud at a given position, getView
 * inflates a row, fills in address, distance or time, tip, payment and GPS icons and a colour
 * strip, and wires up the row's buttons. The info button opens MapaBaseActivity with the request
 * id and coordinates and then closes the hosting activity. The two time buttons hand the request
 * back to the OnComunicacionListaAdapter given to the constructor. Row data is read directly from
 * the constructor's list, and Utilidades supplies the icons, texts and show-or-hide decisions.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.extras.VariablesGlobales;
import com.solnevel.conductor.interfaces.OnComunicacionListaAdapter;
import com.solnevel.conductor.modelo.RespuestaConfiguracion;
import com.solnevel.conductor.modelo.Solicitud;
import com.solnevel.conductor.vista.MapaBaseActivity;

import java.util.ArrayList;

public class AdaptadorListaSolicitudes extends ArrayAdapter<Solicitud> {

    private final static String TAG = AdaptadorListaSolicitudes.class.getName();
    private AppCompatActivity context;
    /**
     * The same list is handed to ArrayAdapter, and every lookup in getView and in the click
     * listeners indexes into it by position, so that position must still exist when a button is
     * clicked.
     */
    ArrayList<Solicitud> datos;
    private Utilidades utilidades;
    private OnComunicacionListaAdapter onComunicacionListaAdapter;
    private SharedPreferences spParametrosConfiguracion;

    public AdaptadorListaSolicitudes(AppCompatActivity context, ArrayList<Solicitud> datos, OnComunicacionListaAdapter onComunicacionListaAdapter) {
        // The layout id passed up is only used by ArrayAdapter's default getView, which is
        // overridden here; rows come from custom_item_solicitudes_entrantes instead.
        super(context, R.layout.activity_lista_solicitudes, datos);
        this.context = context;
        this.datos = datos;
        this.utilidades = new Utilidades();
        this.onComunicacionListaAdapter = onComunicacionListaAdapter;
        this.spParametrosConfiguracion = context.getSharedPreferences("parametros_configuracion", Context.MODE_PRIVATE);

    }

    /**
     * A new row is inflated on every call and convertView is not reused, so every control starts
     * from the layout's defaults; branches below that leave a view untouched rely on those
     * defaults.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Obtenemos la solicitud que se encuentra en la lista en la posicion "position"
        Solicitud solicitud = datos.get(position);

        // Referenciamos el elemento a modificar y lo rellenamos
        View item = context.getLayoutInflater().inflate(R.layout.custom_item_solicitudes_entrantes, null);


        ImageView btnDetalles = (ImageView) item.findViewById(R.id.btnInfoMapa);
        LinearLayout linear = (LinearLayout) item.findViewById(R.id.linearColor);
        TextView tvServicio = (TextView) item.findViewById(R.id.tv_servicio);


        // The position is stored on the button and read back in onClick, so the handler looks up
        // the request at that index when it is clicked.
        btnDetalles.setTag(position);
        btnDetalles.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            
                Intent intent = new Intent(context, MapaBaseActivity.class);
                intent.putExtra("enSolicitud", false);
                intent.putExtra("tiempo", 0);
                // The id is sent as a String through String.valueOf, so the receiving activity has
                // to read it as a string extra.
                intent.putExtra("idSolicitud", String.valueOf(datos.get((int) v.getTag()).getIdSolicitud()));
                intent.putExtra("latitud", datos.get((int) v.getTag()).getLatitud());
                intent.putExtra("longitud", datos.get((int) v.getTag()).getLongitud());
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.left_in, R.anim.left_out);
                notifyDataSetChanged();
                // Once the map is started with its slide transition, the hosting activity
                // finishes, so the list is closed behind it.
                context.finish();
            }
        });
        /// Button para enviar el tiempo(minutos) que tardara en llegar.
        Button btnEnviaTiempo = (Button) item.findViewById(R.id.btn_envia_tiempo);
        Button btnMasTiempo = (Button) item.findViewById(R.id.btn_mas_tiempo);
        LinearLayout lyTiempos = (LinearLayout) item.findViewById(R.id.ly_tiempos);
        // getTiempos().get(1) uses the second entry, so a tiempos list [5, 10] labels the button
        // "10 Minutos", while a list with fewer than two items throws IndexOutOfBoundsException
        // and the catch hides the block again.
        if (datos != null && datos.get(position).getTiempos() != null) {
            try {
                lyTiempos.setVisibility(View.VISIBLE);
                btnEnviaTiempo.setText(datos.get(position).getTiempos().get(1) + " Minutos");
                btnEnviaTiempo.setTag(position);
                btnEnviaTiempo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener reads datos when it is clicked, not when the row is bound,
                        // and sends the second tiempos entry together with the request then at
                        // this position.
                        onComunicacionListaAdapter.enviarTiempo(datos.get(position).getTiempos().get(1), datos.get(position));
                    }
                });
                /// BUTTON PARA ENVIAR MAS MINUTOS.
                btnMasTiempo.setTag(position);
                btnMasTiempo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onComunicacionListaAdapter.masTiempo(datos.get(position));
                    }
                });
            } catch (IndexOutOfBoundsException e) {
                // The block was already made visible above, so a short tiempos list hides it again
                // here.
                lyTiempos.setVisibility(View.GONE);
            }

        }
        TextView tvPropina = (TextView) item.findViewById(R.id.tv_propina);
        TextView tvBarrio = (TextView) item.findViewById(R.id.tv_barrio);
        TextView tvLugarCompra = (TextView) item.findViewById(R.id.tv_lugar_compra);
        // A null or empty purchase place leaves its TextView as inflated; otherwise the helper's
        // boolean result picks shown or hidden.
        if (solicitud.getLugarCompra() != null && !solicitud.getLugarCompra().isEmpty()) {

            if (utilidades.ocularMostrarCampos(solicitud.getLugarCompra())){
                tvLugarCompra.setVisibility(View.VISIBLE);
                tvLugarCompra.setText(solicitud.getLugarCompra().toUpperCase());
            }else {
                tvLugarCompra.setVisibility(View.GONE);
            }
        }
        // Unlike the purchase place, an empty but non-null barrio is still passed to the helper.
        if (solicitud.getBarrio() != null) {
            if (utilidades.ocularMostrarCampos(solicitud.getBarrio())){
                tvBarrio.setVisibility(View.VISIBLE);
                tvBarrio.setText(solicitud.getBarrio().toUpperCase());
            }else{
                tvBarrio.setVisibility(View.GONE);
            }
        }
        TextView tvCallePrincipal = (TextView) item.findViewById(R.id.tv_calle_principal);

        // With only the main street, it is shown alone; with both, each is trimmed and they are
        // joined with " y ", so " A " and "B " give "A y B". The second branch sets no visibility,
        // and a null main street leaves the view untouched.
        if (solicitud.getCallePrincipal() != null && solicitud.getCalleSecundaria() == null) {
            tvCallePrincipal.setVisibility(View.VISIBLE);
            tvCallePrincipal.setText("" + solicitud.getCallePrincipal());
        } else if (solicitud.getCallePrincipal() != null && solicitud.getCalleSecundaria() != null) {
            tvCallePrincipal.setText(solicitud.getCallePrincipal().trim() + " y " + solicitud.getCalleSecundaria().trim());
        }

        // Referenciamos el TextView correspondiente del layout y rellenamos con el texto
        if (!solicitud.isPedido()) {
            // Plain requests get the helper's time-and-distance text; orders show the first lD
            // entry's desDis value with " Km" appended, and keep the layout text when lD is null
            // or empty.
            TextView tvPrecio = (TextView) item.findViewById(R.id.tv_distancia_tiempo);
            tvPrecio.setText(utilidades.tiempoDistancia(solicitud));
        } else {
            if (solicitud.getlD() != null && !solicitud.getlD().isEmpty()) {
                TextView tvPrecio = (TextView) item.findViewById(R.id.tv_distancia_tiempo);
                tvPrecio.setText(solicitud.getlD().get(0).getDesDis().toString().concat(" Km"));
            }
        }

        /**
         * Aplicativo con id 23: se ocultan los botones de tiempo.
         */
        if(VariablesGlobales.getNumIdAplicativo() == 23){
            btnEnviaTiempo.setVisibility(View.GONE);
            btnMasTiempo.setVisibility(View.GONE);
        }else {
            btnEnviaTiempo.setVisibility(View.VISIBLE);
            btnMasTiempo.setVisibility(View.VISIBLE);
        }
        ImageView ivFormaPago = (ImageView) item.findViewById(R.id.iv_forma_pago);
        ImageView imgEstadoGps = (ImageView) item.findViewById(R.id.img_estado_gps);
        ImageView imgPropina = (ImageView) item.findViewById(R.id.img_propina);
        // The GPS state icon is chosen from getConP only when the configuration flag read through
        // the context is on.
        if (RespuestaConfiguracion.isActivarIconoEstadoGpsSolicitud(context)) {
            imgEstadoGps.setImageResource(utilidades.iconEstadoGpsEnSolicitud(solicitud.getConP()));
        }else {
            imgEstadoGps.setVisibility(View.GONE);
        }
        // A tip of exactly 0 hides both the tip text and its icon; any other value is shown after
        // "Propina: ".
        if (solicitud.getPropina() != 0){
            tvPropina.setText("Propina: " + datos.get(position).getPropina());
            imgPropina.setVisibility(View.VISIBLE);
        }else{
            tvPropina.setVisibility(View.GONE);
            imgPropina.setVisibility(View.GONE);
        }

        ivFormaPago.setImageResource(utilidades.iconFormaPagoSolicitud(solicitud.getTipoFormaPago()));

        // Referenciamos el ImageView del layout y establecemos el icono
        if (!solicitud.isPedido()) {
            // Requests that are not orders always use icon type 0; orders pass their own type from
            // getT.
            btnDetalles.setImageResource(utilidades.iconTipoSolitud(0));
        } else {
            btnDetalles.setImageResource(utilidades.iconTipoSolitud(solicitud.getT()));
        }
        // Punto de color

        if (solicitud.getColor() != null) {
            linear.setBackgroundColor(Color.parseColor(solicitud.getColor()));
        } else {
            linear.setBackgroundColor(Color.parseColor("#dddddd"));
        }

        utilidades.definirNombreServicio(solicitud, tvServicio);

        return item;
    }
}

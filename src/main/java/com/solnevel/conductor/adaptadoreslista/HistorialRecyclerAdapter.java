/*
 * Lists past trip requests in list_item_historial rows: address from main and cross street, client
 * neighbourhood, company, plate, date and time, and a payment icon, plus the pin for voucher
 * trips. Each holder's detail button reads the entry at its current position when tapped and
 * passes it to DetalleSolicitudActivity. When a holder is created, its neighbourhood label text
 * comes from the "login" preferences and its background colour from its activation state. At bind
 * time selectedItems sets each row's activated flag, and positions missing from it default to
 * false.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.modelo.ItemHistorialSolicitud;
import com.solnevel.conductor.vista.DetalleSolicitudActivity;

import java.util.List;

public class HistorialRecyclerAdapter extends RecyclerView.Adapter<HistorialRecyclerAdapter.DataObjectHolder> {
    /**
     * May be null; getItemCount treats that as an empty list.
     */
    private List<ItemHistorialSolicitud> mDataset;
    /**
     * Position to selected flag, created empty; read at bind with false for any missing position.
     */
    private SparseBooleanArray selectedItems;

    /**
     * Non-static so the click listener can read mDataset from the enclosing adapter.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        private final Context context;
        TextView tvDireccion, tvBarrio, tvEmpresa, tvPlaca, tvFecha, lblBarrio;
        ImageView ivFormaPago;
        LinearLayout llPinVaucher;
        TextView tvPinVaucher;
        Button btnDetalle;

        public DataObjectHolder(View itemView) {
            super(itemView);
            // Taken from the row so the holder can start activities and read preferences without a
            // reference passed in.
            context = itemView.getContext();
            tvDireccion = (TextView) itemView.findViewById(R.id.tvDireccion);
            tvBarrio = (TextView) itemView.findViewById(R.id.tvBarrio);
            tvEmpresa = (TextView) itemView.findViewById(R.id.tvEmpresa);
            tvPlaca = (TextView) itemView.findViewById(R.id.tvPlaca);
            tvFecha = (TextView) itemView.findViewById(R.id.tvFecha);
            lblBarrio = (TextView) itemView.findViewById(R.id.lblBarrio);
            ivFormaPago = (ImageView) itemView.findViewById(R.id.ivFormaPago);
            llPinVaucher = (LinearLayout) itemView.findViewById(R.id.llPinVaucher);
            tvPinVaucher = (TextView) itemView.findViewById(R.id.tvPinVaucher);
            btnDetalle = (Button) itemView.findViewById(R.id.btnDetalle);
            // Registered once per holder; the position is looked up on each tap, so a recycled
            // holder opens the entry it shows now.
            btnDetalle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is -1 while the list is relaying out; the tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    ItemHistorialSolicitud historial = mDataset.get(getAdapterPosition());
                    Intent intent = new Intent(context, DetalleSolicitudActivity.class);
                    // Sent under the key "itemHistorialSolicitud", which the detail screen must
                    // use to read it back.
                    intent.putExtra("itemHistorialSolicitud", historial);
                    context.startActivity(intent);
                }
            });

            // Read once when the holder is created, so rows created earlier keep the old label
            // after the preference changes.
            SharedPreferences preferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);

            // Only a stored "barrio" value replaces the label, with a colon added, e.g. "Zona"
            // becomes "Zona:".
            if(preferences.contains("barrio")) {
                lblBarrio.setText(preferences.getString("barrio", "Barrio") + ":");
            }
            // Chosen at creation from isActivated, which is false on a fresh row unless the layout
            // sets it, so color_accent is the usual result; later activation changes do not
            // recolour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (itemView.isActivated()) {
                    itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.color_primary));
                } else {
                    itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.color_accent));
                }
            }
        }
    }

    public HistorialRecyclerAdapter(List<ItemHistorialSolicitud> myDataset) {
        mDataset = myDataset;
        selectedItems = new SparseBooleanArray();
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        // Same layout as the purchase history adapter, so both share the view ids looked up in the
        // holder.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_historial, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        ItemHistorialSolicitud historial = mDataset.get(position);
        // Streets are joined as "main y cross." with a trailing period.
        holder.tvDireccion.setText(historial.getCallePrincipal() + " y " + historial.getCalleSecundaria() + ".");
        holder.tvBarrio.setText(historial.getBarrioCliente());
        holder.tvEmpresa.setText(historial.getEmpresa());
        holder.tvPlaca.setText(historial.getPlaca());
        // Date and time are separated by a single space.
        holder.tvFecha.setText(historial.getFecha() + " "+historial.getHora());
        // For voucher trips (type 1) the pin row is shown and filled in; other types hide it, so
        // a recycled row does not keep showing a previous pin.
        holder.llPinVaucher.setVisibility(View.GONE);
        switch (historial.getTipo()) {
            case 0:
                holder.ivFormaPago.setImageResource(R.mipmap.ic_efectivo);
                break;
            case 1:
                holder.llPinVaucher.setVisibility(View.VISIBLE);
                holder.tvPinVaucher.setText(historial.getPin());
                holder.ivFormaPago.setImageResource(R.mipmap.voucherapp);
                break;
            case 2:
                holder.ivFormaPago.setImageResource(R.mipmap.ic_dinero_electronico);
                break;
            // Types 2 and 3 share the electronic money icon; type 4 uses the accounts icon, and
            // any other type keeps the icon left by the previous bind.
            case 3:
                holder.ivFormaPago.setImageResource(R.mipmap.ic_dinero_electronico);
                break;
            case 4:
                holder.ivFormaPago.setImageResource(R.mipmap.ic_cuentas);
                break;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Positions not in selectedItems bind as not activated.
            holder.itemView.setActivated(selectedItems.get(position, false));
        }
    }

    @Override
    public int getItemCount() {
        if (mDataset == null) return 0;
        return mDataset.size();
    }
}

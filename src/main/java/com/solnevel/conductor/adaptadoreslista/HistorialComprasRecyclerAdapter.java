/*
 * Shows purchase history entries in the list_item_historial rows: address from two street fields,
 * neighbourhood, company, plate, date and time, and a payment-type icon, with a pin row for
 * vouchers. Each holder wires its detail button once; on tap it reads the entry at the holder's
 * current position and sends it to DetalleCompraActivity. While a holder is being created it also
 * renames the neighbourhood label from the "login" preferences and picks a background colour. At
 * bind time selectedItems decides each row's activated state, and positions missing from it count
 * as not activated.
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
import com.solnevel.conductor.modelo.ItemHistorialCompras;
import com.solnevel.conductor.vista.DetalleCompraActivity;

import java.util.List;

public class HistorialComprasRecyclerAdapter extends RecyclerView.Adapter<HistorialComprasRecyclerAdapter.DataObjectHolder> {

    /**
     * May be null; getItemCount then reports 0 rows.
     */
    private List<ItemHistorialCompras> mDataset;
    /**
     * Position to selected flag; created empty in the constructor and read only with a default of
     * false.
     */
    private SparseBooleanArray selectedItems;

    /**
     * An inner (non-static) class, so the click listener can reach the adapter's mDataset.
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
            // The row's own context is used both to open the detail screen and to read
            // preferences.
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
            // The listener is set once per holder, and the position is read at tap time so it
            // follows whichever entry the recycled holder shows.
            btnDetalle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns NO_POSITION (-1) while a layout change is
                    // pending; the tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    ItemHistorialCompras historial = mDataset.get(getAdapterPosition());
                    Intent intent = new Intent(context, DetalleCompraActivity.class);
                    // The entry travels as an extra under "itemHistorialCompras", so the receiving
                    // screen has to use the same key.
                    intent.putExtra("itemHistorialCompras", historial);
                    context.startActivity(intent);
                }
            });

            // The preferences are read once per created holder, not per bind, so a change to
            // "barrio" shows only on rows inflated later.
            SharedPreferences preferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);

            // The label changes only if the key exists, so the "Barrio" default is never used; a
            // stored value "Sector" gives "Sector:".
            if(preferences.contains("barrio")) {
                lblBarrio.setText(preferences.getString("barrio", "Barrio") + ":");
            }
            // A newly inflated row is not activated unless its layout says so, so this normally
            // picks color_accent; the activation set later in onBindViewHolder does not change
            // this colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (itemView.isActivated()) {
                    itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.color_primary));
                } else {
                    itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.color_accent));
                }
            }
        }
    }

    public HistorialComprasRecyclerAdapter(List<ItemHistorialCompras> myDataset) {
        mDataset = myDataset;
        selectedItems = new SparseBooleanArray();
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        // Uses the same row layout as the trip history adapter.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_historial, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        ItemHistorialCompras historial = mDataset.get(position);
        // The two street fields are joined with " y " and end with a period, e.g. "A" and "B" give
        // "A y B.".
        holder.tvDireccion.setText(historial.getcP() + " y " + historial.getcS() + ".");
        holder.tvBarrio.setText(historial.getB());
        holder.tvEmpresa.setText(historial.getNbE());
        holder.tvPlaca.setText(historial.getPl());
        // Date and time are joined with one space.
        holder.tvFecha.setText(historial.getFecha() + " "+historial.getH());
        // The pin row is shown and filled in for vouchers and hidden for the rest, so reused
        // holders don't carry it over. Codes 2 and 3 share one icon. Other codes keep the previous
        // icon.
        holder.llPinVaucher.setVisibility(View.GONE);
        switch (historial.getT()) {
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
            case 3:
                holder.ivFormaPago.setImageResource(R.mipmap.ic_dinero_electronico);
                break;
            // Code 4 shows the accounts icon.
            case 4:
                holder.ivFormaPago.setImageResource(R.mipmap.ic_cuentas);
                break;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Positions not recorded in selectedItems bind as not activated.
            holder.itemView.setActivated(selectedItems.get(position, false));
        }
    }

    @Override
    public int getItemCount() {
        if (mDataset == null) return 0;
        return mDataset.size();
    }
}

/*
 * Binds a list of Cuenta.C entries to cards inflated from grid_header. Each card gets an icon
 * picked by the entry's type code, the wallet and account texts, and three amounts: money, balance
 * and tip. Each amount is formatted by Utilidades.dosDecimales and followed by a space and the
 * currency string given at construction. onBindViewHolder turns the entry's string state into an
 * int with getNumero and passes it to colorCart, which colours the balance label before the texts
 * are set. updateItem swaps the whole list and redraws every row.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.modelo.Cuenta;

import java.util.ArrayList;
import java.util.List;

public class CuentaAdapter extends RecyclerView.Adapter<CuentaAdapter.CuentaViewHolder> {
    /**
     * Read by position in onBindViewHolder and by size in getItemCount, so it must not be null
     * once the adapter is attached; updateItem replaces the reference rather than copying entries.
     */
    private List<Cuenta.C> items;
    private Context context;
    private Utilidades utilidades;
    /**
     * Appended after a space to every amount shown in a row, e.g. the formatted money followed by
     * " " and this value.
     */
    private String moneda;
    /**
     * Caches the seven views of one inflated card so each bind only sets values instead of
     * searching the layout again.
     */
    public static class CuentaViewHolder extends RecyclerView.ViewHolder {
        public ImageView imagen;
        public TextView cartera,cuenta,dinero,tvSaldoKtaxi, tvPropina;
        public CardView cardFondo;

        public CuentaViewHolder(View v) {
            super(v);
            imagen = (ImageView) v.findViewById(R.id.imagen);
            cartera = (TextView) v.findViewById(R.id.nombre);
            cuenta = (TextView) v.findViewById(R.id.descripcion);
            dinero = (TextView) v.findViewById(R.id.dinero);
            tvSaldoKtaxi = (TextView) v.findViewById(R.id.tv_saldo_ktaxi);
            tvPropina = (TextView) v.findViewById(R.id.tv_propina);
            cardFondo = (CardView) v.findViewById(R.id.cart_fondo);
        }
    }

    /**
     * Keeps the given list itself, so later changes to it appear only after another notify call;
     * notifyDataSetChanged rebinds all visible rows because no finer change is reported.
     */
    public void updateItem(List<Cuenta.C> item){
        this.items = item;
        notifyDataSetChanged();
    }

    /**
     * Utilidades is created once here and reused by every bind for number formatting.
     */
    public CuentaAdapter(ArrayList<Cuenta.C> items, Context context, String moneda) {
        this.items = items;
        this.context = context;
        utilidades = new Utilidades();
        this.moneda = moneda;
    }

    /**
     * The view type is ignored because every row uses the same card layout; attachToRoot is false
     * because the RecyclerView adds the view itself.
     */
    @Override
    public CuentaAdapter.CuentaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.grid_header, viewGroup, false);
        return new CuentaViewHolder(v);

    }

    @Override
    public void onBindViewHolder(CuentaViewHolder viewHolder, int i) {
        // Codes 0, 1, 2, 3, 5 and 6 each have an icon; 4 and any unknown code fall to default and
        // show the same cash icon as 0, e.g. type 4 gives ic_efectivo.
        switch (items.get(i).getTipo()) {
            case 0:
                // View.setBackground exists only from API 16 (Jelly Bean), so older devices use
                // setBackgroundDrawable; every branch of this switch repeats the same check.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    viewHolder.imagen.setBackgroundDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_efectivo));
                } else {
                    viewHolder.imagen.setBackground(ContextCompat.getDrawable(context, R.mipmap.ic_efectivo));
                }
                break;
            case 1:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    viewHolder.imagen.setBackgroundDrawable(ContextCompat.getDrawable(context, R.mipmap.voucherapp));
                } else {
                    viewHolder.imagen.setBackground(ContextCompat.getDrawable(context, R.mipmap.voucherapp));
                }
                break;
            case 2:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    viewHolder.imagen.setBackgroundDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_dinero_electronico));
                } else {
                    viewHolder.imagen.setBackground(ContextCompat.getDrawable(context, R.mipmap.ic_dinero_electronico));
                }
                break;
            case 3:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    viewHolder.imagen.setBackgroundDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_icon_payphone));
                } else {
                    viewHolder.imagen.setBackground(ContextCompat.getDrawable(context, R.mipmap.ic_icon_payphone));
                }
                break;
            case 5:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    viewHolder.imagen.setBackgroundDrawable(ContextCompat.getDrawable(context, R.mipmap.vouchercall));
                } else {
                    viewHolder.imagen.setBackground(ContextCompat.getDrawable(context, R.mipmap.vouchercall));
                }
                break;
            case 6:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    viewHolder.imagen.setBackgroundDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_icon_tarjeta_credito));
                } else {
                    viewHolder.imagen.setBackground(ContextCompat.getDrawable(context, R.mipmap.ic_icon_tarjeta_credito));
                }
                break;
            default:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    viewHolder.imagen.setBackgroundDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_efectivo));
                } else {
                    viewHolder.imagen.setBackground(ContextCompat.getDrawable(context, R.mipmap.ic_efectivo));
                }
                break;
        }
        viewHolder.cartera.setText(items.get(i).getCartera());
        viewHolder.cuenta.setText(items.get(i).getCuenta());
        // The money colour is set on every bind so a recycled card always starts from negro_letra.
        viewHolder.dinero.setTextColor(context.getResources().getColor(R.color.negro_letra));
        String dinero = utilidades.dosDecimales(context,items.get(i).getDinero())+" "+moneda;
        // The colour is applied before the text is set. colorCart clears the background when no
        // branch matches, so a recycled row does not keep the colour from a previous item.
        colorCart(getNumero(items.get(i).getE()),items.get(i).getSaldo(), viewHolder.tvSaldoKtaxi);
        // The balance line is the str_adaptador string, a space, the formatted balance, a space
        // and the currency.
        String saldo = context.getString(R.string.str_adaptador) + " " +  utilidades.dosDecimales(context, items.get(i).getSaldo()) + " " + moneda;
        // The tip label uses the fixed word "Propina" rather than a string resource, so it does
        // not change with the device language.
        String propina = "Propina" + " " +  utilidades.dosDecimales(context, items.get(i).getPropina()) + " " + moneda;
        viewHolder.dinero.setText(dinero);
        viewHolder.tvSaldoKtaxi.setText(saldo);
        viewHolder.tvPropina.setText(propina);
    }

    @Override
    public int getItemCount() {
        // One card per entry; an empty list shows nothing.
        return items.size();
    }


    /**
     * Converts the entry's state text to the number colorCart expects: null or "" gives 0, which
     * colorCart treats like any state of 0 or less, while non-numeric text makes Integer.parseInt
     * throw NumberFormatException inside the bind.
     */
    public int getNumero(String e){
        if (e != null && !e.isEmpty()) {
            return Integer.parseInt(e);
        }
        return 0;
    }

    /**
     * Chooses the balance background colour. An estado of 0 or less gives the ktaxi colour, but
     * only when the balance is positive. An estado of 1 gives green and 2 gives red. Any other
     * case, such as estado 0 with balance 0, or estado 3, clears the background.
     */
    public void colorCart(int estado, double saldo_ktaxi, TextView etSaldoKtaxi){
        // The state and balance test comes first, so a state of -1 with a balance of 5 gets the
        // ktaxi colour before the checks for 1 and 2 are made.
        if(estado <= 0 && saldo_ktaxi > 0){
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // Resources.getDrawable on a colour resource returns a plain colour drawable that
                // fills the label background.
                etSaldoKtaxi.setBackgroundDrawable(context.getResources().getDrawable(R.color.ktaxi));
            } else {
                etSaldoKtaxi.setBackground(context.getResources().getDrawable(R.color.ktaxi));
            }
        } else if(estado == 1){
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                etSaldoKtaxi.setBackgroundDrawable(context.getResources().getDrawable(R.color.verde));
            } else {
                etSaldoKtaxi.setBackground(context.getResources().getDrawable(R.color.verde));
            }
        } else if(estado == 2) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                etSaldoKtaxi.setBackgroundDrawable(context.getResources().getDrawable(R.color.rojo));
            } else {
                etSaldoKtaxi.setBackground(context.getResources().getDrawable(R.color.rojo));
            }
        } else {
            etSaldoKtaxi.setBackgroundResource(0);
        }
    }
}

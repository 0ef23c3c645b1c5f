/*
 * Binds a list of referral codes to item_codigo_referido rows, each showing the code's text next
 * to an edit button. A tap on the text goes to codigoReferidoListener and a tap on the button goes
 * to onClicklistener, each with the CodigoReferido bound to that row. The list is the caller's
 * own, so changes to it show only after the caller notifies the adapter.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.modelo.CodigoReferido;

import java.util.List;

/** The driver's referral codes: a tap shares the code, its button edits it. */
public class CodigoReferidoAdapter extends RecyclerView.Adapter<CodigoReferidoAdapter.Fila> {
    private final List<CodigoReferido> codigos;
    private final CodigoReferidoListener codigoReferidoListener;
    private final Context context;
    private final OnClicklistener onClicklistener;

    public interface CodigoReferidoListener {
        void onClick(CodigoReferido codigoReferido);
    }

    public interface OnClicklistener {
        void onClicEditar(CodigoReferido codigoReferido);
    }

    /**
     * Both listeners are called without a null check, so both must be given.
     */
    public CodigoReferidoAdapter(List<CodigoReferido> codigos, CodigoReferidoListener codigoReferidoListener, Context context,
                                 OnClicklistener onClicklistener) {
        this.codigos = codigos;
        this.codigoReferidoListener = codigoReferidoListener;
        this.context = context;
        this.onClicklistener = onClicklistener;
    }

    static class Fila extends RecyclerView.ViewHolder {
        final TextView codigo;
        final View editar;

        Fila(View vista) {
            super(vista);
            codigo = vista.findViewById(R.id.tv_codigo_referido);
            editar = vista.findViewById(R.id.btn_editar_codigo);
        }
    }

    @NonNull
    @Override
    public Fila onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Fila(LayoutInflater.from(context).inflate(R.layout.item_codigo_referido, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Fila fila, int position) {
        // The listeners are set again at each bind, so a recycled row reports the code it now
        // holds; the captured object is passed rather than the position.
        final CodigoReferido codigo = codigos.get(position);
        fila.codigo.setText(codigo.getCodigo());
        fila.codigo.setOnClickListener(v -> codigoReferidoListener.onClick(codigo));
        fila.editar.setOnClickListener(v -> onClicklistener.onClicEditar(codigo));
    }

    @Override
    public int getItemCount() {
        return codigos.size();
    }
}

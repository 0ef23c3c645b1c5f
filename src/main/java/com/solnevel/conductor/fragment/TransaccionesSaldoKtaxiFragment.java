/*
 * Builds the list with the total line hidden, asks the presenter for the balance movements at
 * once, and fills the adapter when the answer comes back through respuestaTransacciones. The
 * spinner is shown before each request and hidden when any answer arrives. A null answer, or one
 * whose getEn() is not 1, opens a dialog: its retry button repeats the request and its exit button
 * finishes the activity.
 */
package com.solnevel.conductor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.adaptadoreslista.RvAdapterTransaccionesKtaxi;
import com.solnevel.conductor.interfaces.OnComunicacionTransaccionesSaldoKtaxi;
import com.solnevel.conductor.modelo.TransaccionesSaldoKtaxi;
import com.solnevel.conductor.presentador.SaldoKtaxiPresentador;

import java.util.ArrayList;

/**
 * The balance screen's second tab: the movements of the driver's balance; a server error offers
 * to retry.
 */
public class TransaccionesSaldoKtaxiFragment extends Fragment implements OnComunicacionTransaccionesSaldoKtaxi {
    private RvAdapterTransaccionesKtaxi adaptador;
    private ProgressBar progressEspera;
    private SaldoKtaxiPresentador presentador;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The total view of this layout is hidden here, so only the list and the spinner are used.
        View view = inflater.inflate(R.layout.fragment_saldo_ktaxi, container, false);
        view.findViewById(R.id.tv_total_cuenta).setVisibility(View.GONE);
        progressEspera = view.findViewById(R.id.progress_espera);
        RecyclerView lista = view.findViewById(R.id.lista_item_saldo);
        lista.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts empty and is filled only by addAll once a successful answer arrives.
        adaptador = new RvAdapterTransaccionesKtaxi((AppCompatActivity) getActivity(), new ArrayList<TransaccionesSaldoKtaxi.LT>());
        lista.setAdapter(adaptador);
        // The first argument is null, and this fragment is passed as the listener that receives
        // respuestaTransacciones.
        presentador = new SaldoKtaxiPresentador(null, this, getContext());
        pedirDatosServidor();
        return view;
    }

    private void pedirDatosServidor() {
        progressEspera.setVisibility(View.VISIBLE);
        presentador.transaccionesConsultar();
    }

    @Override
    public void respuestaTransacciones(TransaccionesSaldoKtaxi transacciones) {
        // The answer can arrive after the view has been destroyed, so returning early keeps the
        // spinner and the adapter from being touched then.
        if (getView() == null) return;
        progressEspera.setVisibility(View.GONE);
        // Only en equal to 1 counts as success. For example, en 0 with m set shows m in the
        // dialog, and a null answer shows the no-connection string.
        if (transacciones != null && transacciones.getEn() == 1) {
            // A copy of the received list is handed to the adapter.
            adaptador.addAll(new ArrayList<>(transacciones.getLT()));
        } else {
            // Retry calls pedirDatosServidor again, which shows the spinner and repeats the query.
            new AlertDialog.Builder(getActivity()).setTitle("Alerta")
                    .setMessage(transacciones != null ? transacciones.getM() : getString(R.string.msj_sin_conexion))
                    .setPositiveButton("Reintentar", (dialogo, cual) -> pedirDatosServidor())
                    .setNegativeButton("Salir", (dialogo, cual) -> getActivity().finish()).show();
        }
    }
}

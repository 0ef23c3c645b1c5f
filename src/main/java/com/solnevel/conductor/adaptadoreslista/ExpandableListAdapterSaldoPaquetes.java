/*
 * Feeds an expandable list with package types as groups and, under each type, the packages stored
 * for it in a map keyed by the type object. getChild and getChildrenCount go from group position
 * to the LPt in the list, then to the map, so the same keys must be in both; a HashMap finds them
 * through equals and hashCode. Group rows show the type's title and description. Child rows show
 * credit amounts, a reference value, an optional discount block and start and end texts. clear
 * empties only the map, so groups stay but report no children.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.modelo.RespuestaSaldoPaquetes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapterSaldoPaquetes extends BaseExpandableListAdapter {
    /**
     * Used both to get the layout inflater and as the Context for dosDecimales formatting.
     */
    private AppCompatActivity _context;
    private ArrayList<RespuestaSaldoPaquetes.LPt> padrePaquetes;
    /**
     * Group object to its packages; a group with no entry here reports zero children.
     */
    private HashMap<RespuestaSaldoPaquetes.LPt, List<RespuestaSaldoPaquetes.LP>> _listDataChildHorario;
    private Utilidades utilidades;
    private final static String TAG = ExpandableListAdapterSaldoPaquetes.class.getName();

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Comes through getChild, so it has the same map lookup and may throw when the group has
        // no entry.
        final RespuestaSaldoPaquetes.LP hijoPaquete = (RespuestaSaldoPaquetes.LP) getChild(groupPosition,
                childPosition);

        // Rows are reused when the list passes one in; inflating with a null parent drops the
        // layout's root layout_ attributes.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_paquetes_hijo, null);
        }
        // No holder is kept, so each call looks the eight views up again on the row it fills.
        LinearLayout llDescuento;
        TextView tvCredito, tvPromo, tvTotal, tvReferenciaP, tvDesde, tvHasta, tvRelacion;
        llDescuento = convertView.findViewById(R.id.ly_item_descuento);
        tvCredito = convertView.findViewById(R.id.tv_credito);
        tvPromo = convertView.findViewById(R.id.tv_promocional);
        tvTotal = convertView.findViewById(R.id.tv_total);
        tvReferenciaP = convertView.findViewById(R.id.tv_costo_por_carrera);
        tvDesde = convertView.findViewById(R.id.tv_desde);
        tvHasta = convertView.findViewById(R.id.tv_hasta);
        tvRelacion = convertView.findViewById(R.id.tv_relacion);

        // Total, base and promotional credit are each formatted by dosDecimales with no currency
        // suffix.
        tvTotal.setText(utilidades.dosDecimales(_context, hijoPaquete.getCreditoTotal()));
        tvCredito.setText(utilidades.dosDecimales(_context, hijoPaquete.getCredito()));
        tvPromo.setText(utilidades.dosDecimales(_context, hijoPaquete.getCreditoPromocion()));

        // -1 means no discount and hides the block; any other value, including 0, shows it. Both
        // cases set visibility because a reused row may carry the other state.
        if (hijoPaquete.getReferenciaD() == -1) {
            llDescuento.setVisibility(View.GONE);
        } else {
            llDescuento.setVisibility(View.VISIBLE);
        }

        // A relation flag of 1 marks the reference as a percentage and adds " %" after the
        // formatted number; any other flag shows the bare number. The same text goes to both the
        // cost and the relation views.
        if (hijoPaquete.getRelacionPorcentaje() == 1) {
            tvReferenciaP.setText(utilidades.dosDecimales(_context, hijoPaquete.getReferenciaP()).concat(" %"));
            tvRelacion.setText(utilidades.dosDecimales(_context, hijoPaquete.getReferenciaP()).concat(" %"));
        } else {
            tvReferenciaP.setText(utilidades.dosDecimales(_context, hijoPaquete.getReferenciaP()));
            tvRelacion.setText(utilidades.dosDecimales(_context, hijoPaquete.getReferenciaP()));
        }

        // A null start or end value is replaced by a fixed literal text so the view never stays
        // empty or shows a stale value.
        tvDesde.setText(hijoPaquete.getDesde() != null ? hijoPaquete.getDesde() : "2018/02/12");
        tvHasta.setText(hijoPaquete.getHasta() != null ? hijoPaquete.getHasta() : "2018/02/12");
        return convertView;
    }
    /**
     * Stores the given list and map themselves, so clear() also empties the caller's map.
     */
    public ExpandableListAdapterSaldoPaquetes(AppCompatActivity context, ArrayList<RespuestaSaldoPaquetes.LPt> padrePaquetes,
                                              HashMap<RespuestaSaldoPaquetes.LPt, List<RespuestaSaldoPaquetes.LP>> listChildData) {
        this._context = context;
        this.padrePaquetes = padrePaquetes;
        this._listDataChildHorario = listChildData;
        utilidades = new Utilidades();
    }

    /**
     * Removing the children while keeping the groups leaves every group with no entries, which
     * getChildrenCount reports as 0.
     */
    public void clear() {
        _listDataChildHorario.clear();
        notifyDataSetChanged();
    }

    /**
     * Unlike getChildrenCount, this does not guard a missing map entry: the map returns null and
     * the second get throws NullPointerException.
     */
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this._listDataChildHorario.get(this.padrePaquetes.get(groupPosition))
                .get(childPosititon);
    }

    /**
     * Child ids are just positions, so they repeat across groups; hasStableIds returning false
     * keeps the list from relying on them.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group missing from the map gives null from get, and .size() throws; that exception is
        // turned into 0 children, e.g. after clear().
        try {
            return _listDataChildHorario.get(padrePaquetes.get(groupPosition)).size();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.padrePaquetes.get(groupPosition);
    }

    /**
     * One group row per package type in the list.
     */
    @Override
    public int getGroupCount() {
        return this.padrePaquetes.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is its position, so ids shift when the list changes order.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Reuses the passed row when present; otherwise inflates list_group without a parent.
        View row = convertView;
        if (row == null) {
            LayoutInflater infalInflater = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = infalInflater.inflate(R.layout.list_group, null);
        }
        TextView tvTitulo, tvDescripcion;
        tvTitulo = row.findViewById(R.id.tv_titulo);
        tvDescripcion = row.findViewById(R.id.tv_descripcion);
        RespuestaSaldoPaquetes.LPt paqueteTipo = (RespuestaSaldoPaquetes.LPt) getGroup(groupPosition);
        // Title and description come straight from the package type behind this group position.
        tvTitulo.setText(paqueteTipo.getPaqueteTipo());
        tvDescripcion.setText(paqueteTipo.getDescripcion());
        return row;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}

/*
 * Fills a grid with one cell per ModeloItemTiempos, each showing the item's tiempo text in the
 * tv_size view of custom_tiempo, and reuses cells the grid passes back.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.modelo.ModeloItemTiempos;

import java.util.ArrayList;

public class GridAdapterSeleccionarTiempo extends BaseAdapter {
    private final Context mContext;
    /**
     * The adapter keeps this list itself; getCount and getItem read it directly.
     */
    private ArrayList<ModeloItemTiempos>  items;

    public GridAdapterSeleccionarTiempo(Context context, ArrayList<ModeloItemTiempos> items) {
        this.mContext = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ModeloItemTiempos getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart; click handlers have to go by
        // position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View layout = convertView;

        // A cell is inflated only when the grid has none to recycle, with attachToRoot false so
        // the grid adds it.
        if (layout == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = layoutInflater.inflate(R.layout.custom_tiempo, parent, false);
        }

        final ModeloItemTiempos item = getItem(position);

        TextView textView = layout.findViewById(R.id.tv_size);
        textView.setText(item.getTiempo());

        return layout;
    }
}

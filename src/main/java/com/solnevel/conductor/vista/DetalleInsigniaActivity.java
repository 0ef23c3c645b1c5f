/*
 * Shows a badge passed as a serializable extra: its name, then its description with a line below
 * built from a formatted string resource and the badge's referral count.
 */
package com.solnevel.conductor.vista;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solnevel.conductor.R;
import com.solnevel.conductor.modelo.Insignia;

/**
 * A badge of the driver, from the extra "insignia".
 */
public class DetalleInsigniaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_insignia);
        // The extra must hold an Insignia; the cast fails on any other type.
        Insignia insignia = (Insignia) getIntent().getSerializableExtra("insignia");
        ((TextView) findViewById(R.id.tv_nombre_insignia)).setText(insignia.getNombre());
        ((TextView) findViewById(R.id.tv_descripcion_insignia)).setText(
                insignia.getDescripcion() + "\n" + getString(R.string.str_referidos_insignia, insignia.getReferidos()));
    }
}

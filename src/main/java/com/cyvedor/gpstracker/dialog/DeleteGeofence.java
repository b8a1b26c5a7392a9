/*
 * Confirmation dialog that deletes geofences saved through DatabaseHelper and drawn on the
 * MapsActivity map. The mode string picks the action. "all" empties the table and removes every
 * circle in circleLists and marker in geoMarker from the map. "single" deletes rows whose latitude
 * text matches the selected putMarker, then removes that marker and the circles centred at its
 * latitude. The dialog reaches into public MapsActivity fields, so it must be built with a
 * MapsActivity.
 */
package com.cyvedor.gpstracker.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;
import com.cyvedor.gpstracker.R;
import com.cyvedor.gpstracker.database.DatabaseHelper;
import com.cyvedor.gpstracker.view.map.MapsActivity;

public class DeleteGeofence extends Dialog implements View.OnClickListener {

    private String mode;
    private String message;
    private Activity activity;

    /**
     * message becomes the prompt text; with a mode other than "all" or "single", Continue does
     * nothing and the dialog stays open.
     */
    public DeleteGeofence(Activity activity, String message, String mode) {
        super(activity);
        this.activity = activity;
        this.message = message;
        this.mode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, and the transparent window
        // background lets the layout's own shape show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.custom_alert_dialog);

        TextView tvMessage = findViewById(R.id.tvMessage);
        tvMessage.setText(message);

        TextView btnContinue = findViewById(R.id.btnContinue);
        btnContinue.setText(activity.getResources().getString(R.string.message_delete));
        btnContinue.setOnClickListener(this);

        TextView btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setText(activity.getResources().getString(R.string.message_dialog_cancel));
        btnCancel.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back dismisses directly, and returning false leaves the key unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons registered in onCreate reach this switch.
        switch (v.getId()) {
            case R.id.btnContinue:
                if (mode.equals("all")) {
                    ((MapsActivity) activity).dbHelper.clearPrivateGeofence();
                    // Map shapes are removed separately because clearing the table does not touch
                    // what is already drawn.
                    for (Circle circle : ((MapsActivity) activity).circleLists) {
                        circle.remove();
                    }
                    for (Marker marker : ((MapsActivity) activity).geoMarker) {
                        marker.remove();
                    }

                    Toast.makeText(activity, activity.getResources().getString(R.string.message_geofence_deleted), Toast.LENGTH_LONG).show();
                    dismiss();
                } else if (mode.equals("single")) {
                    ((MapsActivity) activity).dbHelper.getWritableDatabase().execSQL("DELETE FROM "
                            + DatabaseHelper.PVT_GEOFENCE_TABLE + " WHERE " + DatabaseHelper.LATITUDE +
                            " ='" + ((MapsActivity) activity).putMarker.getPosition().latitude + "'");
                    ((MapsActivity) activity).putMarker.remove();
                    // A circle counts as the marker's only when its centre latitude equals the
                    // marker's latitude exactly; longitude is not compared.
                    for (int i = 0; i < ((MapsActivity) activity).circleLists.size(); i++) {
                        if (((MapsActivity) activity).circleLists.get(i).getCenter().latitude ==
                                ((MapsActivity) activity).putMarker.getPosition().latitude) {
                            ((MapsActivity) activity).mapCircle = ((MapsActivity) activity).circleLists.get(i);
                            ((MapsActivity) activity).circleLists.remove(((MapsActivity) activity).mapCircle);
                            ((MapsActivity) activity).mapCircle.remove();
                            // The next circle has moved into index i.
                            i--;
                        }
                    }
                    // Both delete branches confirm with a long toast and close the dialog, while
                    // Cancel only closes it.
                    Toast.makeText(activity, activity.getResources().getString(R.string.message_deleted), Toast.LENGTH_LONG).show();
                    dismiss();
                }
                break;
            case R.id.btnCancel:
                dismiss();
                break;
        }
    }
}

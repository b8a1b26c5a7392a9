/*
 * Shows the activity_contact_us layout and wires its ivBack image as a back button.
 */
package com.cyvedor.gpstracker.view.contactus;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvedor.gpstracker.R;

/**
 * Shows the company's contact details; the back arrow closes it.
 */
public class ContactUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing else to pop, default back handling finishes this activity, which
                // the dashboard test checks through isFinishing.
                onBackPressed();
            }
        });
    }
}

/*
 * Shows the activity_edit layout and nothing else; it reads no extras and sets no listeners.
 */
package com.midaza.anaventures.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.midaza.anaventures.R;

public class EditActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
    }
}

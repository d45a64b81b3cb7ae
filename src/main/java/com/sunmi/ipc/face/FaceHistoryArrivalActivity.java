/*
 * Shows the activity_face_history_arrival layout and does nothing else.
 */
package com.sunmi.ipc.face;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sunmi.ipc.R;

public class FaceHistoryArrivalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_history_arrival);
    }
}

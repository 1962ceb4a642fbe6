/*
 * Shows the payment-success layout in a plain activity and tints the status bar with the
 * colorStatusBar resource through ImmersionBar; it keeps no state and registers no listeners.
 */
package com.calrorio.freevideo.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.calrorio.freevideo.R;

public class TestStatusBarActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_success);
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorStatusBar)    // Configurar el color de la barra de estado
                .init();
    }
}

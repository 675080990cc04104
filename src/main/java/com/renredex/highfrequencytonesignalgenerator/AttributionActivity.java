/*
 * Screen that only inflates the attribution layout; it keeps no state and adds no behavior of its
 * own.
 */
package com.renredex.highfrequencytonesignalgenerator;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AttributionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_attribution);
    }

}

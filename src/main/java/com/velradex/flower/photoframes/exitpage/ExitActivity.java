package com.velradex.flower.photoframes.exitpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velradex.flower.photoframes.R;

/**
 * Exit page that the home screen opens on back. However it is left, the home screen closes too.
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_page);

        findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

// Stand-in for the maker's mini-program map page (com.jd.manto.lbs, an AAR). The map engine is not
// rebuilt: the page shows the place it is given (Kwebmap_location, kPoiName, kwebmap_slat/kwebmap_lng)
// as text.
package com.jd.manto.lbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class MantoOpenLocationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        TextView text = new TextView(this);
        text.setText(intent.getStringExtra("Kwebmap_location") + "\n" + intent.getStringExtra("kPoiName") + "\n"
                + intent.getDoubleExtra("kwebmap_slat", 0) + ", " + intent.getDoubleExtra("kwebmap_lng", 0));
        setContentView(text);
    }
}

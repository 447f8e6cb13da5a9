// Stand-in for the maker's mini-program map picker page (com.jd.manto.lbs, an AAR). The map engine is
// not rebuilt: the page closes at once with no place chosen (RESULT_CANCELED, no "key_pick_addr").
package com.jd.manto.lbs;

import android.app.Activity;
import android.os.Bundle;

public class MantoChooseLocationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

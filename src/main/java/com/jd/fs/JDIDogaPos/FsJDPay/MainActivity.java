/*
 * Activity that inflates the fs_jd_pay_activity_main layout when it is created and makes a sample
 * call to UnitTestUtils.add.
 */
package com.jd.fs.JDIDogaPos.FsJDPay;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_jd_pay_activity_main);

        // 测试单元测试示例
        int result = UnitTestUtils.add(2, 2);
        String s = "onCreate: "+result;
    }
}

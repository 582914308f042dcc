/*
 * Supplies BaseActivity with the JAR-based way of starting the UnionPay plugin, launching it
 * through the bundled PayActivity class. It also fills a text view with setup steps for that way.
 */
package com.unionpay.uppayplugin.demo;

import android.app.Activity;
import android.widget.TextView;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class JARActivity extends BaseActivity {

    @Override
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        // Passes the PayActivity class so the payment screen runs from the bundled library, along
        // with tn and mode.
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
    }

    @Override
    public void updateTextView(TextView tv) {
        String txt = "接入指南：\n" +
                "1:拷贝sdkStd目录下的UPPayAssistEx.jar到libs目录下\n" +
                "2:根据需要拷贝sdkStd/jar/data.bin（或sdkPro/jar/data.bin）至工程的assets目录下\n" +
                "3:根据需要拷贝sdkStd/jar/XXX/XXX.so（或sdkPro/jar/XXX/XXX.so）libs目录下\n" +
                "4:根据需要拷贝sdkStd/jar/UPPayPluginExStd.jar（或sdkPro/jar/UPPayPluginExPro.jar）到工程的libs目录下\n" +
                "5:获取tn后通过UPPayAssistEx.startPayByJar(...)方法调用控件";
        tv.setText(txt);
    }

}

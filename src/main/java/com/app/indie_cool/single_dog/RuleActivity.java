/*
 * Shows the rules screen by inflating its layout; the declared fields are never assigned here.
 */
package com.app.indie_cool.single_dog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

public class RuleActivity extends Activity {

    private int mCancelLeft;
    private int mCancelTop;
    private ImageView mIVCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);
    }
}

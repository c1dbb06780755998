/*
 * Shows the registration agreement from a string resource in a TextView; ScrollingMovementMethod
 * lets that view scroll its own text, and onBack just finishes the screen.
 */
package com.syvovan.jiuzhouyunche.register;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.syvovan.jiuzhouyunche.R;

public class RegisterAgreementActivity extends AppCompatActivity {

    private TextView txt_agreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_agreement);

        initView();

    }

    /**
     * Called once from onCreate after the layout is set, because findViewById needs the inflated
     * views.
     */
    protected void initView() {

        txt_agreement = (TextView) findViewById(R.id.txt_agreement);

        txt_agreement.setMovementMethod(ScrollingMovementMethod.getInstance());
        txt_agreement.setText(R.string.txt_agreement);

    }

    public void onBack(View view) {
        finish();
    }

}

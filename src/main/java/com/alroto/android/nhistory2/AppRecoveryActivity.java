/*
 * Screen with three click actions, bound via ButterKnife after the layout is set: exit the
 * process, restart at MainActivity, or open a chooser to email support with a prefilled address
 * and subject.
 */
package com.alroto.android.nhistory2;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

public class AppRecoveryActivity extends AppCompatActivity {
    public static final String LOGTAG = "AppRecoveryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_recovery);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_exit)
    public void onExitClick() {
        // Ends the whole process with status 0 instead of just finishing this activity, so no
        // other screen is shown afterwards.
        System.exit(0);
    }

    @OnClick(R.id.btn_start)
    public void onStartClick() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this screen from the back stack, so pressing Back in MainActivity does
        // not return here.
        finish();
    }

    @OnClick(R.id.recovery_text)
    public void onTextClick() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        // EXTRA_EMAIL expects a String array, so the single address is wrapped in a one-element
        // array.
        i.putExtra(Intent.EXTRA_EMAIL , new String[]{getResources().getString(R.string.mail_address)});
        i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.mail_subject));
        i.putExtra(Intent.EXTRA_TEXT   , "");
        startActivity(Intent.createChooser(i, getString(R.string.contact_support)));
    }
}

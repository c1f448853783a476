package com.lordavio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lordavio.AppTest;
import com.lordavio.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

public class AccountJobsTest extends AppTest {

    @Test
    public void signUpStartTrialAndSeeThePlanOnTheMainScreen() throws Exception {
        welcomeActivity welcome = launch(welcomeActivity.class);
        click(welcome, R.id.txt_create_account);
        registerActivity register = openStarted(registerActivity.class);
        type(register, R.id.edt_firstname, "Ada");
        type(register, R.id.edt_lastname, "Byron");
        type(register, R.id.edt_username, "ada@vpnapp.example");
        type(register, R.id.edt_password, "analytical");
        click(register, R.id.btn_submit);

        trialActivity trial = openStarted(trialActivity.class);
        click(trial, R.id.btn_trial);
        MainActivity main = openStarted(MainActivity.class);
        waitFor(() -> text(main, R.id.txt_plan_value).equals("Trial"));

        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.DATE, 6);
        String date = new SimpleDateFormat("dd-MM-yyyy").format(expiry.getTime());
        assertEquals(date, text(main, R.id.txt_expiry_date));
        assertEquals("Your account expiry date is " + date, text(main, R.id.txt_acc_expiry_msg));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnAccUpgrade).getVisibility());
        assertEquals("AB", text(main, R.id.txt_shortname));
        assertEquals("Ada Byron", text(main, R.id.txt_fullname));
        assertEquals("ada@vpnapp.example", text(main, R.id.txt_email));
        assertTrue(text(main, R.id.txt_acc_expiry_msg).startsWith("Your account"));
    }
}

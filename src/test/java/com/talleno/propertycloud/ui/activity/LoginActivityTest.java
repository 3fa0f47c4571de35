package com.talleno.propertycloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;

import com.talleno.propertycloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 5 (log in), its first input check: an empty account is refused on the field itself, before
 * any permission request or server call.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void emptyAccountShowsFieldError() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText username = (EditText) activity.findViewById(R.id.et_username);
        EditText password = (EditText) activity.findViewById(R.id.et_password);
        Button login = (Button) activity.findViewById(R.id.bt_login);

        username.setText("");
        password.setText("123456");
        login.performClick();

        assertEquals("请输入账号", String.valueOf(username.getError()));
        assertTrue(username.hasFocus());
        assertTrue(login.isEnabled());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}

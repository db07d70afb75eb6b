/*
 * Checks the forgot-password screen reached from Login. An unregistered address gets the server's
 * refusal as a toast, and EMAIL gets the sent-instructions message with the address filled in.
 * LoginActivity is then started again.
 */
package com.DalriNor.essolar.modules.authentication;

import com.DalriNor.essolar.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForgetPasswordActivityTest extends AuthTestBase {

    /** An unknown email shows the server's error; a registered one its message, and Login comes back. */
    @Test
    public void forgotPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_password_textview).performClick();
        ForgetPasswordActivity forget = started(ForgetPasswordActivity.class).get();

        type(forget, R.id.email_address, "nobody@example.com");
        forget.findViewById(R.id.forget_password_submit).performClick();
        // The reply comes back asynchronously, so the test waits for the toast instead of reading
        // it at once.
        waitForToast("This email address is not registered.");

        type(forget, R.id.email_address, EMAIL);
        forget.findViewById(R.id.forget_password_submit).performClick();
        waitForToast("Instructions to reset your password have been sent to " + EMAIL + ".");
        // A successful request leads back to Login.
        started(LoginActivity.class);
    }
}

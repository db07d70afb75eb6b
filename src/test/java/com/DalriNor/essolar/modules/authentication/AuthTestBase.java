package com.DalriNor.essolar.modules.authentication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.DalriNor.essolar.AppTestBase;
import com.DalriNor.essolar.R;
import com.facebook.login.LoginManager;
import com.google.android.gms.plus.PlusClient;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.StubServer;

/** Helpers of the sign-in tests: screens kept as controllers, so a screen left behind can be paused. */
public abstract class AuthTestBase extends AppTestBase {

    @After
    public void forgetIdentities() {
        LoginManager.clearIdentity();
        PlusClient.clearIdentity();
    }

    /** The next started activity of that type, built from its intent and brought up. */
    protected static <T extends Activity> ActivityController<T> started(Class<T> type) {
        final Intent[] next = new Intent[1];
        waitFor(type.getSimpleName() + " to be started", () -> {
            Intent intent;
            do {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (intent != null && !intent.getComponent().getClassName().equals(type.getName()));
            next[0] = intent;
            return intent != null;
        });
        return Robolectric.buildActivity(type, next[0]).setup();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void waitForToast(String text) {
        waitFor("toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the sales-rep list of the choose screen; returns it. */
    protected static ListView repList(Activity choose) {
        ListView list = choose.findViewById(R.id.franchisee_listview);
        waitFor("sales reps", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** Picks the row of the list at that position, as a tap does. */
    protected static void pick(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** A field of the stand-in service's in-memory state (e.g. "company", "users"), to change it from a test. */
    @SuppressWarnings("unchecked")
    protected <T> T serverState(String field) {
        try {
            Field service = StubServer.class.getDeclaredField("service");
            service.setAccessible(true);
            Object state = service.get(server);
            Field value = state.getClass().getDeclaredField(field);
            value.setAccessible(true);
            return (T) value.get(state);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps "Next" in the choose screen's action bar. */
    protected static void next(ChooseFranchiseeActivity choose) {
        View next = shadowOf(choose).getOptionsMenu().findItem(10).getActionView();
        next.performClick();
    }
}

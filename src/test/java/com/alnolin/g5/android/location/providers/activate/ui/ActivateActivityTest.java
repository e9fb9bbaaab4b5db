/*
 * Opens ActivateActivity through Robolectric before each test and exercises its form. A successful
 * activation stores the device code and schedule and starts MainActivity. Empty fields set errors
 * on both inputs without any toast. A refusal from the server toasts its message, keeps the form
 * visible and stores no device code.
 */
package com.alnolin.g5.android.location.providers.activate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.alnolin.g5.android.location.AppTestCase;
import com.alnolin.g5.android.location.MainActivity;
import com.alnolin.g5.android.location.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ActivateActivityTest extends AppTestCase {
    private ActivateActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(ActivateActivity.class).setup().get();
    }

    @Test
    public void activationStoresTheScheduleAndOpensMain() throws Exception {
        ((EditText) activity.findViewById(R.id.user_name)).setText("张三");
        ((EditText) activity.findViewById(R.id.mobile)).setText(DEVICE_CODE);
        // Activation completes asynchronously, hence the wait until the activity is finishing
        // before the config is read.
        activity.findViewById(R.id.activate_submit_button).performClick();
        await(activity::isFinishing);

        assertEquals(DEVICE_CODE, config().getDeviceCode());
        // These values are not typed into the form: a GPS interval of 60, and a period from minute
        // 0 to minute 1439, which is the whole day.
        assertEquals(60, config().getGpsInterval());
        assertEquals(0, config().getStartTime());
        assertEquals(1439, config().getEndTime());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldsShowErrorsAndSendNothing() {
        activity.findViewById(R.id.activate_submit_button).performClick();

        assertEquals(activity.getString(R.string.prompt_username_is_empty), ((EditText) activity.findViewById(R.id.user_name)).getError());
        assertEquals(activity.getString(R.string.prompt_mobile_is_empty), ((EditText) activity.findViewById(R.id.mobile)).getError());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activate_form).getVisibility());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void refusalToastsItsMessageAndKeepsTheForm() throws Exception {
        // doActivate is called directly with an empty user name, which bypasses the form checks,
        // so the toast carries the refusal text the server sends.
        activity.doActivate("", DEVICE_CODE);
        await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("User name is required", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(config().getDeviceCode().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activate_form).getVisibility());
    }
}

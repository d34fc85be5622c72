/*
 * Builds OpenResultActivity from the intent made by its createIntent and checks where each value
 * lands. The first argument, "100", must appear as is in tv_money. The second, "12", must be
 * placed inside the sentence in tv_person.
 */
package com.here.mobile;

import android.widget.TextView;

import com.here.mobile.activity.OpenResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The result screen shows the number of winners and the money from its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenResultActivityTest {
    @Test
    public void showsWinnersAndMoney() {
        OpenResultActivity a = Robolectric.buildActivity(OpenResultActivity.class,
                OpenResultActivity.createIntent(RuntimeEnvironment.getApplication(), "100", "12")).setup().get();
        assertEquals("本场竞答12人瓜分了", ((TextView) a.findViewById(R.id.tv_person)).getText().toString());
        assertEquals("100", ((TextView) a.findViewById(R.id.tv_money)).getText().toString());
    }
}

package com.mivavo.learningenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startListsTheCategoriesOfTheBundledDatabase() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = home.findViewById(R.id.listview_general);
        Host.idleUntil(() -> list.getAdapter() != null);

        assertEquals(12, list.getAdapter().getCount());
        list.layout(0, 0, 480, 2000);
        TextView first = list.getChildAt(0).findViewById(R.id.tv_title);
        assertNotNull(first);
        assertEquals("Greetings", first.getText().toString());
    }
}

/*
 * Checks MainActivity's two tabs. It opens with InfomationFragment shown and MeFragment hidden,
 * and clicking tv_tab_me swaps which one is hidden and shows the logged-out text in tv_name.
 */
package com.example.zsgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.example.zsgs.main.about.fragment.InfomationFragment;
import com.example.zsgs.main.me.fragment.MeFragment;

import java.util.List;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void opensOnConsultAndSwitchesToMe() {
        MainActivity main = start();
        // The checks after the click reuse these same fragment objects, so they pass only if
        // switching tabs hides and shows the existing fragments rather than replacing them.
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        assertTrue(tabs.get(0) instanceof InfomationFragment);
        assertTrue(tabs.get(1) instanceof MeFragment);
        assertFalse(tabs.get(0).isHidden());
        assertTrue(tabs.get(1).isHidden());

        click(main, R.id.tv_tab_me);
        assertTrue(tabs.get(0).isHidden());
        assertFalse(tabs.get(1).isHidden());
        assertEquals("立即登录", text(main, R.id.tv_name));
    }
}

/*
 * Checks under Robolectric that a widget placed for ThreeMiddleProvider shows the stored
 * saved-money figure after WidgetManager.refreshWidget, ignores refreshes aimed at another widget
 * type, and opens MainActivity tagged with its own type when tapped.
 */
package com.soldetec.business.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bubu.qingsong.R;
import com.soldetec.business.common.globalprefs.GlobalPrefs;
import com.soldetec.business.main.view.activity.MainActivity;
import com.soldetec.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * A placed widget, refreshed through WidgetManager, shows the stored figure, and a tap on it
 * opens MainActivity with click_from naming the widget.
 */
public class WidgetManagerTest extends AppTestBase {

    @Test
    public void refreshShowsTheFigureAndTapOpensMain() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget places a widget bound to the provider with layout hd and returns its id;
        // getViewFor then gives the views last pushed to that id.
        int id = widgets.createWidget(ThreeMiddleProvider.class, R.layout.hd);
        // With nothing stored yet, the label shows 0.0 with the suffix.
        assertEquals("0.0+元", text(widgets.getViewFor(id), R.id.wi));

        GlobalPrefs.putString("key_save_money", "12.5");
        // The type string picks which widgets redraw; STEP_THREE's type must be the one this
        // widget answers to, or the next assertion fails.
        WidgetManager.refreshWidget(app, WidgetE.STEP_THREE.getWidgetType(), "refresh_type_show");
        View view = widgets.getViewFor(id);
        assertEquals("12.5+元", text(view, R.id.wi));

        // A refresh of another widget's type leaves this one as it is.
        GlobalPrefs.putString("key_save_money", "99.0");
        // The figure is now 99.0, but a STEP_FOUR refresh must not redraw this widget, so the
        // label keeps 12.5.
        WidgetManager.refreshWidget(app, WidgetE.STEP_FOUR.getWidgetType(), "refresh_type_show");
        assertEquals("12.5+元", text(widgets.getViewFor(id), R.id.wi));

        widgets.getViewFor(id).findViewById(R.id.l6).performClick();
        // The tap goes through a pending intent; running the looper's tasks due within 100 ms lets
        // the start be recorded.
        advance(100);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(WidgetE.STEP_THREE.getWidgetType(), started.getStringExtra("click_from"));
    }

    private static String text(View root, int id) {
        // String.valueOf turns the CharSequence from getText into a String, so it compares equal
        // to a literal.
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }
}

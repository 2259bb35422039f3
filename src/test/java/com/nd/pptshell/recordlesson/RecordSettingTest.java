package com.nd.pptshell.recordlesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nd.pptshell.R;
import com.nd.pptshell.common.view.SettingTextStyleItem;
import com.nd.pptshell.recordlesson.activity.RecordQualitySettingActivity;
import com.nd.pptshell.recordlesson.activity.RecordSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The record settings: the quality item opens the quality list, the chosen quality is kept, and
 * the settings screen shows it on return (LocalRecordLessonCommand records with it).
 */
@RunWith(RobolectricTestRunner.class)
public class RecordSettingTest {

    @Test
    public void theChosenQualityIsKeptAndShown() {
        ActivityController<RecordSettingActivity> settings = Robolectric.buildActivity(RecordSettingActivity.class).setup();
        SettingTextStyleItem quality = (SettingTextStyleItem) settings.get().findViewById(R.id.v_quality_setting);
        assertEquals(settings.get().getString(R.string.lesson_super_quality), quality.getValueView().getText().toString());

        quality.performClick();
        Intent next = shadowOf(settings.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(RecordQualitySettingActivity.class.getName(), next.getComponent().getClassName());

        settings.pause();
        RecordQualitySettingActivity list = Robolectric.buildActivity(RecordQualitySettingActivity.class, next).setup().get();
        RecyclerView items = (RecyclerView) list.findViewById(R.id.rv_data_list);
        items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 480, 800);
        items.getChildAt(0).performClick();
        list.finish();

        settings.resume();
        assertEquals(settings.get().getString(R.string.lesson_standard_quality), quality.getValueView().getText().toString());
    }
}

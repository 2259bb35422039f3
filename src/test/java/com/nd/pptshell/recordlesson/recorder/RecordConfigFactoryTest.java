/*
 * Builds RecordConfig values with RecordConfigFactory.create from a landscape flag and a quality
 * name, and checks the video size and bit rate each gives. It then writes one config to a Parcel
 * and reads it back with CREATOR to check that the output path, frame rate and microphone flag
 * survive.
 */
package com.nd.pptshell.recordlesson.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.nd.pptshell.recordlesson.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * Recording settings (RecordSettingActivity's quality, LocalRecordLessonCommand's start): each
 * quality's size, landscape swapping it, and the settings crossing to ScreenRecorderService whole.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecordConfigFactoryTest {

    @Test
    public void qualityAndOrientationGiveTheVideoSize() {
        RecordConfig standard = RecordConfigFactory.create(RuntimeEnvironment.getApplication(), false, Constant.QUALITY_STANDARD);
        assertEquals(480, standard.getVideoWidth());
        assertEquals(720, standard.getVideoHeight());
        // Landscape super gives 1920 x 1080, while portrait super (the unknown-quality line below)
        // has width 1080, so landscape swaps the two sides.
        RecordConfig superLand = RecordConfigFactory.create(RuntimeEnvironment.getApplication(), true, Constant.QUALITY_SUPER);
        assertEquals(1920, superLand.getVideoWidth());
        assertEquals(1080, superLand.getVideoHeight());
        assertTrue(superLand.getBitRate() > standard.getBitRate());
        // an unknown quality records at the default (super) size
        assertEquals(1080, RecordConfigFactory.create(RuntimeEnvironment.getApplication(), false, "x").getVideoWidth());

        superLand.setOutputPath("/sdcard/lesson.mp4");
        Parcel parcel = Parcel.obtain();
        superLand.writeToParcel(parcel, 0);
        // Rewinds the parcel so that createFromParcel reads from the first byte writeToParcel
        // wrote, not from the end of the data.
        parcel.setDataPosition(0);
        RecordConfig copy = RecordConfig.CREATOR.createFromParcel(parcel);
        assertEquals("/sdcard/lesson.mp4", copy.getOutputPath());
        assertEquals(superLand.getFrameRate(), copy.getFrameRate());
        // The microphone flag is never set in this test, so reading true back shows that the
        // factory's value crossed the parcel.
        assertTrue(copy.isRecordMic());
    }
}

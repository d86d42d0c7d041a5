package com.cx.ongo.asynctasks;

import android.view.View;

import com.cx.ongo.Backend;
import com.cx.ongo.Screens;
import com.cx.ongo.Signup_activity;
import com.cx.ongo.dto.MyServices;
import com.cx.ongo.manager.MainManager;
import com.cx.ongo.utils.OnGoConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** GetRegistered_AsyncTask's multipart post arrives whole: every text part and the file. */
@RunWith(RobolectricTestRunner.class)
public class MultipartPostTest {

    @Test
    public void textPartsAndTheChosenFileArriveWhole() throws Exception {
        Backend.start();
        final Signup_activity activity = Screens.show(Robolectric.buildActivity(Signup_activity.class));
        byte[] photo = new byte[3000];
        for (int i = 0; i < photo.length; i++) {
            photo[i] = (byte) (i * 7);
        }
        File file = new File(activity.getCacheDir(), "leak.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(photo);
        out.close();
        HashMap<View, File> images = new HashMap<View, File>();
        images.put(new View(activity), file);

        String json = "{\"list\":[{\"Name\":\"Tap leak\",\"Description\":\"Kitchen tap drips\"}]}";
        new GetRegistered_AsyncTask(activity, OnGoConstants.postServices(activity),
                "type=Plumbing&consumerEmail=asha@example.com&userId=1&category=Services&json=" + json,
                "SERVICE", null, null, images).execute();

        final List<Map<String, Object>> jobs = new ArrayList<Map<String, Object>>();
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                Object reply = MainManager.getInstance().makeRequest(activity,
                        OnGoConstants.get_myServices("700", "Plumbing", "1", activity), MainManager.my_Services_Response);
                if (reply instanceof MyServices && !((MyServices) reply).jobs.isEmpty()) {
                    jobs.addAll(((MyServices) reply).jobs);
                }
                return !jobs.isEmpty();
            }
        });
        Map<String, Object> job = jobs.get(jobs.size() - 1);
        assertEquals("Kitchen tap drips", job.get("Description"));
        String url = (String) ((List<Map<String, Object>>) job.get("Attachments")).get(0).get("URL");
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            received.write(b);
        }
        assertArrayEquals(photo, received.toByteArray());
    }
}

/*
 * Checks that a photo taken in TakeInvoiceActivity for a given folder becomes a new bill in that
 * folder. The test registers itself on the default EventBus to collect PaifapiaoBean posts and
 * grants the camera permission. It fakes the camera by writing bytes to the output URI of the
 * capture intent, then delivers RESULT_OK. It then checks the started InvoiceInfoActivity, the
 * stored bill's fields and file, and that exactly one event was posted.
 */
package com.minovik.invoice.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.minovik.invoice.AppTest;
import com.minovik.invoice.R;
import com.minovik.invoice.bean.PaifapiaoBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TakeInvoiceActivityTest extends AppTest {

    /**
     * Collects each PaifapiaoBean posted on the default bus while this test is registered.
     */
    private final List<PaifapiaoBean> posted = new ArrayList<>();

    @Subscribe
    public void onTaken(PaifapiaoBean bean) {
        posted.add(bean);
    }

    @After
    public void unregister() {
        // Unregisters after each test, so the default bus no longer delivers to this instance.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void filesAPhotoIntoTheFolderItWasTakenFor() throws Exception {
        Store.User me = logIn("13900000061");
        String folder = store.nextId();
        // Adds under the store's lock, as the other writes in these tests do.
        synchronized (store) {
            store.folders.add(new Store.Row().with("id", folder).with("uid", me.id).with("title", "差旅"));
        }
        EventBus.getDefault().register(this);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TakeInvoiceActivity.class).putExtra("id", folder);
        TakeInvoiceActivity a = Robolectric.buildActivity(TakeInvoiceActivity.class, start).setup().get();

        a.findViewById(R.id.take_photo).performClick();
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        byte[] photo = {7, 8, 9};
        // Stands in for the camera app by writing the bytes where the capture intent asked the
        // picture to go. The stored file can then be compared with exactly these bytes.
        Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), photo);
        // The result is delivered only after the file exists. The activity then files the photo
        // and finishes.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(a::isFinishing);

        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(InvoiceInfoActivity.class.getName(), opened.getComponent().getClassName());
        // The newest bill in the store is taken as the one this photo made.
        Store.Row bill = store.bills.get(store.bills.size() - 1);
        assertEquals(bill.s("id"), opened.getStringExtra("id"));
        assertEquals(bill.s("typeid"), opened.getStringExtra("typid"));
        assertEquals(me.id, bill.s("uid"));
        assertEquals(folder, bill.s("folderid"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), bill.s("photodate"));
        // Stripping the host prefix from the stored photo URL gives the key of the file in the
        // store.
        assertArrayEquals(photo, store.files.get(bill.s("photourl").replace("http://bill.invoice-app.example/", "")));
        assertEquals(1, posted.size());
    }
}

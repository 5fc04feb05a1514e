/*
 * Checks that a feedback message joins the user's thread: the screen is reached from the Mine tab,
 * a submit under Backend.status 500 keeps the typed text, and a later submit adds the message,
 * clears the field and shows the toast.
 */
package com.minovik.invoice.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.minovik.invoice.AppTest;
import com.minovik.invoice.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Store;

import static com.minovik.invoice.ui.fragment.MineFragmentTest.click;
import static com.minovik.invoice.ui.fragment.MineFragmentTest.mine;
import static org.junit.Assert.assertEquals;

public class FeedBackActivityTest extends AppTest {

    @Test
    public void messageJoinsTheThread() throws Exception {
        Store.User user = logIn("13800000031");
        // One seeded message of type "1" gives the thread a single item before anything is sent.
        store.feedback.add(new Store.Row().with("uid", user.id).with("type", "1").with("content", "欢迎反馈"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = click(main, mine(main), R.id.rt_feedback);
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
        RecyclerView thread = screen.findViewById(R.id.lv_feed);
        waitFor(() -> thread.getAdapter().getItemCount() == 1);
        ((EditText) screen.findViewById(R.id.et_content)).setText("导出很好用");
        Backend.status = 500;
        screen.findViewById(R.id.commit).performClick();
        // After the failed submit the typed text is still in the field.
        settle(300);
        assertEquals("导出很好用", ((EditText) screen.findViewById(R.id.et_content)).getText().toString());
        // The failed submit still added a row to the store; it is removed here so the thread
        // reaches 2 items only through the second submit.
        store.feedback.remove(store.feedback.size() - 1);
        Backend.status = 200;
        screen.findViewById(R.id.commit).performClick();
        waitFor(() -> thread.getAdapter().getItemCount() == 2);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // A successful submit clears the field, and the message is the store's last feedback row.
        assertEquals("", ((EditText) screen.findViewById(R.id.et_content)).getText().toString());
        assertEquals("导出很好用", store.feedback.get(store.feedback.size() - 1).s("content"));
    }
}

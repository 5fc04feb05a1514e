/*
 * Drives AddInvoiceActivity's paste box. Setting the text of et_content fills the buyer fields
 * before type() returns, so each assertion follows directly with no waiting. The first two tests
 * cover labelled lines, bare lines recognised by their form, and multi-line pastes placed by
 * position. The third checks that the empty title name is refused and that a saved title reaches
 * the backend's store.
 */
package com.minovik.invoice.ui.activity;

import android.widget.EditText;

import com.minovik.invoice.AppTest;
import com.minovik.invoice.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static com.minovik.invoice.ui.activity.MyInvoiceInfoActivityTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AddInvoiceActivityTest extends AppTest {

    private static String field(AddInvoiceActivity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static void type(AddInvoiceActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void pasteRulesFillTheFields() {
        // Each test logs in a fresh user with its own phone, so titles(u) only sees what that test
        // saved.
        logIn("13800000811");
        AddInvoiceActivity a = Robolectric.buildActivity(AddInvoiceActivity.class).setup().get();
        // One labelled line at a time: each rule takes the text after its label.
        Object[][] labelled = {
                {"公司：乙商贸有限公司", R.id.buyname, "乙商贸有限公司"},
                {"发票税号：91330100MA2B3C4D5E", R.id.buyduty, "91330100MA2B3C4D5E"},
                {"开户行：招商银行杭州分行", R.id.buybank, "招商银行杭州分行"},
                {"银行账号：6214 8301 2345 6789", R.id.buybankcode, "6214 8301 2345 6789"},
                {"单位地址：杭州市滨江区江南大道88号", R.id.buyplace, "杭州市滨江区江南大道88号"},
                {"电话：0571-88886666", R.id.buyphone, "0571-88886666"},
        };
        // Each case is {pasted line, field id, expected value}; c[2] is compared as an Object with
        // the field's String.
        for (Object[] c : labelled) {
            type(a, R.id.et_content, (String) c[0]);
            assertEquals(c[2], field(a, (Integer) c[1]));
        }
        // Bare lines are recognised by their form; a number that is neither leaves the fields.
        type(a, R.id.et_content, "6222-0212-0990-0012-345");
        assertEquals("6222-0212-0990-0012-345", field(a, R.id.buybankcode));
        type(a, R.id.et_content, "13912345678");
        assertEquals("13912345678", field(a, R.id.buyphone));
        type(a, R.id.et_content, "(021)66668888");
        assertEquals("(021)66668888", field(a, R.id.buyphone));
        // These are eleven digits like the mobile number above but starting with 12. They are
        // taken as neither phone nor account, so both fields keep their earlier values.
        type(a, R.id.et_content, "12345678901");
        assertEquals("(021)66668888", field(a, R.id.buyphone));
        assertEquals("6222-0212-0990-0012-345", field(a, R.id.buybankcode));
        // With several lines, the second is the tax id and the fifth the address.
        type(a, R.id.et_content, "丙有限公司\n91110000ABCDEFGH12\n\n\n北京市朝阳区1号");
        assertEquals("丙有限公司", field(a, R.id.buyname));
        assertEquals("91110000ABCDEFGH12", field(a, R.id.buyduty));
        assertEquals("北京市朝阳区1号", field(a, R.id.buyplace));
    }

    @Test
    public void pastingACopiedTitleKeepsEachValueWithoutItsLabel() {
        logIn("13800000813");
        AddInvoiceActivity a = Robolectric.buildActivity(AddInvoiceActivity.class).setup().get();
        // The whole title as the title screen copies it: labelled lines, the fifth the bank.
        type(a, R.id.et_content, "公司：甲科技有限公司\n公司税号：91330100MA2B3C4D5E\n地址：杭州市西湖区文三路1号\n"
                + "电话：0571-88886666\n开户银行：中国工商银行杭州西湖支行\n银行账户：6222021209900012345");
        // The labels here ("公司税号", "地址", "开户银行", "银行账户") differ from those in the single-line
        // cases, yet each value still lands in its own field without its label.
        assertEquals("甲科技有限公司", field(a, R.id.buyname));
        assertEquals("91330100MA2B3C4D5E", field(a, R.id.buyduty));
        assertEquals("杭州市西湖区文三路1号", field(a, R.id.buyplace));
        assertEquals("0571-88886666", field(a, R.id.buyphone));
        assertEquals("中国工商银行杭州西湖支行", field(a, R.id.buybank));
        assertEquals("6222021209900012345", field(a, R.id.buybankcode));
        // Bare lines: an address second and a bank account fifth are neither tax id nor address.
        type(a, R.id.et_content, "丁有限公司\n上海市静安区2号\n\n\n6013821000123456789");
        // With an address second and an account fifth, the positional rules fill neither tax id
        // nor address, so those fields keep the previous paste's values. The account is still
        // recognised by its form.
        assertEquals("91330100MA2B3C4D5E", field(a, R.id.buyduty));
        assertEquals("杭州市西湖区文三路1号", field(a, R.id.buyplace));
        assertEquals("6013821000123456789", field(a, R.id.buybankcode));
    }

    @Test
    public void savingWithEmptyFields() throws Exception {
        Store.User u = logIn("13800000812");
        AddInvoiceActivity a = Robolectric.buildActivity(AddInvoiceActivity.class).setup().get();
        a.findViewById(R.id.save).performClick();
        // The empty name is refused with a toast; the activity stays open and no title reaches the
        // store.
        waitFor(() -> "请输入抬头名称".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertTrue(titles(u).isEmpty());
        type(a, R.id.buyname, "个人");
        a.findViewById(R.id.save).performClick();
        // Finishing marks a successful save, and the store is read only after that.
        waitFor(a::isFinishing);
        Store.Row t = titles(u).get(0);
        assertEquals("个人", t.s("buyname"));
        // Optional fields left empty are stored as empty strings.
        assertEquals("", t.s("buyduty"));
        assertEquals("", t.s("buybankcode"));
    }
}

/*
 * Tests the print-and-deliver order screen against the local backend, with a signed-in user whose
 * token is kept for reading orders back. openOrder starts the screen for the three-page outline
 * and waits for the base price. orderWithAddress also posts an Address on the default EventBus.
 * The tests cover several cases: copies, the address form and the print-shop row, duplex and
 * colour pricing carried into the stored order, and the progress dialog closing with a toast when
 * the order is refused or the service cannot be reached.
 */
package com.drareza.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.common.MainLooper;
import com.drareza.common.model.Address;
import com.drareza.common.model.Document;
import com.drareza.common.utils.sp.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Print and deliver. Nothing in the app starts OrderActivity, so it runs through its own Intent.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {
    private LocalBackend backend;
    /**
     * The session token from signIn; ordersOf(token) reads back this user's orders.
     */
    private String token;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        token = TestSupport.signIn(backend, "13800000001");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The order screen for the 3-page outline, at 0.20 a page. */
    private static OrderActivity openOrder() {
        Document doc = TestSupport.document("线性代数期末复习提纲");
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("Document", doc)).setup().get();
        // The price loads asynchronously: 3 pages × 0.20 gives ￥0.60, and the screen is returned
        // only once that shows.
        MainLooper.idleUntil(() -> text(order, R.id.tv_pay_amount).equals("￥0.60"));
        return order;
    }

    @Test
    public void printOrder_pricesCopies_takesTheAddress_createsAnUnpaidOrder() {
        OrderActivity order = openOrder();
        order.findViewById(R.id.iv_increase).performClick();
        // One more copy doubles the price: 2 × 0.60 = ￥1.20.
        MainLooper.idleUntil(() -> text(order, R.id.tv_pay_amount).equals("￥1.20"));

        order.findViewById(R.id.btn_pay).performClick();
        // Paying without an address is refused on the device with a toast, and no order reaches
        // the backend.
        assertEquals(order.getString(R.string.address_is_not_empty), ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastOrderId());

        order.findViewById(R.id.tv_add_contact).performClick();
        Intent next = shadowOf(order).getNextStartedActivity();
        assertEquals(AddAddressActivity.class.getName(), next.getComponent().getClassName());
        // The address screen is built from the intent the order screen started. Once it finishes,
        // the order screen already shows the address and the phone is saved in preferences.
        AddAddressActivity address = Robolectric.buildActivity(AddAddressActivity.class, next).setup().get();
        ((EditText) address.findViewById(R.id.et_contact_name)).setText("王明");
        ((EditText) address.findViewById(R.id.et_contact_phone)).setText("13800000001");
        ((EditText) address.findViewById(R.id.et_detail_address)).setText("五山路381号 西三宿舍");
        address.findViewById(R.id.tv_finish).performClick();
        assertTrue(address.isFinishing());
        assertEquals("王明", text(order, R.id.tv_contact_name));
        assertEquals("五山路381号 西三宿舍", text(order, R.id.tv_detail_address));
        assertEquals("13800000001", PreferenceUtils.getInstance(order).getContactPhone());

        // Alipay's stand-in answers "cancelled": the order stays unpaid
        order.findViewById(R.id.rl_alipay).performClick();
        order.findViewById(R.id.btn_pay).performClick();
        MainLooper.idleUntil(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        // The order exists on the backend even though the payment was cancelled.
        assertNotNull(backend.lastOrderId());
    }

    @Test
    public void addressNeedsAName_printShopRowOpensThePrintShop() {
        // The stored contact name is cleared so that no saved name can fill the field, and
        // finishing is then refused.
        PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).setContactName("");
        AddAddressActivity address = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        address.findViewById(R.id.tv_finish).performClick();
        assertEquals(address.getString(R.string.contact_name_is_not_empty), ShadowToast.getTextOfLatestToast());

        address.findViewById(R.id.rl_print_shop_address).performClick();
        Intent shop = shadowOf(address).getNextStartedActivity();
        assertEquals(PrintShopActivity.class.getName(), shop.getComponent().getClassName());
        PrintShopActivity printShop = Robolectric.buildActivity(PrintShopActivity.class, shop).setup().get();
        // The print-shop screen shows the fixed address string from resources.
        assertEquals(printShop.getString(R.string.print_shop_address_detail), text(printShop, R.id.tv_print_shop_address));
    }

    /** The order screen, with a delivery address given. */
    private static OrderActivity orderWithAddress() {
        OrderActivity order = openOrder();
        Address address = new Address();
        address.setContact_name("王明");
        address.setContact_phone("13800000001");
        address.setAddress("五山路381号 西三宿舍");
        // Posting an Address on the default EventBus fills in the order screen's delivery details
        // without going through AddAddressActivity.
        EventBus.getDefault().post(address);
        return order;
    }

    @Test
    public void duplexAndColour_repriceTheOrder_andGoWithIt() {
        OrderActivity order = orderWithAddress();
        // two-sided at 0.8 of the page price, then colour at 0.80 a page
        order.findViewById(R.id.tv_print_double).performClick();
        assertTrue(order.findViewById(R.id.tv_print_double).isSelected());
        // Duplex alone: 0.60 × 0.8 = ￥0.48.
        MainLooper.idleUntil(() -> text(order, R.id.tv_pay_amount).equals("￥0.48"));
        order.findViewById(R.id.tv_print_color).performClick();
        // Colour keeps the duplex factor: 3 pages × 0.80 × 0.8 = ￥1.92.
        MainLooper.idleUntil(() -> text(order, R.id.tv_pay_amount).equals("￥1.92"));

        order.findViewById(R.id.rl_alipay).performClick();
        order.findViewById(R.id.btn_pay).performClick();
        MainLooper.idleUntil(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        // The backend stores the amount in hundredths as a string, so ￥1.92 becomes "192".
        assertEquals("192", backend.ordersOf(token).get(0).get("amount"));
    }

    @Test
    public void orderRefused_orServiceUnreachable_theSpinnerCloses_withAMessage() {
        OrderActivity order = orderWithAddress();
        // signed out elsewhere: the answer carries no order
        PreferenceUtils.getInstance(order).setXZTOKEN("expired");
        // The same toast follows a refused token and a server that does not answer; in both cases
        // the progress dialog must be dismissed.
        order.findViewById(R.id.btn_pay).performClick();
        MainLooper.idleUntil(() -> "支付服务启动失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Resetting the toasts stops the second wait from being satisfied by the first toast.
        ShadowToast.reset();
        TestSupport.goOffline();
        order.findViewById(R.id.btn_pay).performClick();
        MainLooper.idleUntil(() -> "支付服务启动失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Points api.base back at the local server after the offline step.
        System.setProperty("api.base", backend.baseUrl());
    }
}

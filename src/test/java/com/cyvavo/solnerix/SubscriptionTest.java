/*
 * Opens the subscription tab with the billing bind intent either answered by a given binder or
 * declared unbindable, then checks what each purchase button leads to. A purchase result is fed
 * back through onActivityResult. The tests expect it to record the purchase on the backend and,
 * for the send-data product, open an email dialog whose validation and sending are then driven row
 * by row.
 */
package com.cyvavo.solnerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.vending.billing.BillingServiceStandIn;
import com.android.vending.billing.IInAppBillingService;
import com.cyvavo.utils.SessionManager;
import com.solnerix.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The subscription tab against Google Play's billing service: the stand-in, none, or a paying one. */
public class SubscriptionTest extends AppTestCase {

    /**
     * The action of the intent the screen binds to for billing; subscription() registers or
     * refuses exactly this action.
     */
    private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";

    /** Google Play as a test sees it when the user pays: the purchase screen, and consuming works. */
    static class PayingPlayStore extends BillingServiceStandIn {
        PayingPlayStore(android.content.Context context) {
            super(context);
        }

        /**
         * Returning 0 answers that consumption succeeded, 0 being the billing response code for
         * OK.
         */
        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return 0;
        }
    }

    /**
     * With null, the bind action is declared unbindable so binding fails. Otherwise the binder is
     * returned for an intent with this action and package. The looper is idled afterwards so the
     * connection callback runs before the test clicks.
     */
    private DashboardTabsActivity subscription(IInAppBillingService.Stub playStore) {
        if (playStore == null) {
            shadowOf(app).declareActionUnbindable(BIND);
        } else {
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(BIND).setPackage("com.android.vending"),
                    new ComponentName("com.android.vending", "BillingService"), playStore);
        }
        DashboardTabsActivity dashboard = dashboard(R.string.subscription_header);
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    @Test
    public void withThePlayStoreStandInEveryPurchaseEndsUnpaid() {
        SessionManager session = signedIn("free");
        DashboardTabsActivity dashboard = subscription(new BillingServiceStandIn(app));
        for (int button : new int[] { R.id.bottomUpgradeFunctionsubscription, R.id.bottomSendEmailsubscription,
                R.id.bottomSaveYearsubscription }) {
            // Each button is checked with a fresh dialog record, and no message dialog may appear.
            ShadowDialog.reset();
            dashboard.findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(null, messageDialog());
        }
        // The session, the backend purchases and the account's subscription_type_2 all stay
        // unchanged.
        assertEquals("0", session.getSubscriptionType2());
        assertTrue(backend.purchases.isEmpty());
        assertEquals("0", backend.accounts.get(EMAIL).get("subscription_type_2"));
    }

    @Test
    public void withoutABillingServiceAPurchaseAsksToTryAgain() {
        signedIn("free");
        DashboardTabsActivity dashboard = subscription(null);
        // Without a bound service the purchase asks to try again, while the website button still
        // starts an intent for the shop page.
        assertEquals(app.getString(R.string.try_again),
                messageAfterClick(dashboard.findViewById(R.id.bottomUpgradeFunctionsubscription)));
        dashboard.findViewById(R.id.websiteBuy).performClick();
        assertEquals("http://www.babyshop.example", shadowOf(dashboard).getNextStartedActivity().getDataString());
    }

    @Test
    public void paidSendDataIsRecordedAndItsEmailDialogSendsTheData() {
        signedIn("free");
        DashboardTabsActivity dashboard = subscription(new PayingPlayStore(app));
        dashboard.findViewById(R.id.bottomSendEmailsubscription).performClick();
        // Dialogs are cleared after the click, so the email dialog awaited later comes from the
        // purchase result.
        ShadowDialog.reset();
        // the purchase screen answers: paid
        dashboard.onActivityResult(SubscriptionFragment.RC_REQUEST, Activity.RESULT_OK, new Intent()
                .putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA",
                        "{\"productId\":\"solnerix_send_data\",\"purchaseToken\":\"token-1\",\"developerPayload\":\"\"}"));
        Dialog mails = awaitScreenDialog();
        // The send-data product is recorded as subscription type 3, with the purchase token as its
        // code.
        assertEquals("3", backend.purchases.get(0).get("subscription_type"));
        assertEquals("token-1", backend.purchases.get(0).get("code"));

        LinearLayout rows = mails.findViewById(R.id.mailLayout);
        // Checks run in this order: no address, a malformed one, then two addresses that differ
        // only in letter case, which gives remove_mail. So duplicates are compared ignoring case.
        assertEquals(app.getString(R.string.fill_mail), messageAfterClick(mails.findViewById(R.id.imgSubmit)));
        ((EditText) rows.getChildAt(0).findViewById(R.id.edtEmail)).setText("grandma");
        assertEquals(app.getString(R.string.all_mail), messageAfterClick(mails.findViewById(R.id.imgSubmit)));
        ((EditText) rows.getChildAt(0).findViewById(R.id.edtEmail)).setText("grandma@family.example");
        // Two clicks add rows 1 and 2 after the first row.
        for (int i = 0; i < 2; i++) {
            mails.findViewById(R.id.addEmail).performClick();
        }
        ((EditText) rows.getChildAt(1).findViewById(R.id.edtEmail)).setText("Grandma@family.example");
        ((EditText) rows.getChildAt(2).findViewById(R.id.edtEmail)).setText("grandpa@family.example");
        assertEquals(app.getString(R.string.remove_mail), messageAfterClick(mails.findViewById(R.id.imgSubmit)));
        // each remove button carries its row's index as its id
        ((ViewGroup) rows.getChildAt(1)).getChildAt(1).performClick();
        // Removing the duplicate row leaves two rows.
        assertEquals(2, rows.getChildCount());
        assertEquals("Email sent successfully", messageAfterClick(mails.findViewById(R.id.imgSubmit)));
        // The outbox holds one file per address. Listing order is not fixed, so the name is
        // matched against either address.
        assertEquals(2, backend.outbox.listFiles().length);
        assertTrue(backend.outbox.listFiles()[0].getName().matches("(grandma|grandpa)@family.example-diaper-data-.*"));
    }
}

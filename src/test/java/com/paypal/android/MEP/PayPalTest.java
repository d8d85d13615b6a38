/*
 * Tests PayPalPayment's validation, totals and compare, and PayPalActivity's reaction to
 * broadcasts. payment() builds one valid payment that each test alters. start() opens
 * PayPalActivity with that payment as EXTRA_PAYMENT, and broadcast() sends an intent and idles the
 * main looper so the activity's receivers run before the next assertion. Several values are
 * process-wide statics: ResponseStore.responseData, the PayPal singleton's payment type and
 * delegate, PaymentState, PayPalActivity.timeoutError and the default Locale. tearDown therefore
 * restores the pricing response, payment type and Locale, and tests set the rest they rely on.
 */
package com.paypal.android.MEP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.paypal.android.MEP.core.FatalErrorView;
import com.paypal.android.MEP.core.PaymentState;
import com.paypal.android.MEP.core.ResponseStore;
import com.paypal.android.util.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/** The PayPal payment, view stack, status broadcasts and fatal error screen. */
@RunWith(RobolectricTestRunner.class)
public class PayPalTest {

	/**
	 * Captured when the test instance is built, so tearDown can restore the Locale that the totals
	 * test changes.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void tearDown() {
		// A leftover pricing response or payment type would change getTotal in the next test.
		ResponseStore.responseData = null;
		PayPal.getInstance().set_paymentType(0);
		Locale.setDefault(locale);
	}

	/**
	 * Amount 10 + tax 1 + shipping 2 gives a total of 13 without the fee, or 13.5 where the 0.5
	 * fee applies. The lowercase currency checks upper-casing.
	 */
	private static PayPalPayment payment() {
		PayPalPayment p = new PayPalPayment();
		p.setAmount(10);
		p.setTax(1);
		p.setShipping(2);
		p.setFee(0.5f);
		p.setCurrency("usd");
		p.setRecipient("shop@example.com");
		p.setItemDescription("Sword");
		return p;
	}

	/**
	 * Fakes the pricing response with a single PricingDetails entry whose FeeBearer decides who
	 * pays the fee.
	 */
	private static void feeBorneBy(String bearer) {
		Hashtable<String, String> details = new Hashtable<String, String>();
		details.put("FeeBearer", bearer);
		Vector<Hashtable<String, String>> pricing = new Vector<Hashtable<String, String>>();
		pricing.add(details);
		ResponseStore.responseData = new Hashtable<String, Object>();
		ResponseStore.responseData.put("PricingDetails", pricing);
	}

	@Test
	public void validPaymentsNeedAmountCurrencyAndRecipient() {
		PayPalPayment p = payment();
		// The recipient may be an email address or a phone number; a bare word fails, as do an
		// unknown currency, a zero amount, a negative tax and an empty payment.
		assertTrue(p.isValidPayment());
		assertEquals("USD", p.getCurrency());
		// With no merchant name set, the recipient is expected back as the merchant name.
		assertEquals("shop@example.com", p.getMerchantName());
		p.setRecipient("+1 (555) 123-4567");
		assertTrue(p.isValidPayment());
		p.setRecipient("nobody");
		assertFalse(p.isValidPayment());

		PayPalPayment bad = payment();
		bad.setCurrency("ABC");
		assertFalse(bad.isValidPayment());
		bad = payment();
		bad.setAmount(0);
		assertFalse(bad.isValidPayment());
		bad = payment();
		bad.setTax(-1);
		assertFalse(bad.isValidPayment());
		assertFalse(new PayPalPayment().isValidPayment());
	}

	@Test
	public void totalsAddTheFeeOnlyForASenderBorneFeeOfPaymentType2() {
		Locale.setDefault(Locale.US);
		PayPalPayment p = payment();
		feeBorneBy("ApplyFeeToSender");
		// A sender-borne fee is left out under the default payment type (10 + 1 + 2 = 13) and
		// added under type 2, giving 13.5.
		assertEquals(13f, p.getTotal(), 0);
		PayPal.getInstance().set_paymentType(2);
		assertEquals(13.5f, p.getTotal(), 0);
		assertEquals("$13.50", p.getTotalString());
		assertEquals("$10.00", p.getAmountString());
		PayPalPayment yen = payment();
		yen.setCurrency("JPY");
		yen.setAmount(1200);
		yen.setTax(0);
		yen.setShipping(0);
		yen.setFee(60);
		// JPY is shown with no decimals and a grouping comma: 1200 plus the 60 fee shows as 1,260.
		assertEquals("\u00a51,200", yen.getAmountString());
		assertEquals("\u00a51,260", yen.getTotalString());

		// Under a German default locale the total still holds the fee. The total string, though,
		// is expected to equal CurNumFmtStr of 13, the amount without the 0.5 fee.
		Locale.setDefault(Locale.GERMANY);
		assertEquals(13.5f, p.getTotal(), 0);
		assertEquals(App.CurNumFmtStr(13f, "USD"), p.getTotalString());

		// Any other FeeBearer leaves the fee out again.
		feeBorneBy("EachReceiver");
		assertEquals(13f, p.getTotal(), 0);
	}

	@Test
	public void compareFlagsEachChangedProperty() {
		PayPalPayment p = payment();
		// compare returns a bit mask of the changed fields, PAYMENT_SAME for an equal copy;
		// several changes OR their flags together.
		assertEquals(PayPalPayment.PAYMENT_SAME, p.compare(payment()));
		PayPalPayment q = payment();
		q.setAmount(11);
		q.setTax(2);
		q.setCurrency("eur");
		assertEquals(PayPalPayment.PAYMENT_AMOUNT_CHANGED | PayPalPayment.PAYMENT_TAX_CHANGED
				| PayPalPayment.PAYMENT_CURRENCY_CHANGED, p.compare(q));
		q = payment();
		q.setRecipient("other@example.com");
		q.setShipping(0);
		assertEquals(PayPalPayment.PAYMENT_RECIPIENT_CHANGED | PayPalPayment.PAYMENT_SHIPPING_CHANGED, p.compare(q));
		// Only the bit is tested, because the recipient and shipping flags are still set in the
		// result.
		q.setMerchantName("Other shop");
		assertTrue((p.compare(q) & PayPalPayment.PAYMENT_MERCHANT_CHANGED) != 0);
		q = payment();
		q.setItemDescription("Shield");
		// A changed description alone yields exactly its own flag.
		assertEquals(PayPalPayment.PAYMENT_ITEM_DESC_CHANGED, p.compare(q));
	}

	private static PayPalActivity start() {
		Intent intent = new Intent().putExtra(PayPalActivity.EXTRA_PAYMENT, payment());
		// setup() brings the activity up to resumed, so its first view is on screen when this
		// returns.
		return Robolectric.buildActivity(PayPalActivity.class, intent).setup().get();
	}

	private static void broadcast(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// sendBroadcast only queues delivery; idling the main looper runs the receivers, so their
		// effect can be checked right after.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View top(PayPalActivity activity) {
		// The view on top of the activity's view stack is expected as the first child of the
		// content frame.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Collects TextView texts depth-first, a parent's text before its children's.
	 */
	private static List<String> texts(View view, List<String> into) {
		if (view instanceof TextView)
			into.add(((TextView) view).getText().toString());
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			texts(((ViewGroup) view).getChildAt(i), into);
		return into;
	}

	@Test
	public void viewStackTakesPushPopReplaceAndUpdate() {
		PayPalActivity activity = start();
		View payment = top(activity);
		// The first view shows the recipient and the item description.
		assertTrue(texts(payment, new ArrayList<String>()).containsAll(List.of("shop@example.com", "Sword")));

		// Push and replace actions carry the view's name appended to the action string.
		broadcast(new Intent(PayPalActivity._pushIntent + PayPalActivity.VIEW_FATAL_ERROR));
		assertTrue(top(activity) instanceof FatalErrorView);
		assertTrue(texts(top(activity), new ArrayList<String>()).contains("An unrecoverable error has occurred."));
		broadcast(new Intent(PayPalActivity._popIntent));
		// Pop brings back the very same payment view object, not a rebuilt one.
		assertEquals(payment, top(activity));

		// Update redraws the top view from the activity's current payment, so the new description
		// appears.
		activity.getPayment().setItemDescription("Shield");
		broadcast(new Intent(PayPalActivity._updateIntent));
		assertTrue(texts(top(activity), new ArrayList<String>()).contains("Shield"));

		broadcast(new Intent(PayPalActivity._replaceIntent + PayPalActivity.VIEW_FATAL_ERROR));
		assertTrue(top(activity) instanceof FatalErrorView);
		// Replace swapped out the payment view, so a pop afterwards is expected to leave the error
		// view on top.
		broadcast(new Intent(PayPalActivity._popIntent));
		assertTrue(top(activity) instanceof FatalErrorView);
	}

	@Test
	public void statusBroadcastsHaveTheirEffects() {
		// The button is deactivated first so the effect of AUTH_SUCCESS shows. isButtonEnabled is
		// read from a fresh payment, so it reflects shared state, not one object.
		PayPal.getInstance().getPaymentButton(0, RuntimeEnvironment.getApplication(), 0).setActive(false);
		start();
		assertFalse(payment().isButtonEnabled());
		broadcast(new Intent(PayPalActivity.AUTH_SUCCESS));
		assertTrue(payment().isButtonEnabled());

		broadcast(new Intent(PayPalActivity.LOGIN_SUCCESS));
		// PaymentState goes to 2 on login or create-payment success and to 0 on login failure.
		// LOGIN_FAIL's ERROR_TIMEOUT text is kept in timeoutError until the next
		// CREATE_PAYMENT_SUCCESS clears it.
		assertEquals(2, PaymentState.getState());
		broadcast(new Intent(PayPalActivity.LOGIN_FAIL).putExtra("ERROR_TIMEOUT", "timed out"));
		assertEquals(0, PaymentState.getState());
		assertEquals("timed out", PayPalActivity.timeoutError);
		broadcast(new Intent(PayPalActivity.CREATE_PAYMENT_SUCCESS));
		assertEquals(2, PaymentState.getState());
		assertNull(PayPalActivity.timeoutError);
	}

	@Test
	public void fatalErrorShowsTheMessageAndOkReportsTheFailure() {
		List<String> failures = new ArrayList<String>();
		// Records each failure as status|correlationID so the test can check both arguments.
		PayPal.getInstance().setPaymentDelegate(new PayPalPaymentDelegate() {
			public void paymentCanceled() {
			}

			public void paymentFailed(String paymentStatus, String correlationID) {
				failures.add(paymentStatus + "|" + correlationID);
			}

			public void paymentSucceeded(String payKey) {
			}

			public MEPAmounts AdjustAmounts(MEPAddress a, String k, float t, float s, float total) {
				return null;
			}
		});
		PayPalActivity activity = start();
		// FATAL_ERROR sets PaymentState to 4 and pushes the error view showing the message.
		broadcast(new Intent(PayPalActivity.FATAL_ERROR).putExtra("FATAL_ERROR_MESSAGE", "Card declined"));
		assertEquals(4, PaymentState.getState());
		View error = top(activity);
		assertTrue(error instanceof FatalErrorView);
		List<String> shown = texts(error, new ArrayList<String>());
		assertTrue(shown.containsAll(List.of("Error", "Card declined", "Ok")));

		ArrayList<View> ok = new ArrayList<View>();
		error.findViewsWithText(ok, "Ok", View.FIND_VIEWS_WITH_TEXT);
		ok.get(0).performClick();
		// Ok passes the message as both status and correlation ID, then finishes the activity.
		assertEquals(List.of("Card declined|Card declined"), failures);
		assertTrue(activity.isFinishing());

		failures.clear();
		activity = start();
		// With no message extra the default text is shown, and Ok reports a null status with that
		// text as the correlation ID.
		broadcast(new Intent(PayPalActivity.FATAL_ERROR));
		assertTrue(texts(top(activity), new ArrayList<String>()).contains("An unrecoverable error has occurred."));
		ok.clear();
		top(activity).findViewsWithText(ok, "Ok", View.FIND_VIEWS_WITH_TEXT);
		ok.get(0).performClick();
		assertEquals(List.of("null|An unrecoverable error has occurred."), failures);

		failures.clear();
		activity = start();
		// An error view pushed by name, not raised by FATAL_ERROR, is expected to report the same
		// way.
		broadcast(new Intent(PayPalActivity._pushIntent + PayPalActivity.VIEW_FATAL_ERROR));
		ok.clear();
		top(activity).findViewsWithText(ok, "Ok", View.FIND_VIEWS_WITH_TEXT);
		ok.get(0).performClick();
		assertEquals(List.of("null|An unrecoverable error has occurred."), failures);
		assertTrue(activity.isFinishing());
	}
}

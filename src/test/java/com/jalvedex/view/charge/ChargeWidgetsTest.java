/*
 * Robolectric tests, with native graphics, of the charge widgets: ChargeTager texts with an inline
 * icon, SimpleCustomDialog's states, buttons, signals and input checks, SimpleRadioGroup, and the
 * drawing of CustomRadioButton and DashedLineView. The dialog sends its signals into the shared
 * list, which tests compare in order. Updates made off the main thread show only after the main
 * looper is idled.
 */
package com.jalvedex.view.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalvedex.Papaya;
import com.jalvedex.base.RR;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Charge texts, the progress dialog and the option widgets. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChargeWidgetsTest {

	private Activity activity;
	/**
	 * Signals that the dialog sends to its registered receiver, in arrival order.
	 */
	private final List<Signal> signals = new ArrayList<Signal>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Papaya.initialize(activity);
	}

	/**
	 * '*' marks where a single ImageSpan must start; its drawable needs a non-zero width to be
	 * visible.
	 */
	private static void assertIconAtStar(String expected, SpannableString text) {
		assertEquals(expected, text.toString());
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		assertEquals(expected.indexOf('*'), text.getSpanStart(spans[0]));
		assertTrue(spans[0].getDrawable().getBounds().width() > 0);
	}

	@Test
	public void chargeTextsCarryTheirAmountsAndTheIcon() {
		// 400 papayas read as 2 yuan and 500 as 2.5 yuan, so each yuan is 200 papayas.
		assertIconAtStar("  2 yuan (*400)", ChargeTager.getMoneyString(400));
		assertIconAtStar("  2.5 yuan (*500)", ChargeTager.getMoneyString(500));
		assertIconAtStar("Need to charge:  2 yuan (*400 papayas)", ChargeTager.getMoneyToChargeString(400));
		// With the flag true, 30 and 10 show a price of 3; with false, no price is shown.
		assertIconAtStar("Buy Sword:  3 (*30 papayas)", ChargeTager.getItemToBuyString("Sword", 30, 10, true));
		assertIconAtStar("Buy Sword:*30 papayas", ChargeTager.getItemToBuyString("Sword", 30, 10, false));
		assertIconAtStar("*1100 papayas($ 4.99)", ChargeTager.getPaypalMoneyString(1100, 1));
	}

	private SimpleCustomDialog dialog() {
		SimpleCustomDialog dialog = new SimpleCustomDialog(activity);
		dialog.registerSignalReceiver(signals::add);
		return dialog;
	}

	private static View body(SimpleCustomDialog dialog) {
		// The dialog's content sits as the first child of dialog_custom_content.
		return ((ViewGroup) dialog.findViewById(RR.id("dialog_custom_content"))).getChildAt(0);
	}

	/**
	 * Collects the view and all its descendants, depth first.
	 */
	private static List<View> all(View view, List<View> into) {
		into.add(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			all(((ViewGroup) view).getChildAt(i), into);
		return into;
	}

	private static TextView withText(SimpleCustomDialog dialog, String text) {
		for (View view : all(body(dialog), new ArrayList<View>()))
			if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
				return (TextView) view;
		// Throwing AssertionError fails the test with the missing text named.
		throw new AssertionError("no view shows " + text);
	}

	@Test
	public void dialogStatesAndTheirButtons() {
		SimpleCustomDialog dialog = dialog();
		// Setting a waiting state also shows the dialog.
		dialog.setWaitingState("refresh");
		assertTrue(dialog.isShowing());
		withText(dialog, "Refreshing your balance…");
		dialog.setWaitingState("pay");
		withText(dialog, "Waiting for the payment…");

		dialog.setSlowHintState("PayPal");
		withText(dialog, "PayPal is slow to answer. Refresh to check again.");
		// Refresh keeps the dialog open; Cancel closes it.
		withText(dialog, "Refresh").performClick();
		assertTrue(dialog.isShowing());
		withText(dialog, "Cancel").performClick();
		assertFalse(dialog.isShowing());

		dialog.setSemiDoneState();
		withText(dialog, "Continue").performClick();
		assertFalse(dialog.isShowing());
		dialog.setSemiDoneState();
		withText(dialog, "Other").performClick();
		assertFalse(dialog.isShowing());

		dialog.setDoneState();
		withText(dialog, "Your papayas have arrived.");
		withText(dialog, "OK").performClick();
		assertFalse(dialog.isShowing());
		// Five clicks produce only three signals, in this order.
		assertEquals(List.of(Signal.REFRESH, Signal.CLOSE, Signal.CLOSE), signals);

		// Once the receiver is unregistered, clicks add no signal.
		dialog.unregisterSignalReceiver();
		dialog.setDoneState();
		withText(dialog, "OK").performClick();
		assertEquals(3, signals.size());
	}

	@Test
	public void stateSetFromAnotherThreadReachesTheMainThread() throws Exception {
		SimpleCustomDialog dialog = dialog();
		// The state is set from a worker thread; only after the main looper idles does the new
		// text show, so the update is posted to the main thread.
		Thread worker = new Thread(dialog::setDoneState);
		worker.start();
		worker.join();
		ShadowLooper.idleMainLooper();
		withText(dialog, "Your papayas have arrived.");
	}

	@Test
	public void inputDialogValidatesFillsPlaceholdersAndCompletesMail() {
		SimpleCustomDialog dialog = dialog();
		dialog._validText = new TextView(activity);
		// validate returns 0 when the user name or password is empty and 1 when both are filled;
		// its message reaches _validText through the main looper.
		assertEquals(0, dialog.validate("", "secret"));
		ShadowLooper.idleMainLooper();
		assertEquals("Please enter your user name", dialog._validText.getText().toString());
		assertEquals(0xffff0000, dialog._validText.getCurrentTextColor());
		assertEquals(0, dialog.validate("bob", ""));
		ShadowLooper.idleMainLooper();
		assertEquals("Please enter your password", dialog._validText.getText().toString());
		assertEquals(1, dialog.validate("bob", "secret"));
		dialog.changeValide("Name available");
		ShadowLooper.idleMainLooper();
		assertEquals(0xff619600, dialog._validText.getCurrentTextColor());

		EditText password = new EditText(activity);
		// State 1 fills the placeholder "password"; setInputViewState 1 clears it, and state 2
		// keeps text the user typed.
		dialog.setBoxState(password, 1);
		assertEquals("password", password.getText().toString());
		dialog.setInputViewState(1, password);
		assertEquals("", password.getText().toString());
		password.setText("typed");
		dialog.setInputViewState(2, password);
		assertEquals("typed", password.getText().toString());

		dialog._userNameView = new AutoCompleteTextView(activity);
		dialog._userNameView.addTextChangedListener(dialog._textWatcher);
		dialog._userNameView.setText("bob@");
		assertEquals(5, dialog._userNameView.getAdapter().getCount());
		assertEquals("bob@gmail.com", dialog._userNameView.getAdapter().getItem(0));
		assertEquals(5, dialog._userNameView.getThreshold());
	}

	@Test
	public void radioGroupKeepsOneCheckedAndReportsItsTag() {
		SimpleRadioGroup group = new SimpleRadioGroup();
		group.setMobile(true);
		RadioButton[] buttons = new RadioButton[3];
		for (int i = 0; i < 3; i++) {
			buttons[i] = new RadioButton(activity);
			buttons[i].setTag(10 * (i + 1));
			group.addRadioButton(buttons[i]);
		}
		// Checking a second button unchecks the first; getCheckedParam returns the checked
		// button's tag, 30 here, and the checked and unchecked buttons have different text
		// colours.
		buttons[0].setChecked(true);
		buttons[2].setChecked(true);
		assertFalse(buttons[0].isChecked());
		assertTrue(buttons[2].isChecked());
		assertEquals(buttons[2], group.getCheckedRadioButton());
		assertEquals(30, group.getCheckedParam());
		assertEquals(0xfff87300, buttons[2].getCurrentTextColor());
		assertEquals(0xff322e2d, buttons[0].getCurrentTextColor());
	}

	private static Bitmap draw(View view, int width, int height) {
		// A view with no parent has no size, so it is measured exactly, laid out and drawn into
		// its own ARGB bitmap.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void customRadioButtonAndDashedLineDraw() {
		// The button drawable comes from this attribute set.
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.button, "@drawable/papayas_unit").build();
		CustomRadioButton radio = new CustomRadioButton(activity, attrs);
		radio.setLeftMargin(10);
		Bitmap drawn = draw(radio, 200, 40);
		// The left margin is converted with ViewUtils.rp; 2 pixels right of it the drawable's
		// colour shows, 2 pixels left it is transparent.
		int left = com.jalvedex.utils.ViewUtils.rp(10);
		assertEquals(0xffff9800, drawn.getPixel(left + 2, 20));
		assertEquals(0, drawn.getPixel(left - 2, 20));

		// The dashed line paints the top row in the given colour and leaves the bottom row
		// transparent.
		Bitmap line = draw(new DashedLineView(activity, 0xff0000ff, false, 4, 0), 100, 20);
		assertEquals(0xff0000ff, line.getPixel(50, 0));
		assertEquals(0, line.getPixel(50, 19));
	}
}

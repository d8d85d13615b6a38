/*
 * Builds the price labels for the charge screens as SpannableStrings. Each public method assembles
 * plain text from the price helpers and resource strings, then toSpannable turns the '*' put just
 * before the price into the icon drawable. Numbers go through tryParsePrice so whole values print
 * without ".0". getTotalString can put a count in front of the price, found by dividing the price
 * by a multiplier.
 */
package com.jalvedex.view.charge;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.jalvedex.Papaya;
import com.jalvedex.base.RR;

public class ChargeTager {

	private static final String ICON_SRC = "papayas_unit";
	public static final double GAME_MULTIPLIER = 100.0;
	public static final double REAL_MULTIPLIER = 200.0;
	
	/**
	 * Drops the ".0" that Double.toString gives whole numbers: 12.0 prints "12", while 12.5 stays
	 * "12.5".
	 */
	private static String tryParsePrice(double input) {
		String str = Double.toString(input);
		if( str.endsWith(".0") ) {
			 str = str.replace(".0", "");
		}
		return str;
	}
	
	/**
	 * The count gets two leading spaces and one trailing space so it stands apart from the price
	 * that follows.
	 */
	private static String getHowManyString(double howMuch, boolean hasUnit){
		StringBuilder itmStr;
		String priceStr = tryParsePrice(howMuch);
		String howManyStr = priceStr;
		if(hasUnit){
			howManyStr += Papaya.getString(RR.stringID("charge_unitYuan"));
		}
		itmStr = new StringBuilder("  ").append(howManyStr).append(" ");
		return itmStr.toString();
	}
	
	/**
	 * With isShowAmount the price is wrapped as "(*300)"; without it, it is just "*300". The
	 * optional unit follows the number either way.
	 */
	private static String getItemPriceString(double price, boolean hasUnit,boolean isShowAmount){
		StringBuilder priceStr;
		String numberStr = tryParsePrice(price);
		priceStr = new StringBuilder(numberStr);
		if(hasUnit){
			priceStr.append(Papaya.getString(RR.stringID("charge_unitPPY")));
		}
		String rtn;
		if (isShowAmount){
			rtn = new StringBuilder("(*").append(priceStr).append(")").toString();
		}
		else{
			rtn = new StringBuilder("*").append(priceStr).toString();
		}
		return rtn;
	}
	
	/**
	 * Example: getMoneyString(400) divides 400 by REAL_MULTIPLIER 200 to get 2, giving "  2" +
	 * unitYuan + " " followed by "(*400)". With isShowAmount false, only the price part is
	 * returned.
	 */
	private static String getTotalString(double price,double multiplier,boolean hasUnit,boolean hasPriceUnit,boolean isShowAmount){
		String itmStr = "";
		String itemPriceStr = getItemPriceString(price, hasPriceUnit, isShowAmount);
		if(isShowAmount){
			itmStr = getHowManyString(price / multiplier, hasUnit);
		}
		itmStr = new StringBuilder(itmStr).append(itemPriceStr).toString();
		return itmStr;
	}
	
	// replaces the last '*', the price placeholder, with the papaya icon
	private static SpannableString toSpannable(String org){
		SpannableString rtn = new SpannableString(org);
		Drawable drawable = Papaya.getDrawable(ICON_SRC);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(drawable, "", ImageSpan.ALIGN_BOTTOM);
		// The placeholder comes after any item name or prefix, so a '*' in those keeps its text.
		// With no '*', start is -1 and setSpan throws.
		int start = org.lastIndexOf("*");
		rtn.setSpan(span, start, start + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		return rtn;
	}
	
	/**
	 * Reads the second column of ChargeActivity.paypal at the given row, so index must be a valid
	 * row of that array.
	 */
	public static SpannableString getPaypalMoneyString(double howMuch,int index){
		String itmStr = "*";
		String priceStr = tryParsePrice(howMuch);
		itmStr = new StringBuilder(itmStr).append(priceStr).toString();
		itmStr = new StringBuilder(itmStr).append(Papaya.getString(RR.stringID("charge_unitPPY"))).toString();
		itmStr = new StringBuilder(itmStr).append("($ ").append(ChargeActivity.paypal[index][1]).append(")").toString();
		SpannableString rtn = toSpannable(itmStr);
		return rtn;
	}


	public static SpannableString getMoneyString(double howMuchPapayas){
		String itmStr = getTotalString(howMuchPapayas, REAL_MULTIPLIER, true, false, true);
		return toSpannable(itmStr);
	}

	public static SpannableString getMoneyToChargeString(double howMuchPapayas){
		String itmStr = Papaya.getString(RR.stringID("charge_needToCharge")) + ":";
		itmStr = new StringBuilder(itmStr).append(getTotalString(howMuchPapayas, REAL_MULTIPLIER, true, true, true)).toString();
		SpannableString rtn = toSpannable(itmStr);
		return rtn;
	}

	/**
	 * Here the unit price is the multiplier, so totalPrice 30 at price 10 shows a count of 3
	 * before "(*30" + unitPPY + ")".
	 */
	public static SpannableString getItemToBuyString(String item,double totalPrice, double price,boolean isShowAmount){
		String itmStr = Papaya.getString(RR.stringID("charge_itemToBuy")) + item + ":";
		itmStr = new StringBuilder(itmStr).append(getTotalString(totalPrice, price, false, true, isShowAmount)).toString();
		SpannableString rtn = toSpannable(itmStr);
		return rtn;
	}
	
}

/*
 * Turns order status codes and server timestamps into display text.
 */
package com.dalmevio.android.insurance.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class OrderHelper {
	public static String statuscodeToText(int statuscode) {
		String ret;
		// Unlisted codes, including 0, map to the default unknown-status label.
		switch (statuscode) {
		case 1:
			ret = "订单待审核";
			break;
		case 2:
			ret = "审核通过待付款";
			break;

		case -1:
			ret = "订单审核失败";
			break;
		case 250:
			ret = "订单已付款并审核成功";
			break;
		case 100:
			ret = "等待买家付款";
			break;
		case 200:
			ret = "付款完成";
			break;
		case -2:
			ret = "付款失败";
			break;
		case -10:
			ret = "订单审核失败费用已退回";
			break;
		case -15:
			ret = "订单审核失败待退款";
			break;
		case -200:
			ret = "订单关闭";
			break;
		default:
			ret = "未知状态";
			break;
		}
		return ret;
	}
	public static String statuscodeToText(long code) {
		int v=0;
		try {
			// Codes outside int range fail to parse and leave v at 0, so they get the
			// unknown-status label.
			v = Integer.parseInt(code + "");
		} catch (Exception e) {
		}
    	return statuscodeToText(v);
	}
	
    public static String timestrToText(String timeStr){
    	try {
	    	// The T separator becomes a space and any fractional part is cut; parse reads the rest
	    	// as UTC and ignores trailing text such as a zone letter.
	    	String formatTimeStr = timeStr.replace("T", " ");
	    	if(formatTimeStr.indexOf(".")>-1)
	    		formatTimeStr = formatTimeStr.substring(0,formatTimeStr.indexOf("."));
	    	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    	df.setTimeZone(TimeZone.getTimeZone("UTC"));
	    	Date date = df.parse(formatTimeStr);
	    	// The instant is re-rendered in the device's default time zone; any failure yields an
	    	// empty string.
	    	return TimeFormatterUtil.format(date.getTime(),"yyyy-MM-dd HH:mm:ss");
    	} catch (Exception e) {
    		e.printStackTrace();
    		return "";
    	}
    }  
}

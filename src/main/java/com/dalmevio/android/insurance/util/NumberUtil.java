package com.dalmevio.android.insurance.util;

import java.text.DecimalFormat;

public class NumberUtil {

    /**
     * Returns the yuan string format of the given fen value
     * @param fen the fen value
     * @return yuan format string
     */
    public static String formatMoney(long fen) {
        // Zero and negative amounts both show as "0.00". For example, 1205 fen gives "12.05".
        if (fen <= 0) {
            return "0.00";
        }
        long yuan = fen / 100;
        long small = fen % 100;
        return small < 10 ? yuan + ".0" + small : yuan + "." + small;
    }

    /**
     * Returns percentage string
     * @param part the part
     * @param total the total
     * @return percentage string
     */
    public static String formatPercentage(long part, long total) {
        // The result is truncated toward zero and capped at 100. For example, 1 of 3 gives "33%".
        long percentage = (part * 100) / total;
        if (percentage > 100) {
            percentage = 100;
        }

        return percentage + "%";
    }
   
    /**
     * Returns discount string
     * @param part the part
     * @param total the total
     * @return discount string
     */    
    public static String formatDiscount(long part, long total) {
        
        if(total==0){
            return "";
        }
        
        DecimalFormat df = new DecimalFormat("######0.0");   
        
        // For example, 850 of 1000 gives 8.5 and shows "8.5折". A result of 10 or more means no
        // discount and gives "". Anything below 7 is shown as 7.0.
        double discount = (part*10.0) / total;
        if (discount>=10.0) {
            return "";
        }
        if (discount<7.0) {
            discount=7.0;
        }

        return df.format(discount) + "折";
    }
}

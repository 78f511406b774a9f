/*
 * Holds a public array of string product identifiers, grouped by the comments into yearly, monthly
 * and weekly entries.
 */
package app.dalvavik.signs.payment;

public class ProductIds {

    /**
     * The year, month and week groups are marked only by the comments; nothing in the array itself
     * records the period.
     */
    public static final String[] PRODUCT_IDS = new String[]{

            //一年
            "year_pay1",

            //一个月
            "month_pay1",
            "month_pay2",
            "month_pay3",
            "month_pay4",

            //一个月
            "month_pay_11.99",
            "month_pay_5.99",
            "month_pay_7.99",
            "month_pay_9.99",
            "month_pay_0.99",
            "month_pay_1.99",
            "month_pay_2.99",
            "month_pay_3.99",
            "month_pay_4.99",

            //一周
            "week_pay1",
            "week_pay2",
            "week_pay3",
            "week_pay4",
            "week_pay5",
    };
}

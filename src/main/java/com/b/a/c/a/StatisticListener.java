package com.b.a.c.a;

/**
 * 当 Statistic 被填充时回调此方法
 */
public interface StatisticListener {

    /**
     * Changes made here to the record's public fields are what gets saved to file and sent.
     */
    void onStatisticFilled(BaseStatistic statistic);

}

package com.jalrolix.object;

import java.util.Comparator;

/**
 * Sorts Chart_IndicatorObj items for parseIndicatorList.
 */
public class Chart_IndicatorListObj$CustomComparator implements Comparator {
    final Chart_IndicatorListObj indicatorList;

    public Chart_IndicatorListObj$CustomComparator(Chart_IndicatorListObj indicatorList) {
        super();
        this.indicatorList = indicatorList;
    }

    // Orders by numeric level first, then by report order.
    public int compareIndicators(Chart_IndicatorObj obj1, Chart_IndicatorObj obj2) {
        // If either level is not an integer, the parse throws. The trace is printed and the order
        // falls through to reportOrder.
        try {
            if(Integer.parseInt(obj1.getLevelTree()) > Integer.parseInt(obj2.getLevelTree())) {
                return 1;
            }
            else if(Integer.parseInt(obj1.getLevelTree()) < Integer.parseInt(obj2.getLevelTree())) {
                return -1;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        // Only the sign matters; equal levels and equal orders compare as 0.
        return obj1.getReportOrder() - obj2.getReportOrder();
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Items of any other type throw ClassCastException here.
        return this.compareIndicators(((Chart_IndicatorObj)o1), ((Chart_IndicatorObj)o2));
    }
}

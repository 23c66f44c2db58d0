/*
 * Serializable bundle of one Nutritions object and two chart strings, with plain accessors and no
 * logic.
 */
package com.ralbera.raldafen.tools;

import java.io.Serializable;

class Report implements Serializable {
    private Nutritions nutritions;
    private String chart;
    private String chartSmall;

    public Nutritions getNutritions() {
        return nutritions;
    }

    public void setNutritions(Nutritions nutritions) {
        this.nutritions = nutritions;
    }

    public String getChart() {
        return chart;
    }

    public void setChart(String chart) {
        this.chart = chart;
    }

    public String getChartSmall() {
        return chartSmall;
    }

    public void setChartSmall(String chartSmall) {
        this.chartSmall = chartSmall;
    }
}

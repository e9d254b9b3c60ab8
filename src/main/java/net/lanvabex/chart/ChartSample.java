package net.lanvabex.chart;

/**
 * One data point of a chart: its value (null = missing), its sample index, its series and whether
 * it is selected.
 */
public class ChartSample {
    /** The value; null when the sample is missing. */
    public Double value;
    private int index;
    private int series;
    private boolean selected;

    public ChartSample(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public int getSeries() {
        return series;
    }

    public void setSeries(int series) {
        this.series = series;
    }

    public boolean isSelected() {
        return selected;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** The value as a number, 0 when missing. */
    public double getFloatValue() {
        return value == null ? 0 : value.doubleValue();
    }
}

/*
 * Abstract AWT Canvas that holds the data and settings shared by the chart subclasses, and does
 * their common layout and drawing. Samples live in a series-by-sample grid of ChartSample, which
 * resize keeps rectangular. Each setter marks hasChanged and calls autoRepaint, which also
 * repaints a parent chart when this chart is an overlay. Subclasses implement render and
 * renderData, and paint picks double-buffered or direct rendering. Presses are matched against the
 * legend rectangles that paintLegend recorded, so selection works only after a legend has been
 * painted.
 */
package net.lanvabex.chart;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The AWT component that BarChart, LineChart and PieChart extend: series and samples, value ranges
 * and grid, labels and fonts, legend, 3D depth, overlays, painting through an off-screen image and
 * mouse events.
 */
public abstract class Chart extends Canvas {
    protected String chartType;
    /**
     * Setters, data changes, resizes and selection toggles set this so a cached drawing is known
     * to be stale. This class only ever sets it to true.
     */
    protected boolean hasChanged = true;
    /**
     * When false, setters skip repainting. setAutomaticRepaintOn(true) repaints at once to catch
     * up.
     */
    private boolean automaticRepaintOn = true;

    // data: samples[series][sample]
    private ChartSample[][] samples = new ChartSample[0][0];
    /**
     * May be null or shorter than the sample count. getSampleLabel gives null past its end.
     */
    private String[] sampleLabels;
    private String[] seriesLabels;
    protected String[] legendLabels;
    /**
     * Makes the legend and selection treat a one-series chart as series, not samples.
     */
    protected boolean multiSeriesOn;
    protected String[] barLabels;
    protected int barLabelStyle;
    private int sampleDecimalCount;
    /**
     * One flag per series. checkDataIntegrity keeps its length equal to the series count.
     */
    private boolean[] seriesSelected = new boolean[0];
    private String chartTitle;

    // ranges: index 0 primary, 1 secondary
    protected double[] upperRange = {100, 100};
    protected double[] lowerRange = {0, 0};
    protected double[] currentUpperRange = {100, 100};
    protected double[] currentLowerRange = {0, 0};
    /**
     * Pixel of value 0 for each range, filled in by calculateZeroLines.
     */
    protected int[] zeroLine = new int[2];
    protected boolean[] rangeOn;
    protected boolean rangeLabelsOn;
    protected int[] rangePosition;
    protected boolean[] rangeAdjusterOn = new boolean[2];
    protected int[] rangeAdjusterPosition = {0, 1};
    protected Hashtable targetsLabel = new Hashtable();
    protected Hashtable targetsValue = new Hashtable();
    /** 1 = value axis vertical, 0 = value axis horizontal. */
    protected int gridAlignment = 1;

    // labels and fonts
    private Hashtable labels = new Hashtable();
    private Hashtable labelAngles = new Hashtable();
    private Hashtable fonts = new Hashtable();
    private boolean valueLabelsOn;
    protected boolean sampleLabelsOn;

    // colours
    private static final Color[] PALETTE = {
        new Color(0, 102, 204), new Color(255, 102, 0), new Color(0, 153, 51), new Color(204, 0, 0),
        new Color(153, 51, 204), new Color(255, 204, 0), new Color(0, 204, 204), new Color(153, 102, 51),
        new Color(255, 102, 204), new Color(102, 102, 102)};
    /**
     * Null means PALETTE is used.
     */
    private Color[] sampleColors;

    // legend
    private boolean legendOn;
    private int legendPosition;
    /**
     * getGraphBounds sets its y below the title, and paintLegend reads that y for a top legend.
     * Layout must therefore run before the legend is painted.
     */
    protected Rectangle legend = new Rectangle();
    /**
     * Hit rectangles indexed like the painted labels, with null for null labels. checkSelection
     * reads them.
     */
    protected Rectangle[] legendBounds;
    protected Hashtable images = new Hashtable();
    private Hashtable legendImages = new Hashtable();

    // 3D
    private boolean threeDModeOn;
    /**
     * Offset from the back wall to the front plane. It is reset to zero whenever 3D mode is off.
     */
    protected Point depth3dPoint = new Point();
    protected int depth3d = -1;

    // overlays
    protected Vector overlayCharts = new Vector();
    /**
     * Set by addOverlayChart so an overlay's changes repaint the chart that contains it.
     */
    protected Chart parentChart;

    // painting
    protected Image offscreen;
    protected Graphics og;
    protected boolean externalGraphicsOn;
    private boolean servletModeOn;
    protected Rectangle currentBounds;
    protected boolean sampleScrollerOn;

    /**
     * Pixel margin around the component edge, the title and the legend.
     */
    private static final int PAD = 5;

    /** One series of the given number of samples. */
    public Chart(int sampleCount) {
        this(1, sampleCount);
    }

    public Chart(int seriesCount, int sampleCount) {
        // At least one series, so samples[0] always exists for getSampleCount. A negative sample
        // count becomes zero samples.
        samples = resize(samples, Math.max(1, seriesCount), Math.max(0, sampleCount));
        seriesSelected = new boolean[samples.length];
        setForeground(Color.black);
        setBackground(Color.white);
        // Enabling these events makes processEvent receive presses even when no listener is
        // registered.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        reset();
    }

    /** Puts the settings back to their defaults; the data stays. */
    public void reset() {
        gridAlignment = 1;
        depth3d = -1;
        depth3dPoint = new Point();
        threeDModeOn = false;
        legendOn = false;
        legendPosition = 1;
        valueLabelsOn = false;
        sampleLabelsOn = false;
        multiSeriesOn = false;
        rangeOn = new boolean[] {true, false};
        rangeLabelsOn = true;
        rangePosition = new int[] {0, 1};
        // Drops custom colours and fonts, so PALETTE and the default fonts apply again. Ranges,
        // labels, the title and selections are kept.
        sampleColors = null;
        fonts = new Hashtable();
        hasChanged = true;
    }

    /** Keeps the per-series and per-sample state in step with the counts. */
    protected void checkDataIntegrity() {
        if (seriesSelected.length != samples.length) {
            boolean[] s = new boolean[samples.length];
            // Copies the shorter length, so flags of surviving series are kept and new series
            // start unselected.
            System.arraycopy(seriesSelected, 0, s, 0, Math.min(s.length, seriesSelected.length));
            seriesSelected = s;
        }
        hasChanged = true;
    }

    protected void autoRepaint() {
        if (!automaticRepaintOn) return;
        repaint();
        // An overlay is drawn as part of its parent, so the parent is marked changed and repainted
        // too.
        if (parentChart != null) {
            parentChart.hasChanged = true;
            parentChart.repaint();
        }
    }

    public void setAutomaticRepaintOn(boolean on) {
        automaticRepaintOn = on;
        if (on) autoRepaint();
    }

    // ---------------------------------------------------------------- data

    private static ChartSample[][] resize(ChartSample[][] old, int series, int count) {
        ChartSample[][] s = new ChartSample[series][count];
        for (int i = 0; i < series; i++) {
            for (int j = 0; j < count; j++) {
                // Growing from 2x3 to 3x4 keeps the 6 old samples and creates 6 new ones, each
                // with its sample index. setSeries then renumbers every sample to its row.
                s[i][j] = i < old.length && j < old[i].length ? old[i][j] : new ChartSample(j);
                s[i][j].setSeries(i);
            }
        }
        return s;
    }

    private void setCounts(int series, int count) {
        samples = resize(samples, Math.max(1, series), Math.max(0, count));
        checkDataIntegrity();
        autoRepaint();
    }

    public int getSeriesCount() {
        return samples.length;
    }

    public void setSeriesCount(int count) {
        setCounts(count, getSampleCount());
    }

    public int getSampleCount() {
        // Safe because the constructor and setCounts always keep at least one series.
        return samples[0].length;
    }

    public ChartSample getSample(int series, int sample) {
        // Out-of-range indexes give null instead of throwing; getSampleValue and isSelected rely
        // on this.
        if (series < 0 || series >= samples.length || sample < 0 || sample >= samples[series].length) return null;
        return samples[series][sample];
    }

    public ChartSample[] getSamples(int series) {
        return samples[series];
    }

    /** The value, 0 for a missing or NaN value. */
    public double getSampleValue(int series, int sample) {
        ChartSample s = getSample(series, sample);
        return s == null || s.value == null || s.value.isNaN() ? 0 : s.value.doubleValue();
    }

    public double[] getSampleValues(int series) {
        double[] v = new double[getSampleCount()];
        for (int i = 0; i < v.length; i++) v[i] = getSampleValue(series, i);
        return v;
    }

    /** Sets a series' values (null = missing), growing the series and sample counts as needed. */
    public void setSampleValues(int series, Double[] values) {
        int count = values == null ? 0 : values.length;
        // Series 0 sets the sample count exactly and may shrink every series, while other series
        // only grow it. With 4 samples, values of length 6 for series 2 give 3 series of 6
        // samples.
        int sampleCount = series == 0 ? count : Math.max(count, getSampleCount());
        if (series >= getSeriesCount() || sampleCount != getSampleCount())
            setCounts(Math.max(series + 1, getSeriesCount()), sampleCount);
        // Positions past the given values are set to null, meaning missing.
        for (int i = 0; i < getSampleCount(); i++) samples[series][i].value = i < count ? values[i] : null;
        hasChanged = true;
        autoRepaint();
    }

    public String getSampleLabel(int sample) {
        return sampleLabels != null && sample >= 0 && sample < sampleLabels.length ? sampleLabels[sample] : null;
    }

    /** Never null; one entry per sample. */
    public String[] getSampleLabels() {
        String[] l = new String[getSampleCount()];
        for (int i = 0; i < l.length; i++) l[i] = getSampleLabel(i);
        return l;
    }

    public void setSampleLabels(String[] labels) {
        sampleLabels = labels;
        hasChanged = true;
        autoRepaint();
    }

    public String getSeriesLabel(int series) {
        return seriesLabels != null && series >= 0 && series < seriesLabels.length ? seriesLabels[series] : null;
    }

    /** Never null; one entry per series. */
    public String[] getSeriesLabels() {
        String[] l = new String[getSeriesCount()];
        for (int i = 0; i < l.length; i++) l[i] = getSeriesLabel(i);
        return l;
    }

    public void setSeriesLabels(String[] labels) {
        seriesLabels = labels;
        hasChanged = true;
        autoRepaint();
    }

    /** The legend lists the samples of a single series, otherwise the series. */
    public String[] getLegendLabels() {
        if (legendLabels != null) return legendLabels;
        // Explicit legendLabels win. Otherwise a single series without multiSeriesOn lists its
        // samples.
        return getSeriesCount() <= 1 && !multiSeriesOn ? getSampleLabels() : getSeriesLabels();
    }

    public int getSampleDecimalCount(int series) {
        return sampleDecimalCount;
    }

    public void setSampleDecimalCount(int count) {
        sampleDecimalCount = count;
        hasChanged = true;
        autoRepaint();
    }

    /** A sample's selected flag, or the series' one when sample is -1. */
    public boolean isSelected(int series, int sample) {
        if (sample == -1) return series >= 0 && series < seriesSelected.length && seriesSelected[series];
        ChartSample s = getSample(series, sample);
        return s != null && s.isSelected();
    }

    public void setTitle(String title) {
        chartTitle = title;
        hasChanged = true;
        autoRepaint();
    }

    // ---------------------------------------------------------------- ranges

    public void setRange(int range, double upper) {
        // The chained assignment keeps the set and current upper range equal.
        upperRange[range] = currentUpperRange[range] = upper;
        hasChanged = true;
        autoRepaint();
    }

    public void setLowerRange(int range, double lower) {
        lowerRange[range] = currentLowerRange[range] = lower;
        hasChanged = true;
        autoRepaint();
    }

    /** The pixel of value 0 on each range (y when the value axis is vertical, else x). */
    protected void calculateZeroLines(Rectangle graphBounds) {
        if (!threeDModeOn) depth3dPoint = new Point();
        // Both ranges are computed, even when the secondary one is off.
        for (int r = 0; r < zeroLine.length; r++) zeroLine[r] = getValuePosition(r, 0.0, graphBounds);
    }

    public int getValuePosition(int range, double value, Rectangle graphBounds) {
        double span = currentUpperRange[range] - currentLowerRange[range];
        // A zero span maps every value to f 0, the bottom or left edge, instead of dividing by
        // zero.
        double f = span == 0 ? 0 : (value - currentLowerRange[range]) / span;
        // Screen y grows downward, so the fraction is taken up from the bottom. With range 0 to
        // 100, y 10 and height 200, value 25 gives 10+200-50 = 160.
        if (gridAlignment == 1) return (int) Math.round(graphBounds.y + graphBounds.height - f * graphBounds.height);
        return (int) Math.round(graphBounds.x + f * graphBounds.width);
    }

    /** The largest value on the given range (-1 = all series). */
    public double getMaxValue(int range) {
        // Range -1 takes every series. With no values at all the result is NEGATIVE_INFINITY.
        double max = Double.NEGATIVE_INFINITY;
        for (int s = 0; s < getSeriesCount(); s++) {
            if (range != -1 && getSeriesRange(s) != range) continue;
            for (int i = 0; i < getSampleCount(); i++) {
                Double v = samples[s][i].value;
                if (v != null && !v.isNaN()) max = Math.max(max, v.doubleValue());
            }
        }
        return max;
    }

    double getHighestValue(int range) {
        return getMaxValue(range);
    }

    double getLowestValue(int range) {
        // Unlike getMaxValue there is no -1 for all series. No matching value gives
        // POSITIVE_INFINITY.
        double min = Double.POSITIVE_INFINITY;
        for (int s = 0; s < getSeriesCount(); s++) {
            if (getSeriesRange(s) != range) continue;
            for (int i = 0; i < getSampleCount(); i++) {
                Double v = samples[s][i].value;
                if (v != null && !v.isNaN()) min = Math.min(min, v.doubleValue());
            }
        }
        return min;
    }

    /** Every series is on the primary range. */
    public int getSeriesRange(int series) {
        return 0;
    }

    public boolean isRangeOn(int range) {
        return rangeOn[range];
    }

    public int getRangeDecimalCount(int range) {
        return 0;
    }

    public Color getRangeColor(int range) {
        return getChartForeground();
    }

    public String getTargetLabel(String key) {
        return (String) targetsLabel.get(key);
    }

    /** A tick step of 1, 2 or 5 times a power of ten giving about five steps. */
    static double niceStep(double span) {
        if (span <= 0) return 1;
        // Aims for about five steps: a span of 100 gives raw 20, exponent 1, f 2, so the step is
        // 20. A span of 37 gives raw 7.4, f above 5, so the step is 10.
        double raw = span / 5;
        int exp = (int) Math.floor(Math.log10(raw));
        double f = raw / Math.pow(10, exp);
        // BigDecimal scaling makes steps such as 0.2 the nearest double to the decimal value, not
        // a product of two rounded doubles.
        return BigDecimal.valueOf(f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10).scaleByPowerOfTen(exp).doubleValue();
    }

    /** Fills the graph area and draws the frame, grid lines, range labels and zero line. */
    protected void paintGrid(Graphics g, Rectangle gb) {
        int dx = depth3dPoint.x, dy = depth3dPoint.y;
        if (threeDModeOn && (dx != 0 || dy != 0)) {
            // back wall is gb; left wall and floor join it to the front plane gb - depth3dPoint
            g.setColor(getChartBackground());
            // Left wall, from the back edge at gb.x to the front edge shifted by the depth.
            g.fillPolygon(new int[] {gb.x - dx, gb.x, gb.x, gb.x - dx},
                new int[] {gb.y - dy, gb.y, gb.y + gb.height, gb.y + gb.height - dy}, 4);
            // Floor, joining the bottom of the back wall to the shifted front bottom edge.
            g.fillPolygon(new int[] {gb.x - dx, gb.x, gb.x + gb.width, gb.x + gb.width - dx},
                new int[] {gb.y + gb.height - dy, gb.y + gb.height, gb.y + gb.height, gb.y + gb.height - dy}, 4);
            g.setColor(getChartForeground());
            g.drawPolygon(new int[] {gb.x - dx, gb.x, gb.x, gb.x - dx},
                new int[] {gb.y - dy, gb.y, gb.y + gb.height, gb.y + gb.height - dy}, 4);
            g.drawPolygon(new int[] {gb.x - dx, gb.x, gb.x + gb.width, gb.x + gb.width - dx},
                new int[] {gb.y + gb.height - dy, gb.y + gb.height, gb.y + gb.height, gb.y + gb.height - dy}, 4);
        }
        g.setColor(getChartBackground());
        g.fillRect(gb.x, gb.y, gb.width, gb.height);
        Font font = getFont("rangeLabelFont");
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        String prefix = getLabel("rangeLabelPrefix"), postfix = getLabel("rangeLabelPostfix");
        double lower = currentLowerRange[0], upper = currentUpperRange[0];
        // no finer than the labels' decimals show, so that each grid line has its own label
        double step = Math.max(niceStep(upper - lower), Math.pow(10, -getRangeDecimalCount(0)));
        // Starts at the first multiple of the step not below lower. The tiny tolerance keeps the
        // top line despite summing error. Range -30 to 100 gives step 50 and lines at 0, 50 and
        // 100.
        for (double v = Math.ceil(lower / step) * step; v <= upper + step * 1e-9; v += step) {
            int p = getValuePosition(0, v, gb);
            g.setColor(Color.lightGray);
            if (gridAlignment == 1) {
                g.drawLine(gb.x, p, gb.x + gb.width, p);
                if (threeDModeOn) g.drawLine(gb.x - dx, p - dy, gb.x, p);
            } else {
                g.drawLine(p, gb.y, p, gb.y + gb.height);
                if (threeDModeOn) g.drawLine(p - dx, gb.y + gb.height - dy, p, gb.y + gb.height);
            }
            // Grid lines are always drawn. Labels need both the primary range and range labels
            // switched on.
            if (!rangeOn[0] || !rangeLabelsOn) continue;
            String s = formatNumber(v, getRangeDecimalCount(0));
            s = (prefix == null ? "" : prefix) + s + (postfix == null ? "" : postfix);
            g.setColor(getRangeColor(0));
            if (gridAlignment == 1) {
                // Right-aligned just left of the front plane and vertically centred on the grid
                // line.
                g.drawString(s, gb.x - dx - 2 - fm.stringWidth(s), p - dy + fm.getAscent() / 2 - 1);
            } else {
                g.drawString(s, p - dx - fm.stringWidth(s) / 2, gb.y + gb.height - dy + fm.getAscent());
            }
        }
        g.setColor(getChartForeground());
        g.drawRect(gb.x, gb.y, gb.width, gb.height);
        // The zero line is drawn only when the range crosses zero. In 3D it runs from the front
        // edge to the back wall.
        if (lower < 0 && upper > 0) {
            int z = getValuePosition(0, 0, gb);
            if (gridAlignment == 1) g.drawLine(gb.x - dx, z - dy, gb.x + gb.width, z);
            else g.drawLine(z - dx, gb.y + gb.height - dy, z, gb.y);
        }
    }

    /** The front right edge of the 3D frame, for a secondary range axis. */
    protected void paint3DEdges(Graphics g, Rectangle gb) {
        int dx = depth3dPoint.x, dy = depth3dPoint.y;
        int rx = gb.x + gb.width, by = gb.y + gb.height;
        g.setColor(getChartForeground());
        // Front right vertical edge, joined to the back wall's top and bottom corners by the next
        // two lines.
        g.drawLine(rx - dx, gb.y - dy, rx - dx, by - dy);
        g.drawLine(rx - dx, gb.y - dy, rx, gb.y);
        g.drawLine(rx - dx, by - dy, rx, by);
    }

    // ---------------------------------------------------------------- labels and fonts

    public String getLabel(String key) {
        return (String) labels.get(key);
    }

    public int getLabelAngle(String key) {
        // Keys are lowercased here and in setLabelAngle, so angle names ignore case.
        Integer a = (Integer) labelAngles.get(key.toLowerCase());
        return a == null ? 0 : a.intValue();
    }

    public void setLabelAngle(String key, int angle) {
        labelAngles.put(key.toLowerCase(), Integer.valueOf(angle));
        hasChanged = true;
        autoRepaint();
    }

    /** A named font; never null. */
    public Font getFont(String name) {
        // Keys are lowercased on read and write, so font names ignore case. Unset names fall back
        // to Dialog: 14 bold for titleFont, 12 plain for all others.
        Font f = (Font) fonts.get(name.toLowerCase());
        if (f != null) return f;
        return new Font("Dialog", name.equalsIgnoreCase("titleFont") ? Font.BOLD : Font.PLAIN,
            name.equalsIgnoreCase("titleFont") ? 14 : 12);
    }

    public void setFont(String name, Font font) {
        if (font == null) fonts.remove(name.toLowerCase());
        else fonts.put(name.toLowerCase(), font);
        hasChanged = true;
        autoRepaint();
    }

    /** The unrotated size of a label; lines are split at newlines. */
    public Dimension getLabelSize(String label, Font font) {
        if (label == null) return new Dimension(0, 0);
        FontMetrics fm = getFontMetrics(font);
        // The -1 limit keeps trailing empty lines, so "a\n" is two lines tall.
        String[] lines = label.split("\n", -1);
        int w = 0;
        for (int i = 0; i < lines.length; i++) w = Math.max(w, fm.stringWidth(lines[i]));
        return new Dimension(w, lines.length * fm.getHeight());
    }

    /** The bounding box of a size turned by the angle. */
    public Dimension getAngledLabelSize(Dimension size, int angle) {
        if (angle % 180 == 0) return new Dimension(size);
        // A 100x20 label at 90 degrees gives 20x100. At 45 degrees both sides become
        // round(120*0.7071) = 85.
        double a = Math.toRadians(angle), c = Math.abs(Math.cos(a)), s = Math.abs(Math.sin(a));
        return new Dimension((int) Math.round(size.width * c + size.height * s),
            (int) Math.round(size.width * s + size.height * c));
    }

    /**
     * Draws a label in the current font and colour. Unturned, (x,y) is the left end of the first
     * line's baseline; turned, it is the top left of the turned box. align 1 right-aligns the
     * lines, 0 centres them.
     */
    public void paintLabel(Graphics g, String label, int x, int y, Dimension size, int align, int angle) {
        if (label == null) return;
        FontMetrics fm = g.getFontMetrics();
        String[] lines = label.split("\n", -1);
        // A copy takes the translate and rotate, so the caller's Graphics is left unchanged. The
        // copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        if (angle % 360 != 0) {
            Dimension box = getAngledLabelSize(size, angle);
            // turn about the box centre, then draw the unturned text centred on it
            g2.translate(x + box.width / 2.0, y + box.height / 2.0);
            g2.rotate(Math.toRadians(angle));
            g2.translate(-size.width / 2.0, -size.height / 2.0 + fm.getAscent());
        } else {
            g2.translate(x, y);
        }
        for (int i = 0; i < lines.length; i++) {
            int w = fm.stringWidth(lines[i]);
            // align 1 right-aligns within size.width, and any other value centres.
            int lx = align == 1 ? size.width - w : (size.width - w) / 2;
            // Each line's baseline is one font height below the previous one.
            g2.drawString(lines[i], lx, i * fm.getHeight());
        }
        g2.dispose();
    }

    /** The value with the given number of decimals, rounded half up. */
    public String formatNumber(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return "";
        // Double.toString gives the shortest decimal, so 2.345 with 2 decimals gives "2.35". new
        // BigDecimal(2.345) would hold a value just below it and give "2.34". Negative decimals
        // count as 0.
        return new BigDecimal(Double.toString(value)).setScale(Math.max(0, decimals), BigDecimal.ROUND_HALF_UP)
            .toPlainString();
    }

    public boolean isValueLabelsOn() {
        return valueLabelsOn;
    }

    public boolean isValueLabelsOn(int series) {
        return valueLabelsOn;
    }

    public void setValueLabelsOn(boolean on) {
        valueLabelsOn = on;
        hasChanged = true;
        autoRepaint();
    }

    public Color getSampleLabelColor(int sample) {
        return null;
    }

    // ---------------------------------------------------------------- colours

    public Color getSampleColor(int index) {
        Color[] c = sampleColors != null && sampleColors.length > 0 ? sampleColors : PALETTE;
        // Indexes wrap around: index 12 with the 10-colour palette picks colour 2. A negative
        // index uses its absolute value.
        Color color = c[Math.abs(index) % c.length];
        // Null entries, such as gaps left by setSampleColor, fall back to the palette colour at
        // the same index.
        return color != null ? color : PALETTE[Math.abs(index) % PALETTE.length];
    }

    public void setSampleColor(int index, Color color) {
        // The palette is copied first, so the other indexes keep their default colours.
        if (sampleColors == null) sampleColors = PALETTE.clone();
        if (index >= sampleColors.length) {
            // Growing the array leaves nulls between the old end and index.
            Color[] c = new Color[index + 1];
            System.arraycopy(sampleColors, 0, c, 0, sampleColors.length);
            sampleColors = c;
        }
        sampleColors[index] = color;
        hasChanged = true;
        autoRepaint();
    }

    public void setSampleColors(Color[] colors) {
        // Cloning means later changes to the caller's array do not reach the chart.
        sampleColors = colors == null ? null : colors.clone();
        hasChanged = true;
        autoRepaint();
    }

    public Color getChartForeground() {
        return getForeground() != null ? getForeground() : Color.black;
    }

    public Color getChartBackground() {
        return getBackground() != null ? getBackground() : Color.white;
    }

    // ---------------------------------------------------------------- legend

    public boolean isLegendOn() {
        return legendOn;
    }

    public void setLegendOn(boolean on) {
        legendOn = on;
        hasChanged = true;
        autoRepaint();
    }

    /** 0 left, 1 right, 2 top, 3 bottom. */
    public int getLegendPosition() {
        return legendPosition;
    }

    public void setLegendPosition(int position) {
        legendPosition = position;
        hasChanged = true;
        autoRepaint();
    }

    public boolean isFloatingOnLegendOn() {
        return true;
    }

    public String getLegendImage(int series) {
        return (String) legendImages.get(Integer.valueOf(series));
    }

    public void setLegendImage(int series, String name) {
        if (name == null) legendImages.remove(Integer.valueOf(series));
        else legendImages.put(Integer.valueOf(series), name);
        hasChanged = true;
        autoRepaint();
    }

    /** The size of a loaded image; (-1,-1) when it is not loaded. */
    public Dimension getImageSize(String name) {
        Image img = (Image) images.get(name);
        // AWT reports -1 for the width and height while an image is still loading.
        return img == null ? new Dimension(-1, -1) : new Dimension(img.getWidth(this), img.getHeight(this));
    }

    /** The legend box's size for these labels (0x0 when off or empty). */
    private Dimension legendSize(String[] labels) {
        Dimension d = new Dimension();
        if (!legendOn || labels == null) return d;
        FontMetrics fm = getFontMetrics(getFont("legendFont"));
        // Each entry is a square swatch as wide as a row, followed by the text.
        int row = fm.getHeight() + 2;
        for (int i = 0; i < labels.length; i++) {
            if (labels[i] == null) continue;
            int w = row + fm.stringWidth(labels[i]);
            // Positions 2 and 3 lay the entries in one row with 8 pixels between them. Positions 0
            // and 1 stack them.
            if (legendPosition >= 2) {
                d.width += w + 8;
                d.height = row;
            } else {
                d.width = Math.max(d.width, w);
                d.height += row;
            }
        }
        return d;
    }

    /** One entry per non-null label: a swatch in the sample colour and the text. */
    protected void paintLegend(Graphics g, Rectangle graphBounds, String[] labels) {
        if (labels == null) {
            legendBounds = null;
            return;
        }
        Dimension size = getSize();
        Dimension d = legendSize(labels);
        Font font = getFont("legendFont");
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        // The swatch side is the ascent less 2, centred vertically in its row.
        int row = fm.getHeight() + 2, box = fm.getAscent() - 2;
        int x, y;
        if (legendPosition == 0) {
            x = PAD;
            y = graphBounds.y + (graphBounds.height - d.height) / 2;
        } else if (legendPosition == 1) {
            // Right-aligned inside the padding and vertically centred on the graph area.
            x = size.width - PAD - d.width;
            y = graphBounds.y + (graphBounds.height - d.height) / 2;
        } else {
            x = (size.width - d.width) / 2;
            // A top legend uses the y set by getGraphBounds, below the title. A bottom legend sits
            // inside the bottom padding.
            y = legendPosition == 2 ? legend.y : size.height - PAD - d.height;
        }
        // The array is as long as labels, so legendBounds[i] lines up with label i and with
        // getSampleColor(i).
        legendBounds = new Rectangle[labels.length];
        for (int i = 0; i < labels.length; i++) {
            if (labels[i] == null) continue;
            int w = row + fm.stringWidth(labels[i]);
            legendBounds[i] = new Rectangle(x, y, w, row);
            g.setColor(getSampleColor(i));
            g.fillRect(x, y + (row - box) / 2, box, box);
            g.setColor(getChartForeground());
            g.drawRect(x, y + (row - box) / 2, box, box);
            g.drawString(labels[i], x + row, y + fm.getAscent() + 1);
            if (legendPosition >= 2) x += w + 8;
            else y += row;
        }
        // The loop moved y down by one row per non-null label, which totals d.height, so y -
        // d.height is the starting y. A row layout recomputes its starting x.
        legend.setBounds(legendPosition >= 2 ? (size.width - d.width) / 2 : x, legendPosition >= 2 ? y : y - d.height,
            d.width, d.height);
    }

    // ---------------------------------------------------------------- 3D

    public boolean is3DModeOn() {
        return threeDModeOn;
    }

    public void set3DModeOn(boolean on) {
        threeDModeOn = on;
        // Clearing the depth here makes paintGrid draw the flat frame.
        if (!on) depth3dPoint = new Point();
        hasChanged = true;
        autoRepaint();
    }

    // ---------------------------------------------------------------- overlays

    public boolean isOverlayChartOn(int index) {
        return true;
    }

    public void addOverlayChart(Chart chart) {
        // With the parent set, the overlay's autoRepaint repaints the parent too.
        chart.parentChart = this;
        overlayCharts.addElement(chart);
        hasChanged = true;
        autoRepaint();
    }

    // ---------------------------------------------------------------- painting and layout

    public void update(Graphics g) {
        // Component.update would clear the background before painting; calling paint directly
        // skips that clear.
        paint(g);
    }

    public void paint(Graphics g) {
        Dimension size = getSize();
        // A resized component makes the off-screen image the wrong size, so it is dropped and
        // everything is laid out again.
        if (offscreen != null && (offscreen.getWidth(this) != size.width || offscreen.getHeight(this) != size.height)) {
            offscreen = null;
            currentBounds = null;
            hasChanged = true;
        }
        // createImage returns null while the component is not displayable. Without an image to
        // buffer into, rendering goes straight to g.
        if (isServletModeOn() || offscreen != null || createImage(1, 1) != null) render(g);
        else render(g, false);
    }

    public void render(Graphics g) {
        // In servlet mode rendering goes straight to the given Graphics, with no double buffering.
        render(g, !isServletModeOn());
    }

    abstract void render(Graphics g, boolean doubleBuffer);

    public boolean isServletModeOn() {
        return servletModeOn;
    }

    /** Servlet mode paints straight onto the given Graphics, e.g. an image's. */
    public void setServletModeOn(boolean on) {
        servletModeOn = on;
        // No autoRepaint here, since servlet mode draws only when render is called.
        hasChanged = true;
    }

    /** The component area less the padding, the title and the legend. */
    public Rectangle getGraphBounds() {
        return getGraphBounds(getLegendLabels());
    }

    protected Rectangle getGraphBounds(String[] legendLabels) {
        Dimension size = getSize();
        // A 400x300 component starts as (5,5,390,290).
        Rectangle r = new Rectangle(PAD, PAD, size.width - 2 * PAD, size.height - 2 * PAD);
        if (chartTitle != null && chartTitle.length() > 0) {
            // The title takes its label height plus one pad.
            int h = getLabelSize(chartTitle, getFont("titleFont")).height + PAD;
            r.y += h;
            r.height -= h;
        }
        Dimension d = legendSize(legendLabels);
        // The x here is a placeholder; paintLegend computes its own x.
        legend.setBounds(0, r.y, d.width, d.height);
        if (d.width > 0) {
            if (legendPosition == 0) {
                r.x += d.width + PAD;
                r.width -= d.width + PAD;
            } else if (legendPosition == 1) {
                // A right legend 80 wide cuts the width from 390 to 390-85 = 305.
                r.width -= d.width + PAD;
            } else if (legendPosition == 2) {
                r.y += d.height + PAD;
                r.height -= d.height + PAD;
            } else {
                r.height -= d.height + PAD;
            }
        }
        return r;
    }

    protected Rectangle getDataBounds(Rectangle graphBounds) {
        return new Rectangle(graphBounds);
    }

    public Insets getGraphInsets() {
        return null;
    }

    protected void calculateChartData(Rectangle graphBounds, Rectangle dataBounds) {
    }

    protected abstract void renderData(Graphics g, Rectangle graphBounds, Rectangle dataBounds);

    /** The chart title centred at the top. */
    protected void paintTitle(Graphics g, Dimension size) {
        if (chartTitle == null || chartTitle.length() == 0) return;
        Font font = getFont("titleFont");
        g.setFont(font);
        g.setColor(getChartForeground());
        Dimension d = getLabelSize(chartTitle, font);
        // The y passed is the first baseline, so the title's top sits at the padding.
        paintLabel(g, chartTitle, (size.width - d.width) / 2, PAD + g.getFontMetrics().getAscent(), d, 0, 0);
    }

    // ---------------------------------------------------------------- events

    /** A press on a sample or a legend entry toggles its selection. */
    protected void processEvent(AWTEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            MouseEvent me = (MouseEvent) e;
            ChartSample s = checkSelection(new Point(me.getX(), me.getY()));
            // A sample entry toggles the sample. When getIndex() is negative, the entry's series
            // flag toggles instead.
            if (s != null && s.getIndex() >= 0) s.setSelected(!s.isSelected());
            else if (s != null && s.getSeries() >= 0 && s.getSeries() < seriesSelected.length)
                seriesSelected[s.getSeries()] = !seriesSelected[s.getSeries()];
            // Only a hit repaints. The event then still goes to super so registered listeners get
            // it.
            if (s != null) {
                hasChanged = true;
                repaint();
            }
        }
        super.processEvent(e);
    }

    /** The legend entry under the point: a sample when the legend lists samples, else a series. */
    public ChartSample checkSelection(Point p) {
        if (!legendOn || legendBounds == null) return null;
        for (int i = 0; i < legendBounds.length; i++) {
            if (legendBounds[i] == null || !legendBounds[i].contains(p)) continue;
            // This follows the getLegendLabels rule for when the legend lists samples, and returns
            // the stored sample of series 0, so toggling it changes the chart.
            if (legendLabels == null && getSeriesCount() <= 1 && !multiSeriesOn) return getSample(0, i);
            // A series entry gets a temporary sample holding only the series index. It is not
            // stored in the grid.
            ChartSample s = new ChartSample(-1);
            s.setSeries(i);
            return s;
        }
        return null;
    }
}

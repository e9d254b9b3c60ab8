/*
 * Builds each chart applet from a map of parameters, paints its chart at a fixed size into an
 * in-memory image, and checks what was drawn against the chart's own state: bar tops and line
 * points against getValuePosition, pie slice areas against each value's share, legend order, hover
 * labels, ranges, grid labels, turned labels and bad values. applet and paint build and draw a
 * chart, and count, columnRuns and anyIn read exact colours back from the image.
 */
package net.lanvabex.chart;

import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DebugGraphics;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The chart applets given the parameters the statistics pages print, their charts painted into an
 * image. An Applet needs a display (run under xvfb-run, as .ci/run does); headless they are skipped.
 */
public class ChartAppletTest {
    /**
     * The zero lets the tests check that a zero value draws no bar; the values sum to 202, the pie
     * total used below.
     */
    static final String VALUES = "12,0,57,130,3";
    /**
     * Every chart is sized to this and painted into an image of this size, which the pixel helpers
     * scan.
     */
    static final int W = 720, H = 300;

    @Before
    public void needsDisplay() {
        Assume.assumeFalse("the applets need a display (xvfb-run)", GraphicsEnvironment.isHeadless());
    }

    /** The parameters of Asset/Statistic.java's applet tag, pie extras when pie. */
    static ChartApplet applet(ChartApplet a, String values, boolean pie, String... more) {
        final Map<String, String> p = new HashMap<>();
        p.put("samplevalues", values);
        p.put("charttitle", "资产数量统计图表");
        p.put("samplelabels", "电脑,桌椅,图书,仪器,车辆");
        p.put("barlabelson", "true");
        p.put("barlabelangle", "270");
        p.put("samplelabelson", "true");
        if (pie) {
            p.put("legendon", "true");
            p.put("legendposition", "right");
            p.put("percentlabelson", "true");
        }
        p.put("valuelabelson", "true");
        // more holds name/value pairs in turn, put after the defaults so they override them; an
        // odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < more.length; i += 2) p.put(more[i].toLowerCase(), more[i + 1]);
        // Applet.getParameter asks the stub, so the stub has to be set before init reads the
        // parameters.
        a.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return null; }
            public URL getCodeBase() { return null; }
            public String getParameter(String name) { return p.get(name.toLowerCase()); }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int w, int h) { }
        });
        a.init();
        return a;
    }

    static BufferedImage paint(Chart chart) {
        chart.setSize(W, H);
        BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.createGraphics();
        // The white fill means any pixel the chart leaves undrawn is white, so colour counts see
        // only the chart's own ink.
        g.setColor(Color.white);
        g.fillRect(0, 0, W, H);
        chart.paint(g);
        return img;
    }

    static int count(BufferedImage img, Color c) {
        int n = 0;
        for (int x = 0; x < W; x++) for (int y = 0; y < H; y++) if (img.getRGB(x, y) == c.getRGB()) n++;
        return n;
    }

    /** For each run of columns holding the colour, its topmost pixel row. */
    static int[][] columnRuns(BufferedImage img, Color c, Rectangle area) {
        int[][] runs = new int[20][];
        int n = 0, start = -1, top = H;
        // The scan runs one column past the area's right edge, so a run that reaches the edge is
        // still closed and recorded.
        for (int x = area.x; x <= area.x + area.width + 1; x++) {
            int t = -1;
            // Stops at the first match from the top, so t is the column's topmost row of the
            // colour, or -1 when there is none.
            for (int y = area.y; y <= area.y + area.height && t < 0; y++) if (img.getRGB(x, y) == c.getRGB()) t = y;
            if (t >= 0) {
                if (start < 0) start = x;
                top = Math.min(top, t);
            } else if (start >= 0) {
                // A run over columns 100 to 120 whose highest pixel is in row 80 is stored as
                // {100, 120, 80}; top is then reset for the next run.
                runs[n++] = new int[] {start, x - 1, top};
                start = -1;
                top = H;
            }
        }
        int[][] r = new int[n][];
        System.arraycopy(runs, 0, r, 0, n);
        return r;
    }

    @Test
    public void barChartDrawsABarPerValueToItsHeight() {
        BarChart chart = (BarChart) applet(new BarChartApplet(), VALUES, false).theChart;
        BufferedImage img = paint(chart);
        Rectangle gb = chart.getGraphBounds();
        int[][] bars = columnRuns(img, chart.getSampleColor(0), gb);
        double[] drawn = {12, 57, 130, 3}; // the 0 has no bar
        assertEquals(4, bars.length);
        for (int i = 0; i < bars.length; i++) {
            // Each bar's top must lie within 2 pixels of the row the chart computes for its value,
            // and each run must start right of the previous run's end.
            assertEquals(chart.getValuePosition(0, drawn[i], gb), bars[i][2], 2);
            if (i > 0) assertTrue(bars[i][0] > bars[i - 1][1]);
        }
        // value labels above the bars, in the foreground colour
        assertTrue(anyIn(img, Color.black, new Rectangle(bars[2][0], bars[2][2] - 16, bars[2][1] - bars[2][0], 14)));
    }

    @Test
    public void lineChartPutsItsPointsAtTheValues() {
        LineChart chart = (LineChart) applet(new LineChartApplet(), VALUES, false).theChart;
        BufferedImage img = paint(chart);
        Rectangle gb = chart.getGraphBounds();
        Color c = chart.getSampleColor(0);
        int topX = -1, topY = H, bottomY = -1;
        for (int x = gb.x; x <= gb.x + gb.width; x++)
            for (int y = gb.y; y <= gb.y + gb.height; y++)
                if (img.getRGB(x, y) == c.getRGB()) {
                    if (y < topY) { topY = y; topX = x; }
                    bottomY = Math.max(bottomY, y);
                }
        // the highest point is the 4th of 5 samples (130), the lowest the 2nd (0)
        assertEquals(chart.getValuePosition(0, 130, gb), topY, 2);
        // The expectation puts the five points at equal steps from the left to the right edge, so
        // index 3 lies at 3/4 of the width, within 3 pixels.
        assertEquals(gb.x + gb.width * 3 / 4, topX, 3);
        assertEquals(chart.getValuePosition(0, 0, gb), bottomY, 2);
    }

    @Test
    public void pieSlicesTakeTheirShareAndTheLegendListsTheSamples() {
        PieChart chart = (PieChart) applet(new PieChartApplet(), VALUES, true).theChart;
        BufferedImage img = paint(chart);
        double[] v = {12, 0, 57, 130, 3};
        int total = 0;
        int[] px = new int[v.length];
        // Each slice's pixel count is compared with its share of 202: the 130 should cover about
        // 0.64 of all slice pixels, the zero sample none, each within 0.02.
        for (int i = 0; i < v.length; i++) total += px[i] = count(img, chart.getSampleColor(i));
        for (int i = 0; i < v.length; i++) assertEquals(v[i] / 202, px[i] / (double) total, 0.02);

        assertArrayEquals(new String[] {"电脑", "桌椅", "图书", "仪器", "车辆"}, chart.getLegendLabels());
        Rectangle gb = chart.getGraphBounds();
        for (int i = 0; i < v.length; i++) {
            Rectangle r = chart.legendBounds[i];
            // Every legend entry must sit right of the graph's middle, each below the one before,
            // and contain its sample colour.
            assertTrue(r.x > gb.x + gb.width / 2);
            if (i > 0) assertTrue(r.y > chart.legendBounds[i - 1].y);
            assertTrue(anyIn(img, chart.getSampleColor(i), r));
        }
    }

    @Test
    public void pieShowsTheHoveredSlicesPercentage() {
        PieChart chart = (PieChart) applet(new PieChartApplet(), "1,3", true).theChart;
        BufferedImage before = paint(chart);
        Rectangle gb = chart.getGraphBounds();
        // the 3/4 slice runs counter-clockwise from 90 degrees: its middle is at the left
        chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_MOVED, 0, 0, gb.x + gb.width / 2 - 20,
            gb.y + gb.height / 2, 0, false));
        // dispatchEvent hands the move to the chart's listeners on this thread, so this repaint
        // already shows the hover state; more than 50 differing pixels counts as a label
        // appearing.
        BufferedImage after = paint(chart);
        int changed = 0;
        for (int x = 0; x < W; x++) for (int y = 0; y < H; y++) if (before.getRGB(x, y) != after.getRGB(x, y)) changed++;
        assertTrue("a floating label appears", changed > 50);
    }

    @Test
    public void aPieOfZerosShowsZeroPercent() {
        PieChart chart = (PieChart) applet(new PieChartApplet(), "0,0,0", true).theChart;
        // With every value zero the total is zero, and a slice must still report 0 percent.
        assertEquals(0.0, chart.getPercentValue(0, 1), 0);
    }

    @Test
    public void colourParametersTakeTheJavaColourNames() {
        assertEquals(Color.darkGray, ChartApplet.createColor("darkGray"));
        assertEquals(Color.darkGray, ChartApplet.createColor("DARK_GRAY"));
        assertEquals(Color.red, ChartApplet.createColor("red"));
    }

    @Test
    public void rangeIsScaledFromTheData() {
        Chart chart = applet(new BarChartApplet(), VALUES, false).theChart;
        // All-positive data from 0 to 130 is expected to scale to the range 0 to 150.
        assertEquals(150.0, chart.upperRange[0], 0);
        assertEquals(0.0, chart.lowerRange[0], 0);
        chart = applet(new LineChartApplet(), "0.5,0.2,-0.3", false).theChart;
        // A negative value pulls the range below zero: data from -0.3 to 0.5 is expected to span
        // -0.4 to 0.6.
        assertEquals(0.6, chart.upperRange[0], 0);
        assertEquals(-0.4, chart.lowerRange[0], 0);
        chart = applet(new BarChartApplet(), "0,0", false).theChart;
        // All-zero data must still give an upper bound above the lower one.
        assertTrue(chart.upperRange[0] > chart.lowerRange[0]);
        chart = applet(new BarChartApplet(), VALUES, false, "range", "400").theChart;
        assertEquals(400.0, chart.upperRange[0], 0);
    }

    @Test
    public void rangeLabelsOfSmallCountsAreTheGridLinesValues() {
        // Each case pairs a value list with the grid labels expected in drawing order; tops of 1
        // or 2 give one label per whole number and nothing else.
        String[][] cases = {{"1,0", "[0, 1]"}, {"2,1,0", "[0, 1, 2]"}};
        for (String[] c : cases) {
            Chart chart = applet(new BarChartApplet(), c[0], false).theChart;
            paint(chart);
            ByteArrayOutputStream log = new ByteArrayOutputStream();
            // With LOG_OPTION, DebugGraphics writes each call to the log stream, a drawString as a
            // 'Drawing string: "..."' line that the pattern below collects; the log stream is
            // static, shared by every DebugGraphics.
            DebugGraphics.setLogStream(new PrintStream(log));
            DebugGraphics g = new DebugGraphics(new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB).createGraphics());
            g.setDebugOptions(DebugGraphics.LOG_OPTION);
            chart.paintGrid(g, chart.getGraphBounds());
            List<String> labels = new ArrayList<>();
            Matcher m = Pattern.compile("Drawing string: \"([^\"]*)\"").matcher(log.toString());
            while (m.find()) labels.add(m.group(1));
            assertEquals(c[1], labels.toString());
        }
    }

    @Test
    public void barLabelsAreTurnedToThePagesAngle() {
        BarChart chart = (BarChart) applet(new BarChartApplet(), VALUES, false).theChart;
        // The angle comes from the barlabelangle parameter that applet sets to 270.
        assertEquals(270, chart.getLabelAngle("barLabelAngle"));
        BufferedImage img = paint(chart);
        Rectangle gb = chart.getGraphBounds();
        // the ink of the first label, below the graph under the first bar
        int[][] bars = columnRuns(img, chart.getSampleColor(0), gb);
        int minX = W, maxX = -1, minY = H, maxY = -1;
        // Black ink is searched 10 columns either side of the first bar, from 2 rows below the
        // graph down to the image bottom.
        for (int x = bars[0][0] - 10; x <= bars[0][1] + 10; x++)
            for (int y = gb.y + gb.height + 2; y < H; y++)
                if (img.getRGB(x, y) == Color.black.getRGB()) {
                    minX = Math.min(minX, x); maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y); maxY = Math.max(maxY, y);
                }
        // The integer bound means, for example, that ink 9 pixels wide must be more than 13 pixels
        // tall.
        assertTrue("turned: taller than wide", maxY - minY > (maxX - minX) * 3 / 2);
    }

    @Test
    public void missingAndMalformedValuesAreLeftOut() {
        BarChart chart = (BarChart) applet(new BarChartApplet(), "4,abc,,6", false).theChart;
        // 'abc' and the empty entry still count as samples, with a null value that reads as 0, so
        // only 4 and 6 draw bars.
        assertEquals(4, chart.getSampleCount());
        assertNull(chart.getSample(0, 1).value);
        assertNull(chart.getSample(0, 2).value);
        assertEquals(0.0, chart.getSampleValue(0, 1), 0);
        assertEquals(2, columnRuns(paint(chart), chart.getSampleColor(0), chart.getGraphBounds()).length);
        // a page with no rows prints an empty value list
        for (ChartApplet a : new ChartApplet[] {new BarChartApplet(), new LineChartApplet(), new PieChartApplet()}) {
            // An empty value list gives no samples, and painting each chart kind must still
            // complete without throwing.
            Chart c = applet(a, "", a instanceof PieChartApplet).theChart;
            assertEquals(0, c.getSampleCount());
            paint(c);
        }
    }

    static boolean anyIn(BufferedImage img, Color c, Rectangle r) {
        // Points outside the image are skipped, so a rectangle reaching past an edge can still be
        // tested.
        for (int x = r.x; x <= r.x + r.width; x++)
            for (int y = r.y; y <= r.y + r.height; y++)
                if (x >= 0 && y >= 0 && x < W && y < H && img.getRGB(x, y) == c.getRGB()) return true;
        return false;
    }
}

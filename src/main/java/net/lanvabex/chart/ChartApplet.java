/*
 * Builds a Chart through the subclass's createChart, puts it in the centre of a BorderLayout and
 * then, in init, feeds it the PARAMETERS list, each looked up under this applet's prefix, through
 * setParameter. Subclasses can extend setParameter and are expected to call setRangeParameters
 * once the data is in, since the automatic range is derived from the chart's values. An overlay
 * parameter names another ChartApplet class: it is instantiated, given a stub that forwards to
 * this applet, initialised under its own prefix and its chart added to this one. The static
 * helpers parse the comma lists, colours and line breaks the parameter values use.
 */
package net.lanvabex.chart;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.math.BigDecimal;
import java.net.URL;
import java.util.Vector;

/**
 * The applet base of the chart applets: creates the chart, shows it, reads the generic
 * &lt;param&gt; values and hands every other one to the subclass's setParameter.
 */
public abstract class ChartApplet extends Applet {
    /**
     * Every chart call in this class goes to this object, which the constructor fills before init
     * runs.
     */
    protected Chart theChart;
    /**
     * Overlay applets created by addOverlay, kept in creation order.
     */
    protected Vector overlayChartApplets = new Vector();
    /**
     * Empty for a top-level applet; an overlay gets e.g. "overlay1_" so it reads
     * "overlay1_sampleValues" and so on from the host page.
     */
    private String parameterPrefix = "";

    /** The parameters read here, applied in this order (data first). */
    private static final String[] PARAMETERS = {"sampleValues", "sampleLabels", "seriesLabels", "chartTitle",
        "sampleDecimalCount", "barLabelAngle", "sampleLabelAngle", "valueLabelAngle", "legendOn",
        "legendPosition", "valueLabelsOn", "3DModeOn"};

    public ChartApplet() {
        // the subclasses' init() takes the chart before any parameter can be read
        theChart = createChart(null);
    }

    protected abstract Chart createChart(String className);

    protected abstract void refresh();

    public void init() {
        // Repainting is switched off while the parameters are applied one by one.
        theChart.setAutomaticRepaintOn(false);
        setLayout(new BorderLayout());
        add("Center", theChart);
        for (int i = 0; i < PARAMETERS.length; i++) {
            // Only the lookup carries the prefix; setParameter always sees the bare name, so
            // overlays share the same branches.
            String value = getParameter(parameterPrefix + PARAMETERS[i]);
            if (value != null) setParameter(PARAMETERS[i], value);
        }
    }

    public String getParameterPrefix() {
        return parameterPrefix;
    }

    /**
     * The name is lowercased before matching, so "LegendOn" and "legendon" reach the same branch;
     * unknown names fall through and are ignored.
     */
    public void setParameter(String name, String value) {
        if (name == null || value == null) return;
        name = name.toLowerCase();
        // Computed once for the boolean branches: only "true", in any case and with surrounding
        // blanks, turns an option on; any other text turns it off.
        boolean on = value.trim().equalsIgnoreCase("true");
        if (name.equals("samplevalues")) {
            theChart.setSampleValues(0, getDoubleValues(value));
        } else if (name.startsWith("samplevalues_")) {
            try {
                // "samplevalues_" is 13 characters, so "samplevalues_2" sets series 2; a
                // non-numeric suffix is reported and skipped.
                theChart.setSampleValues(Integer.parseInt(name.substring(13)), getDoubleValues(value));
            } catch (NumberFormatException e) {
                System.out.println("Invalid series in " + name);
            }
        } else if (name.equals("samplelabels")) {
            theChart.setSampleLabels(getStringValues(convertLineBreaks(value)));
        } else if (name.equals("serieslabels")) {
            theChart.setSeriesLabels(getStringValues(convertLineBreaks(value)));
        } else if (name.equals("charttitle")) {
            theChart.setTitle(convertLineBreaks(value));
        } else if (name.equals("sampledecimalcount") || name.endsWith("labelangle")) {
            try {
                int n = Integer.parseInt(value.trim());
                // The lowercased name, e.g. "barlabelangle", tells the chart which angle to set.
                if (name.endsWith("labelangle")) theChart.setLabelAngle(name, n);
                else theChart.setSampleDecimalCount(n);
            } catch (NumberFormatException e) {
                System.out.println("Invalid " + name + ": " + value);
            }
        } else if (name.endsWith("font")) {
            // Commas become dashes so "Arial,BOLD,12" is decoded as "Arial-BOLD-12".
            theChart.setFont(name, Font.decode(value.trim().replace(',', '-')));
        } else if (name.equals("legendon")) {
            theChart.setLegendOn(on);
        } else if (name.equals("legendposition")) {
            String v = value.trim().toLowerCase();
            // left maps to 0, top to 2, bottom to 3; "right" and any unrecognised text give 1.
            theChart.setLegendPosition(v.equals("left") ? 0 : v.equals("top") ? 2 : v.equals("bottom") ? 3 : 1);
        } else if (name.equals("valuelabelson")) {
            theChart.setValueLabelsOn(on);
        } else if (name.equals("3dmodeon")) {
            theChart.set3DModeOn(on);
        } else if (name.startsWith(parameterPrefix.toLowerCase() + "overlay")) {
            // The lowercased overlay name plus "_" becomes the overlay's parameter prefix; the
            // value is the class to load.
            addOverlay(name + "_", value.trim());
        }
    }

    /** Creates the overlay applet named by the class, reading its parameters under the prefix. */
    private void addOverlay(String prefix, String className) {
        ChartApplet overlay;
        try {
            overlay = (ChartApplet) Class.forName(className).newInstance();
        } catch (Exception e) {
            System.out.println("Invalid overlay " + className + ": " + e);
            return;
        }
        // Set before the stub and init so that the overlay's own init reads its parameters under
        // this prefix.
        overlay.parameterPrefix = prefix;
        // The overlay is never added to a page, so this stub lends it the host's parameters,
        // document and code base; resize requests are dropped.
        overlay.setStub(new AppletStub() {
            public boolean isActive() {
                return ChartApplet.this.isActive();
            }

            public URL getDocumentBase() {
                return ChartApplet.this.getDocumentBase();
            }

            public URL getCodeBase() {
                return ChartApplet.this.getCodeBase();
            }

            public String getParameter(String name) {
                return ChartApplet.this.getParameter(name);
            }

            public AppletContext getAppletContext() {
                return ChartApplet.this.getAppletContext();
            }

            public void appletResize(int width, int height) {
            }
        });
        // init must follow setStub because its getParameter calls go through the stub.
        overlay.init();
        overlayChartApplets.addElement(overlay);
        theChart.addOverlayChart(overlay.theChart);
    }

    /**
     * Applies the range parameters after the data: range and lowerRange when given, otherwise a
     * range from 0 (or the lowest value below it) up to a round number at or above the highest value.
     */
    protected void setRangeParameters(boolean primary) {
        double high = theChart.getHighestValue(0), low = theChart.getLowestValue(0);
        Double[] upper = getDoubleValues(getParameter(parameterPrefix + "range"));
        Double[] lower = getDoubleValues(getParameter(parameterPrefix + "lowerRange"));
        // Only done when the highest value is finite; otherwise the range stays as it was unless
        // range or lowerRange give one.
        if (!Double.isInfinite(high)) {
            // Zero is always inside the span: for values 5..87 the span is 0..87, for -12..40 it
            // is -12..40.
            double lo = Math.min(0, low), hi = Math.max(0, high);
            double step = Chart.niceStep(hi - lo);
            BigDecimal s = BigDecimal.valueOf(step);
            // BigDecimal keeps the products exact: with a step of 0.1 and hi of 0.3, a double
            // product would give 0.30000000000000004 instead of 0.3.
            double top = s.multiply(BigDecimal.valueOf(Math.ceil(hi / step))).doubleValue();
            double bottom = s.multiply(BigDecimal.valueOf(Math.floor(lo / step))).doubleValue();
            // When all values are 0 both ends round to 0, so the top is pushed one step up to keep
            // a non-empty range.
            if (top == bottom) top = bottom + step;
            theChart.setRange(0, top);
            theChart.setLowerRange(0, bottom);
        }
        // Explicit parameters win over the computed range; only their first comma-separated number
        // is used.
        if (upper != null && upper[0] != null) theChart.setRange(0, upper[0].doubleValue());
        if (lower != null && lower[0] != null) theChart.setLowerRange(0, lower[0].doubleValue());
    }

    /** "#RRGGBB", "RRGGBB", "r,g,b" or a java.awt.Color name; null if none of these. */
    public static Color createColor(String value) {
        if (value == null) return null;
        String v = value.trim();
        try {
            if (v.indexOf(',') >= 0) {
                String[] p = v.split(",");
                // "255,128,0" gives those components; fewer than three parts or a component
                // outside 0..255 throws, falls to the name lookup and ends in null.
                return new Color(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()),
                    Integer.parseInt(p[2].trim()));
            }
            // "#FF8000" and "FF8000" are both read as a hexadecimal RGB value.
            return new Color(Integer.parseInt(v.startsWith("#") ? v.substring(1) : v, 16));
        } catch (RuntimeException e) {
            try {
                try {
                    // A colour name is looked up as a static field of Color, first as written
                    // ("RED") and then lowercased, so "Red" still finds red.
                    return (Color) Color.class.getField(v).get(null);
                } catch (Exception e3) {
                    return (Color) Color.class.getField(v.toLowerCase()).get(null);
                }
            } catch (Exception e2) {
                return null;
            }
        }
    }

    /** Comma-separated numbers; a token that is no number gives a null entry; null for blank input. */
    public static Double[] getDoubleValues(String value) {
        if (value == null || value.trim().length() == 0) return null;
        // The -1 limit keeps trailing empty items: "1,,3," gives [1.0, null, 3.0, null], because
        // an empty token fails to parse.
        String[] tokens = value.split(",", -1);
        Double[] values = new Double[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            try {
                values[i] = Double.valueOf(tokens[i].trim());
            } catch (NumberFormatException e) {
                values[i] = null;
            }
        }
        return values;
    }

    /** Comma-separated strings, empty items kept so they stay aligned with the values. */
    static String[] getStringValues(String value) {
        if (value == null) return null;
        // "a, ,c," gives ["a", "", "c", ""], the same positions getDoubleValues uses.
        String[] s = value.split(",", -1);
        for (int i = 0; i < s.length; i++) s[i] = s[i].trim();
        return s;
    }

    /** Turns the two characters \n into a line break. */
    static String convertLineBreaks(String value) {
        return value == null ? null : value.replace("\\n", "\n");
    }
}

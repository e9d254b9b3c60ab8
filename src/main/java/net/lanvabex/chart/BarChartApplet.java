package net.lanvabex.chart;

/**
 * This is the applet that is used to display bar charts. It is a subclass of the <CODE>ChartApplet</CODE> class
 * and implements <CODE>setParameter</CODE> and <CODE>refresh</CODE> for bar charts.
 * Please refer to the documentation of the <CODE>ChartApplet</CODE> class for a description of the
 * APPLET parameters that are used to layout the chart when it is displayed.
 *
 * The variable <CODE>theChart</CODE> is defined in the parent class <CODE>ChartApplet</CODE>. It is
 * cast to <CODE>BarChart</CODE> and stored in the explicitly typed instance variable <CODE>chart</CODE>.
 *
 * @see ChartApplet
 */
public class BarChartApplet extends ChartApplet {
    /** The bar chart object to display. */
    public BarChart chart;

    /**
     * Creates a <CODE>Chart</CODE> object based on the class name passed in. This object represents the chart.
     * Based on the charts class type, we will create an object of that class type.
     *
     * @param name The class type of the chart to display.
     * @return The <CODE>Chart</CODE> object to display.
     */
    protected Chart createChart(String name) {
        // A null or empty name always selects BarChart itself.
        if (name == null || name.equals("")) name="net.lanvabex.chart.BarChart";
        Class chartClass;
        Chart c;

        try {
            chartClass = Class.forName(name);
            // The cast makes a class that does not extend BarChart throw ClassCastException, so it
            // falls back to a plain BarChart like the other handled failures. Exceptions not
            // caught here still propagate.
            c = (BarChart)chartClass.newInstance();
        } catch(ClassNotFoundException e) {
            System.out.println("Class not found: " + name );
            c = new BarChart();
        } catch(InstantiationException e) {
            System.out.println("Could not create an instance of teh class: " + name);
            c = new BarChart();
        } catch(IllegalAccessException e) {
            System.out.println("Illegal access, could not create an instance of class: " + name);
            c = new BarChart();
        } catch (ClassCastException e) {
            System.out.println("The class " + name + ", does not extend from net.lanvabex.chart.BarChart" );
            c = new BarChart();
        }
        return(c);
    }

    /**
     * Convenience method that calls <CODE>setParameter</CODE> only if the value passed in is not null.
     *
     * @param param The parameter name.
     * @param defaultValue The value to assign; ignored if null.
     */
    private void initParameter(String param, String defaultValue) {
        // A missing APPLET parameter comes back as null. Skipping it keeps the chart's current
        // setting, whereas setParameter would turn null into a default such as a label style of 0
        // or a bar width of .4.
        if (defaultValue != null) setParameter(param, defaultValue);
    }

    /**
     * Parses the chart parameters, sanity checks the values, and sets the appropriate chart properties.
     * Please refer to the documentation of the <CODE>ChartApplet</CODE> class for a description of the
     * APPLET parameters that are used in this method.
     *
     * @param param The parameter name.
     * @param value The parameter's value.
     */
    public void setParameter (String param, String value) {
        if (param == null || chart == null) return;
        // Matching is case-insensitive, so the camelCase names used in init reach the lowercase
        // branches below.
        param = param.toLowerCase();
        if (param.equals("barlabels")) {
            if (value != null && value.length() > 0) {
                chart.setBarLabels( getStringValues(convertLineBreaks(value)) );
            } else {
                // An empty string clears the labels the same way null does.
                chart.setBarLabels(null);
            }
        } else if (param.equals("barlabelson")) {
            // Unlike the branches below, this value is not trimmed, so " true" yields false.
            chart.setBarLabelsOn( value != null && value.toLowerCase().equals("true") );
        } else if (param.equals("barlabelstyle")) {
            if ( (value != null) && value.trim().toLowerCase().equals("floating") ) {
                chart.setBarLabelStyle( BarChart.BAR_LABELS_FLOATING);   // assign the label floating
            } else if ( (value != null) && value.trim().toLowerCase().equals("below_and_floating") ) {
                chart.setBarLabelStyle( BarChart.BAR_LABELS_BELOW_AND_FLOATING);   // assign the label below and floating
            } else {   // default to label below
                chart.setBarLabelStyle( BarChart.BAR_LABELS_BELOW);  // use this as the default
            }
        } else if (param.equals("valuelabelstyle")) {
            if ( (value != null) && value.trim().toLowerCase().equals("inside") ) {
                chart.setValueLabelStyle( BarChart.VALUE_LABELS_INSIDE);   // assign the label inside
            } else if ( (value != null) && value.trim().toLowerCase().equals("floating") ) {
                chart.setValueLabelStyle( BarChart.VALUE_LABELS_FLOATING);   // assign the label floating
            } else {
                chart.setValueLabelStyle( BarChart.VALUE_LABELS_OUTSIDE); // default value for value labels
            }
        } else if (param.equals("autolabelspacingon")) {
            chart.setAutoLabelSpacingOn( ((value != null) && value.trim().toLowerCase().equals("true") ) );
        } else if (param.equals("multicoloron")) {
            chart.setMultiColorOn( ((value != null) && value.trim().toLowerCase().equals("true") ) );
        } else if (param.equals("multiserieson")) {
            chart.setMultiSeriesOn( ((value != null) && value.trim().toLowerCase().equals("true") ) );
        } else if (param.equals("baroutlineoff")) {
            // The flag is inverted: only "true" turns outlines off, and null or any other value
            // turns them on.
            chart.setBarOutlineOn( ((value == null) || !value.trim().toLowerCase().equals("true") ) );
        } else if (param.startsWith("baroutlinecolor")) {
            chart.setBarOutlineColor( null);
            if (value != null) chart.setBarOutlineColor( ChartApplet.createColor(value));
        } else if (param.equals("baralignment")) {
            if ( (value != null) && value.trim().toLowerCase().equals("horizontal") ) {
                chart.setBarAlignment( 0);    // bars are aligned horizontally
            } else {
                // Anything but "horizontal", including null, gives alignment 1.
                chart.setBarAlignment( 1);
            }
        } else if (param.equals("bartype")) {
            if ( (value != null) && value.trim().toLowerCase().equals("stacked") ) {
                chart.setBarType( BarChart.STACKED_BARS);    // bars should be stacked, not grouped
            } else {
                chart.setBarType( BarChart.SIDE_BY_SIDE_BARS);   // bars should be grouped
            }
        } else if (param.equals("barwidth")) {
           try {  // if this fails, we catch the error and give an error message and then use the default value of .4
                // Empty and unparsable values both give .4. Any other number is passed on without
                // a range check.
                if (value != null && value.trim().length() > 0) {
                     chart.setBarWidth(new Double(value.trim()).doubleValue());
                } else {
                  chart.setBarWidth(.4);
             }
            } catch (NumberFormatException e ) {
                System.out.println("Invalid barWidth: " + value);
                chart.setBarWidth(.4);
            }
        } else {  // let the parent class handle all other parameters
            super.setParameter( param, value);
        }
    }

    /**
     * Repaints the chart.
     */
    protected void refresh( ) {
        // This requires init to have set chart first; before that, chart is null and this call
        // throws.
        chart.repaint();
    }

    /**
     * Initializes all the parameters for the APPLET by reading them from the HTML.
     * Please refer to the documentation of the <CODE>ChartApplet</CODE> class for a description of the
     * APPLET parameters that are used in this method.
     */
    public void init() {
        String val;
        // setParameter ignores every call while chart is null, so chart must be taken from
        // theChart before any parameter is applied.
        chart = (BarChart)theChart;  // create a local pointer to the chart
        super.init();  // initialize all the parent class's variables
        //Reading parameters
        String prefix = this.getParameterPrefix();

        // Each setter would otherwise be able to repaint during parameter loading. Repainting
        // resumes once, at the end.
        chart.setAutomaticRepaintOn(false);   /* let's turn this off while initializing parameters */

        initParameter("sampleValues", getParameter(prefix + "sampleValues"));
        initParameter("barLabelsOn", getParameter(prefix + "barLabelsOn"));
        initParameter("barLabelStyle", getParameter(prefix + "barLabelStyle"));
        initParameter("valueLabelStyle", getParameter(prefix + "valueLabelStyle"));
        initParameter("autoLabelSpacingOn", getParameter(prefix + "autoLabelSpacingOn"));
        initParameter("multiColorOn", getParameter(prefix + "multiColorOn"));
        initParameter("multiSeriesOn", getParameter(prefix + "multiSeriesOn"));
        initParameter("barOutlineOff", getParameter(prefix + "barOutlineOff"));
        initParameter("barOutlineColor", getParameter(prefix + "barOutlineColor"));
        initParameter("barAlignment", getParameter(prefix + "barAlignment"));
        initParameter("barType", getParameter(prefix + "barType"));
        initParameter("barWidth", getParameter(prefix + "barWidth"));
        initParameter("barLabelFont", getParameter(prefix + "barLabelFont"));
        initParameter("valueLabelFont", getParameter(prefix + "valueLabelFont"));
        initParameter("barLabels", getParameter(prefix + "barLabels"));
        initParameter("sampleScrollerOn", getParameter(prefix + "sampleScrollerOn"));

        val = getParameter(prefix + "overlay");
        // Unlike the calls above, the name passed here carries the prefix. It also gets lowercased
        // along with the rest of the name.
        initParameter(prefix + "overlay",getParameter(prefix + "overlay"));
        // numbered overlays start at 1 if an unnumbered overlay exists, otherwise at 0
        int i = (val == null) ? 0 : 1;
        // The scan stops at the first missing index. With overlay, overlay1, overlay2 and
        // overlay4, overlay4 is never read.
        while ((val = getParameter(prefix + "overlay" + String.valueOf(i))) != null) {
            initParameter(prefix + "overlay" + String.valueOf(i),getParameter(prefix + "overlay" + String.valueOf(i)));
            i++;
        }

        setRangeParameters( true ); // set the range parameters on the primary chart
        for (int index = 0; index < overlayChartApplets.size(); index++) {
            ChartApplet applet = (ChartApplet)overlayChartApplets.elementAt(index);
            // Null entries in overlayChartApplets are skipped. Only the primary chart gets true.
            if (applet != null) applet.setRangeParameters( false); // and on each overlay chart
        }
        chart.setAutomaticRepaintOn(true);  /* turn back on AFTER initializing parameters */
    }
}

package net.lanvabex.chart;

import java.util.StringTokenizer;

/**
 *  This applet shows a LineChart.
 *  There are no public methods for this applet. This documentation only covers
 *  the use of the applet with HTML parameters. The parameters of the
 *  ChartApplet class also apply to this class.
 *
 *  <H3>Properties</H3>
 *  <STRONG>valueLabelFont</STRONG> - the font used for value labels<br>
 *  <STRONG>valueLabelStyle</STRONG> - one of 'point' or 'floating'; any other
 *                                     value selects the default style
 *                                     (e.g. LineChart.setValueLabelStyle())<br>
 *  <STRONG>sampleDecimalCount</STRONG> - specifies the number of decimals
 *                        in value labels<br>
 *  <STRONG>sampleLabelsOn</STRONG> - (boolean) - if 'true',
 *                                       sampleLabels are displayed<br>
 *  <STRONG>sampleLabelStyle</STRONG> - ('floating' or the default style) - specifies
 *                                      where to draw the labels (e.g. LineChart.setSampleLabelStyle())<br>
 *  <STRONG>sampleLabelFont</STRONG> - the font used for sample labels<br>
 *  <STRONG>seriesLabelsOn</STRONG> - (boolean) - if 'true',
 *                                    a label for each series is shown
 *                                    (e.g. LineChart.setSeriesLabelsOn())<br>
 *  <STRONG>seriesLabels</STRONG> - (String with comma-separated names)<br>
 *  <STRONG>autoLabelSpacingOn</STRONG> - (boolean) - (e.g. LineChart.setAutoLabelSpacingOn())<br>
 *  <STRONG>seriesLineOff</STRONG> - ('true' turns all lines off, otherwise a String
 *                                   specifying series number(s): 0,1,2 and so on,
 *                                   e.g. <STRONG>seriesLineOff</STRONG> = "1,3" will turn the
 *                                   lines in series 1 and 3 off)<br>
 *  <STRONG>connectedLinesOn</STRONG> - ('true' for all series, otherwise a String
 *                                      specifying series number(s)) - indicates
 *                                      whether connected-lines shall be shown (e.g. LineChart.setConnectedLinesOn())<br>
 *  <STRONG>lineWidth</STRONG> - (string with comma-separated widths, one width
 *                               for each series, default 2) - specifies
 *                               the width of the line (e.g. LineChart.setLineWidth())<br>
 *  <STRONG>stackedOn</STRONG> - (boolean) - if 'true',
 *                               the values will be stacked
 *                               (e.g. LineChart.setStackedOn())<br>
 *  <STRONG>sampleHighlightOn</STRONG> - (string with comma-separated boolean values,
 *                                        one boolean for each series) - indicates
 *                                        whether the samples in the series will be highlighted (e.g. LineChart.setSampleHighlightOn())<br>
 *  <STRONG>sampleHighlightStyle</STRONG> - (string with comma-separated styles,
 *                                          one style for each series) - specifies
 *                                          the style of the sample highlighting
 *                                          (valid values are  circle, circle_opaque,
 *                                          circle_filled, square, square_opaque,
 *                                          square_filled, diamond, diamond_opaque,
 *                                          diamond_filled) (e.g. LineChart.setSampleHighlightStyle())<br>
 *  <STRONG>sampleHighlightSize</STRONG> - (string with comma-separated integer values
 *                                         , one value for each series, default 6) - specifies
 *                                         the size of the sample highlighting
 *                                         (e.g. LineChart.setSampleHighlightStyle())<br>
 *  <STRONG>sampleScrollerOn</STRONG> - (boolean)<br>
 *  <STRONG>overlay</STRONG>, <STRONG>overlay0</STRONG>, <STRONG>overlay1</STRONG>, ... - overlay charts<br>
 *
 * @see ChartApplet
*/
public class LineChartApplet extends ChartApplet
{
  /** The chart-object (of the type LineChart) */
  public LineChart chart;

  /**
    *  Returns the 'styleValues' associated with the string 'value'
    *
    *  @param value: comma-separated style names
    *  @return: the 'styleValues'
    */
  private int[] getStyleValues(String value)
  {
    // Returns null for a null value and an empty array for an empty string. A caller that cycles
    // over the result must check both.
    int[] styles = null;
    if (value != null)
    {
      // StringTokenizer skips empty tokens, so "circle,,square" yields two styles, not three.
      StringTokenizer st = new StringTokenizer(value, ",");
      // The array is sized from countTokens(), so the loop below never calls nextToken() past the
      // last token.
      styles = new int[st.countTokens()];

      int index = 0;
      while (index < styles.length)
      {
        String token = st.nextToken().trim().toLowerCase();

        // The position of each name in this chain is its style number, 0 to 8, in the order listed
        // in the class documentation.
        if (token.equals("circle"))
          styles[index] = LineChart.SAMPLE_HIGHLIGHT_CIRCLE;
        else if (token.equals("circle_opaque"))
          styles[index] = LineChart.SAMPLE_HIGHLIGHT_CIRCLE_OPAQUE;
        else if (token.equals("circle_filled"))
          styles[index] = LineChart.SAMPLE_HIGHLIGHT_CIRCLE_FILLED;
        else if (token.equals("square"))
          styles[index] = LineChart.SAMPLE_HIGHLIGHT_SQUARE;
        else if (token.equals("square_opaque"))
          styles[index] = LineChart.SAMPLE_HIGHLIGHT_SQUARE_OPAQUE;
        else if (token.equals("square_filled"))
          styles[index] = LineChart.SAMPLE_HIGHLIGHT_SQUARE_FILLED;
        else if (token.equals("diamond"))
          styles[index] = LineChart.SAMPLE_HIGHLIGHT_DIAMOND;
        else if (token.equals("diamond_opaque"))
          styles[index] = LineChart.SAMPLE_HIGHLIGHT_DIAMOND_OPAQUE;
        else if (token.equals("diamond_filled"))
          styles[index] = LineChart.SAMPLE_HIGHLIGHT_DIAMOND_FILLED;
        else
        {
          // Unknown names fall back to style 0 (circle) and are reported on the console instead of
          // failing.
          styles[index] = LineChart.SAMPLE_HIGHLIGHT_CIRCLE;
          System.out.println("Invalid sampleHighlightStyle: " + token);
        }

        index++;
      }
    }
    return(styles);
  }

  /**
    *  Creates the chart.
    *
    *  @param chartClass: the name of the class that should be used for creating
    *                     the chart-object (may be null)
    *  @return: the created chart
    */
  protected Chart createChart(String chartClass)
  {
    // A null or empty class name selects the standard LineChart.
    if (chartClass == null || chartClass.equals(""))
      chartClass = "net.lanvabex.chart.LineChart";

    LineChart lineChart = null;
    try
    {
      Class c = Class.forName( chartClass );
      // The named class must have an accessible no-argument constructor. A class that is not a
      // LineChart fails the cast and takes the ClassCastException path.
      lineChart = (LineChart)c.newInstance();

      // The range is set only on a chart created through the class name. The fallback below
      // receives its range through its constructor.
      lineChart.setRange(0, 100.0);
      return(lineChart);
    }
    catch (ClassNotFoundException e)
    {
      System.out.println("Class not found: " + chartClass);
    }
    catch (InstantiationException e)
    {
      System.out.println("Could not create an instance of the class: " + chartClass);
    }
    catch (IllegalAccessException e)
    {
      System.out.println("Illegal access, could not create an instance of class: " + chartClass);
    }
    catch (ClassCastException e)
    {
      System.out.println(("The class " + chartClass) + ", does not extend from net.lanvabex.chart.LineChart");
    }

    // Reached only when one of the exceptions above was caught. The error is printed, and a plain
    // LineChart is returned so the applet still has a chart.
    lineChart = new LineChart(1,1,100.0);

    return(lineChart);
  }

  /**
    *  Calls the setParameter method for a certain parameter if the
    *  value for the parameter is not null.
    *
    *  @param name: the name of the parameter
    *  @param value: the value of the parameter (may be null)
    */
  private void initParameter(String name, String value)
  {
    if (value != null)
      setParameter(name, value);
  }


  /** Sets the specified parameter for this applet. Parameters that are
    * not handled here are passed on to ChartApplet.
    *
    * @param name: the name of the parameter
    * @param value: the value of the parameter
    */
  public void setParameter(String name, String value)
  {
    if (name == null)
      return;

    // Parameter names are matched case-insensitively. Most values are compared case-insensitively
    // too, but valueLabelStyle is not.
    name = name.toLowerCase();
    if (name.equals("valuelabelstyle"))
    {
      // Resetting to 0 first means a missing or unrecognised value, or one in other case such as
      // "Point", selects the default style.
      chart.setValueLabelStyle(LineChart.VALUE_LABELS_OUTSIDE_POINT);
      if (value != null)
      {
        if (value.equals("point"))
          chart.setValueLabelStyle(LineChart.VALUE_LABELS_AT_POINT);
        else if (value.equals("floating"))
          chart.setValueLabelStyle(LineChart.FLOATING);
      }
    }

    else if (name.equals("samplelabelson"))
      chart.setSampleLabelsOn((value != null && value.toLowerCase().equals("true")));

    else if (name.equals("samplelabelstyle"))
    {
      // Anything other than "floating" (trimmed, any case) leaves style 3.
      chart.setSampleLabelStyle(LineChart.BELOW);
      if (value != null && value.trim().toLowerCase().equals("floating"))
        chart.setSampleLabelStyle(LineChart.FLOATING);
    }

    else if (name.equals("serieslabelson"))
      chart.setSeriesLabelsOn((value != null && value.toLowerCase().equals("true")));

    else if (name.equals("autolabelspacingon"))
      chart.setAutoLabelSpacingOn((value != null && value.toLowerCase().equals("true")));

    else if (name.equals("serieslineoff"))
    {
      // "true" turns every series line off. A list first turns all lines on, then off for each
      // listed series, so the value replaces any earlier setting rather than adding to it.
      if (value != null && value.trim().toLowerCase().equals("true"))
        chart.setSeriesLineOn(false);
      else if (value != null && value.trim().length() > 0)
      {
        chart.setSeriesLineOn(true);
        // Non-numeric entries presumably come back as null. Fractions are truncated, so "1.7"
        // names series 1. Entries outside 0..seriesCount-1 are ignored.
        Double[] indices = ChartApplet.getDoubleValues(value);
        int seriesCount = chart.getSeriesCount();
        for (int index = 0; index < indices.length; index++)
        {
          if (indices[index] != null && indices[index].intValue() >= 0 && indices[index].intValue() < seriesCount)
            chart.setSeriesLineOn(indices[index].intValue(), false);
        }
      }
      else
        chart.setSeriesLineOn(true);
    }

    else if (name.equals("connectedlineson"))
    {
      // Every series is switched off first, so only the series named in this value end up with
      // connected lines. -1 addresses all series, both here and for "true".
      chart.setConnectedLinesOn(-1, false);
      if (value != null && value.trim().toLowerCase().equals("true"))
        chart.setConnectedLinesOn(-1, true);
      else if (value != null && value.trim().length() > 0)
      {
        Double[] indices = ChartApplet.getDoubleValues(value);
        int seriesCount = chart.getSeriesCount();
        for (int index = 0; index < indices.length; index++)
        {
          if (indices[index] != null && indices[index].intValue() >= 0 && indices[index].intValue() < seriesCount)
            chart.setConnectedLinesOn(indices[index].intValue(), true);
        }
      }
    }

    else if (name.equals("linewidth"))
    {
      if (value != null && value.trim().length() > 0)
      {
        Double[] values = ChartApplet.getDoubleValues(value);

        // A single width with several series applies to all of them. For example, "3" with four
        // series gives every line width 3. Otherwise widths go by position: "1,2" sets series 0 to
        // 1 and series 1 to 2.
        if (values.length == 1 &&  chart.getSeriesCount() > 1)
          chart.setLineWidth(-1, values[0].intValue());
        else
        {
          for (int index = 0; index < values.length; index++)
            chart.setLineWidth(index, values[index].intValue());
        }
      }
      else
        chart.setLineWidth(-1, 2);
    }

    else if (name.equals("stackedon"))
      chart.setStackedOn((value != null && value.toLowerCase().equals("true")));

    else if (name.equals("samplehighlighton"))
    {
      // Values cycle over the series. "true,false" with three series gives true, false, true. Null
      // or empty turns highlighting off for every series.
      boolean[] value2 = getBooleanValues(value);
      int seriesCount = chart.getSeriesCount();
      for (int series = 0; series < seriesCount; series++)
      {
        if (value2 != null && value2.length > 0)
          chart.setSampleHighlightOn(series, value2[series%value2.length]);
        else
          chart.setSampleHighlightOn(series, false);
      }
    }

    else if (name.equals("samplehighlightstyle"))
    {
      int[] styles = getStyleValues(value );
      int seriesCount = chart.getSeriesCount();
      for (int series = 0; series < seriesCount; series++)
      {
        // The current size is read back and passed again, so setting the style keeps each series'
        // size.
        int size = chart.getSampleHighlightSize(series);
        int style = LineChart.SAMPLE_HIGHLIGHT_CIRCLE;

        // Styles cycle over the series like sampleHighlightOn. With no styles, every series gets
        // style 0.
        if (styles != null && styles.length > 0)
          style = styles[series%styles.length];

        chart.setSampleHighlightStyle(series, style, size);
      }
    }

    else if (name.equals("samplehighlightsize"))
    {
      int seriesCount = chart.getSeriesCount();
      Double[] sizes = ChartApplet.getDoubleValues(value);

      for (int series = 0; series < seriesCount; series++)
      {
        // The current style is kept, so the style and size parameters can be applied in either
        // order without losing one another.
        int style = chart.getSampleHighlightStyle(series);
        // Used when the list has no number for this series.
        int size = 6;

        if (sizes != null && sizes[series%sizes.length] != null)
          size = sizes[series%sizes.length].intValue();

        chart.setSampleHighlightStyle(series, style, size);
      }
    }

    else
      super.setParameter(name, value);
  }

  /**
    *  The chart is repainted
    */
  protected void refresh()
  {
    chart.repaint();
  }

  /**
    *  Returns the boolean-values that is defined by the string 'value'
    *
    *  @param value: comma-separated boolean values
    *  @return: array with corresponding boolean values
    */
  private boolean[] getBooleanValues(String value)
  {
    boolean[] values = null;
    if (value != null)
    {
      StringTokenizer st = new StringTokenizer(value, ",");
      values = new boolean[st.countTokens()];

      int index = 0;
      while (index < values.length)
      {
        String token = st.nextToken().trim();
        // Any token other than "true", in any case, becomes false.
        values[index] = token.toLowerCase().equals("true");

        index++;
      }
    }
    return(values);
  }

  /**
    *  Initializes the applet using parameters specified in the HTML-file
    */
  public void init()
  {
    // the LineChart-object is created by the ChartApplet-class
    // (the 'createChart()'-method is called)
    //
    chart = (LineChart)theChart;

    // The LineChart-specific parameters below are applied after ChartApplet.init().
    super.init();

    String prefix = getParameterPrefix();

    // processing parameters that affects drawing of the text-labels
    //
    initParameter("valueLabelFont", getParameter(prefix + "valueLabelFont"));
    // Parameter names not handled in setParameter here, such as valueLabelFont, are passed on to
    // ChartApplet.
    initParameter("valueLabelStyle", getParameter(prefix + "valueLabelStyle"));
    initParameter("sampleDecimalCount", getParameter(prefix + "sampleDecimalCount"));

    // Parameters that affect sample labels
    //
    initParameter("sampleLabelsOn", getParameter(prefix + "sampleLabelsOn"));
    initParameter("sampleLabelStyle", getParameter(prefix + "sampleLabelStyle"));
    initParameter("sampleLabelFont", getParameter(prefix + "sampleLabelFont"));

    // Parameters that affect series labels
    //
    initParameter("seriesLabelsOn", getParameter(prefix + "seriesLabelsOn"));
    initParameter("seriesLabels", getParameter(prefix + "seriesLabels"));
    initParameter("autoLabelSpacingOn", getParameter(prefix + "autoLabelSpacingOn"));

    initParameter("seriesLineOff", getParameter(prefix + "seriesLineOff"));
    initParameter("connectedLinesOn", getParameter(prefix + "connectedLinesOn"));
    initParameter("lineWidth", getParameter(prefix + "lineWidth"));
    initParameter("stackedOn", getParameter(prefix + "stackedOn"));

    initParameter("sampleHighlightOn", getParameter(prefix + "sampleHighlightOn"));
    // The style is applied before the size. Each keeps the other's current value, so both settings
    // survive.
    initParameter("sampleHighlightStyle", getParameter(prefix + "sampleHighlightStyle"));
    initParameter("sampleHighlightSize", getParameter(prefix + "sampleHighlightSize"));

    initParameter("sampleScrollerOn", getParameter(prefix + "sampleScrollerOn"));

    String overlay = getParameter(prefix + "overlay");
    // Overlay names keep the prefix when passed on, unlike the other parameters.
    initParameter(prefix + "overlay", getParameter(prefix + "overlay"));

    // numbered overlays start at 1 if an unnumbered overlay exists, otherwise at 0
    int index = 0;
    if (overlay != null)
      index++;
    overlay = getParameter(prefix + "overlay" + index);

    // The scan stops at the first missing number. With overlay0 and overlay2 but no overlay1,
    // overlay2 is never read.
    while (overlay != null)
    {
      initParameter(prefix + "overlay" + index, getParameter(prefix + "overlay" + index));

      index++;
      overlay = getParameter(prefix + "overlay" + index);
    }

    // Runs only after all overlays are registered, so every applet in overlayChartApplets gets its
    // own call with false. Null entries are skipped.
    setRangeParameters(true);
    for (int i = 0; i < overlayChartApplets.size(); i++)
    {
      ChartApplet applet = (ChartApplet)overlayChartApplets.elementAt(i);
      if (applet != null)
        applet.setRangeParameters(false);
    }

    // Turned on only after every parameter above has been applied.
    chart.setAutomaticRepaintOn(true);
  }

}

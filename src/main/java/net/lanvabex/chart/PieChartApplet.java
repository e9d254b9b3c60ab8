package net.lanvabex.chart;

/**
 *  An applet that renders data to a Pie-chart.
 *
 *  <H3>Properties</H3>
 *  <STRONG>angle</STRONG> - (int, ranging from 10 to 80, default 20) - specifies the pie-angle
 *                    (e.g. PieChart.setAngle())<br>
 *  <STRONG>depth</STRONG> - (float, ranging from 0 to 1, default 0.4) - specifies
 *                   the depth of the pie (e.g. PieChart.setDepth())<br>
 *  <STRONG>serieslabelson</STRONG> - (boolean) - indicates if series-labels
 *                                    should be shown (e.g. PieChart.setSeriesLabelsOn())<br>
 *  <STRONG>serieslabelstyle</STRONG> - (one of 'outside' or 'inside') -
 *                               specifies where series-labels should be shown (e.g. PieChart.setSeriesLabelStyle())<br>
 *  <STRONG>samplelabelson</STRONG> - (boolean) - indicates if sample-labels should be shown
 *                                   (e.g. PieChart.setSampleLabelsOn())<br>
 *  <STRONG>samplelabelstyle</STRONG> - (one of 'outside' or 'inside') -
 *                               specifies where sample-labels should be shown
 *                               (e.g. PieChart.setSampleLabelStyle())<br>
 *  <STRONG>valuelabelson</STRONG> - (boolean) - indicates whether
 *                                   value-labels should be shown (e.g. PieChart.setValueLabelsOn())<br>
 *  <STRONG>valuelabelstyle</STRONG> - (one of 'outside' or 'inside') -
 *                               specifies where value-labels should be shown
 *                               (e.g. PieChart.setValueLabelStyle())<br>
 *  <STRONG>percentlabelson</STRONG> - (boolean) - indicates whether
 *                                     percent-labels should be shown
 *                                     (e.g. PieChart.setPercentLabelsOn())<br>
 *  <STRONG>percentlabelstyle</STRONG> - (one of 'outside' or 'inside') -
 *                               specifies where percent-labels should be shown
 *                               (e.g. PieChart.setPercentLabelStyle())<br>
 *  <STRONG>pielabelson</STRONG> - (boolean) - if 'true', then pie-labels
 *                                  are displayed (e.g. PieChart.setPieLabelsOn())<br>
 *  <STRONG>percentDecimalCount</STRONG> - (integer, default 0) - specifies the number of decimals
 *                                shown for the percent-labels
 *                                (e.g. PieChart.setPercentDecimalCount())<br>
 *  <STRONG>pielabelfont</STRONG> - the font used for pie-labels<br>
 *  <STRONG>insidelabelfont</STRONG> - font used for labels that are shown inside
 *                                    the pie<br>
 *  <STRONG>sliceseperatoron</STRONG> - (boolean) - (e.g. PieChart.setSliceSeperatorOn())<br>
 *  <STRONG>sliceseperatorcolor</STRONG> - (color-value) - used to draw
 *                                         the 'seperator'-line for the slices
 *                                         (e.g. PieChart.setSliceSeperatorColor())<br>
 *  <STRONG>selectionstyle</STRONG> - (one of 'normal', 'circle' or 'detached')
 *                             (e.g. PieChart.setSelectionStyle())<br>
 *  <STRONG>detacheddistance</STRONG> - (double, default 0.1) (e.g. PieChart.setDetachedDistance())<br>
 *  <STRONG>detachedslices</STRONG>, <STRONG>detachedSlices_N</STRONG> - (a string with index of the slices that are
 *                             detached)(e.g. PieChart.setDetachedSlice())<br>
 *  <STRONG>overlay</STRONG>, <STRONG>overlay0</STRONG>, <STRONG>overlay1</STRONG>, ... - overlay charts<br>
 *
 * @see ChartApplet
*/
public class PieChartApplet extends ChartApplet
{
  /** The chart-object (of the type PieChart) */
  public PieChart chart;


  /**
    *  Creates the chart.
    *
    *  @param chartClass: the name of the class that should be used for creating
    *                     the chart-object (may be null)
    *  @return: the created chart
    */
  protected Chart createChart(String chartClass)
  {
    // A null or empty class name selects the standard PieChart.
    if (chartClass == null || chartClass.equals(""))
      chartClass = "net.lanvabex.chart.PieChart";

    try
    {
      Class c = Class.forName( chartClass );
      // The class needs an accessible no-argument constructor. A class that is not a PieChart is
      // caught as a ClassCastException.
      return((PieChart)c.newInstance());
    }
    catch (ClassNotFoundException e)
    {
      System.out.println("Class not found: " + chartClass);
    }
    catch (InstantiationException e)
    {
      System.out.println("Could not create an instance of teh class: " + chartClass);
    }
    catch (IllegalAccessException e)
    {
      System.out.println("Illegal access, could not create an instance of class: " + chartClass);
    }
    catch (ClassCastException e)
    {
      System.out.println(("The class " + chartClass) + ", does not extend from net.lanvabex.chart.PieChart");
    }

    // Reached only after a caught exception. A default PieChart is used so the applet always has a
    // chart.
    return(new PieChart());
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

    name = name.toLowerCase();
    if (name.equals("angle"))
    {
      if (value != null && value.trim().length() > 0)
      {
        try
        {
          // Values are clamped to 10..80: "5" gives 10 and "95" gives 80. A value that is not an
          // integer gives the default 20.
          int angle = Integer.parseInt(value);
          angle = Math.max(10, angle);
          angle = Math.min(80, angle);

          chart.setAngle(angle);
        }
        catch (NumberFormatException e)
        {
          System.out.println("Invalid angle: " + value);
          chart.setAngle(20);
        }
      }
      else
        chart.setAngle(20);
    }

    else if (name.equals("depth"))
    {
      if (value != null && value.trim().length() > 0)
      {
        try
        {
          // Values are clamped to 0..1, so "1.5" gives 1.0. Unparsable or empty values give 0.4.
          double depth = new Float(value ).floatValue();

          depth = Math.max(0.0, depth);
          depth = Math.min(1.0, depth);

          chart.setDepth((float)depth);
        }
        catch (NumberFormatException e)
        {
          System.out.println("Invalid depth: " + value);
          chart.setDepth(0.4f);
        }
      }
      else
        chart.setDepth(0.4f);
    }

    else if (name.equals("serieslabelson"))
      chart.setSeriesLabelsOn((value != null && value.toLowerCase().equals("true")));

    else if (name.equals("serieslabelstyle"))
    {
      // Trimmed and compared in any case: "inside" gives 1, "outside" gives 2, anything else stays
      // 0. The sample, value and percent label styles below follow the same rule.
      chart.setSeriesLabelStyle(PieChart.FLOATING);
      if (value != null && value.trim().length() > 0)
      {
        if (value.trim().toLowerCase().equals("inside"))
          chart.setSeriesLabelStyle(PieChart.INSIDE);
        else if (value.trim().toLowerCase().equals("outside"))
          chart.setSeriesLabelStyle(PieChart.OUTSIDE);
      }
    }

    else if (name.equals("samplelabelson"))
      chart.setSampleLabelsOn((value != null && value.toLowerCase().equals("true")));

    else if (name.equals("samplelabelstyle"))
    {
      chart.setSampleLabelStyle(PieChart.FLOATING);
      if (value != null && value.trim().length() > 0)
      {
        if (value.trim().toLowerCase().equals("inside"))
          chart.setSampleLabelStyle(PieChart.INSIDE);
        else if (value.trim().toLowerCase().equals("outside"))
          chart.setSampleLabelStyle(PieChart.OUTSIDE);
      }
    }

    else if (name.equals("valuelabelson"))
      chart.setValueLabelsOn((value != null && value.toLowerCase().equals("true")));

    else if (name.equals("valuelabelstyle"))
    {
      chart.setValueLabelStyle(PieChart.FLOATING);
      if (value != null && value.trim().length() > 0)
      {
        if (value.trim().toLowerCase().equals("inside"))
          chart.setValueLabelStyle(PieChart.INSIDE);
        else if (value.trim().toLowerCase().equals("outside"))
          chart.setValueLabelStyle(PieChart.OUTSIDE);
      }
    }

    else if (name.equals("percentlabelson"))
      chart.setPercentLabelsOn((value != null && value.toLowerCase().equals("true")));

    else if (name.equals("percentlabelstyle"))
    {
      chart.setPercentLabelStyle(PieChart.FLOATING);
      if (value != null && value.trim().length() > 0)
      {
        if (value.trim().toLowerCase().equals("inside"))
          chart.setPercentLabelStyle(PieChart.INSIDE);
        else if (value.trim().toLowerCase().equals("outside"))
          chart.setPercentLabelStyle(PieChart.OUTSIDE);
      }
    }

    else if (name.equals("pielabelson"))
      chart.setPieLabelsOn((value != null && value.toLowerCase().equals("true")));

    else if (name.equals("percentdecimalcount"))
    {
      if (value != null && value.trim().length() > 0)
      {
        try
        {
          // No range is enforced here. Only an unparsable or empty value falls back to 0.
          chart.setPercentDecimalCount(Integer.parseInt(value));
        }
        catch (NumberFormatException e)
        {
          System.out.println("Invalid percentDecimalCount: " + value);
          chart.setPercentDecimalCount(0);
        }
      }
      else
        chart.setPercentDecimalCount(0);
    }

    else if (name.equals("sliceseperatoron"))
      chart.setSliceSeperatorOn((value != null && value.toLowerCase().equals("true")));

    else if (name.equals("sliceseperatorcolor"))
    {
      // An empty value sets the color to null.
      if (value != null && value.length() > 0)
        chart.setSliceSeperatorColor(ChartApplet.createColor(value));
      else
        chart.setSliceSeperatorColor(null);
    }

    else if (name.equals("selectionstyle"))
    {
      // Compared case-sensitively. "normal", or any other value, gives 0.
      byte selectionStyle = PieChart.SELECTION_STYLE_TRIANGLE;
      if (value != null)
      {
        if (value.equals("circle"))
          selectionStyle = PieChart.SELECTION_STYLE_CIRCLE;
        else if (value.equals("detached"))
          selectionStyle = PieChart.SELECTION_STYLE_DETACHED;
      }

      chart.setSelectionStyle(selectionStyle);
    }

    else if (name.equals("detacheddistance"))
    {
      // The default of 0.1 is set first, so an unparsable value leaves 0.1. Negative distances are
      // clamped to 0.
      chart.setDetachedDistance(0.1);
      if (value != null && value.length() > 0)
      {
        try
        {
          double detachDistance = new Double(value).doubleValue();
          chart.setDetachedDistance(Math.max(0.0, detachDistance));
        }
        catch (NumberFormatException e)
        {
          System.out.println("Invalid detachDistance: " + value);
        }
      }
    }

    else if (name.startsWith("detachedslices"))
    {
      // "detachedslices" means index 0, and "detachedslices_N" means index N. The name is
      // lowercased, but only the length of "detachedSlices_" is used, so the case difference does
      // not matter.
      int index = -1;
      if (name.equals("detachedslices"))
        index = 0;
      try
      {
        // the index-string must at least be 1-character
        if (name.length() > "detachedSlices_".length())
          index = Integer.parseInt(name.substring("detachedSlices_".length()));
      }
      catch (NumberFormatException e)
      {
        System.out.println("Invalid index in detachedSlices_N parameter: " + name);
      }

      Double[] values = ChartApplet.getDoubleValues(value);
      int seriesCount = chart.getSeriesCount();
      int sampleCount = chart.getSampleCount();
      // With one series the value lists sample indices. All samples are reattached first, then
      // each listed sample is detached by the current detached distance. Indices not below
      // sampleCount are ignored.
      if (seriesCount == 1)
      {
        // with a single series the values are sample indices
        for (int i = 0; i < sampleCount; i++)
          chart.setDetachedSlice(0, i, 0.0);

        if (values != null)
        {
          // The distance is read at this point, so detachedDistance must already be applied.
          // init() sets it before any detachedSlices parameter.
          double detachDistance = chart.getDetachedDistance();
          for (int i = 0; i < values.length; i++)
          {
            int sample = values[i].intValue();
            if (sample < sampleCount)
              chart.setDetachedSlice(0, sample, detachDistance);
          }
        }
      }
      else
      {
        // otherwise the values are series indices for the sample 'index'
        if (index < sampleCount)
        {
          // For several series the value lists series indices for sample 'index'. That sample's
          // slice in every series is reattached first, so each parameter replaces the previous
          // one.
          for (int seriesIndex = 0; seriesIndex < seriesCount; seriesIndex++)
            chart.setDetachedSlice(seriesIndex, index, 0.0);

          if (values != null)
          {
            double detachDistance = chart.getDetachedDistance();
            for (int i = 0; i < values.length; i++)
            {
              int sample = values[i].intValue();
              if (sample < seriesCount)
                chart.setDetachedSlice(sample, index, detachDistance);
            }
          }
        }
      }
    }

    else
      super.setParameter(name, value);
  }

  /**
    *  Repaints the chart
    */
  protected void refresh()
  {
    chart.repaint();
  }


  /**
    *  Initializes the applet using parameters specified in the HTML-file
    */
  public void init()
  {
    // the PieChart-object is created by the ChartApplet-class
    // (the 'createChart()'-method is called)
    //
    chart = (PieChart)theChart;

    super.init();

    String prefix = getParameterPrefix();

    // Parameters that affect the shape of the pie
    //
    initParameter("angle", getParameter(prefix + "angle"));
    // The angle and depth parameters are applied after ChartApplet.init().
    initParameter("depth", getParameter(prefix + "depth"));

    // Parameters that affects drawing of the text-labels
    //
    initParameter("seriesLabelsOn", getParameter(prefix + "seriesLabelsOn"));
    initParameter("seriesLabelStyle", getParameter(prefix + "seriesLabelStyle"));

    initParameter("sampleLabelsOn", getParameter(prefix + "sampleLabelsOn"));
    initParameter("sampleLabelStyle", getParameter(prefix + "sampleLabelStyle"));

    initParameter("valueLabelsOn", getParameter(prefix + "valueLabelsOn"));
    initParameter("valueLabelStyle", getParameter(prefix + "valueLabelStyle"));

    initParameter("percentLabelsOn", getParameter(prefix + "percentLabelsOn"));
    initParameter("percentLabelStyle", getParameter(prefix + "percentLabelStyle"));

    initParameter("pieLabelsOn", getParameter(prefix + "pieLabelsOn"));
    initParameter("percentDecimalCount", getParameter(prefix + "percentDecimalCount"));

    initParameter("sliceSeperatorOn", getParameter(prefix + "sliceSeperatorOn"));
    initParameter("sliceSeperatorColor", getParameter(prefix + "sliceSeperatorColor"));

    initParameter("selectionStyle", getParameter(prefix + "selectionStyle"));
    initParameter("pieLabelFont", getParameter(prefix + "pieLabelFont"));
    initParameter("insideLabelFont", getParameter(prefix + "insideLabelFont"));

    // detached slice settings
    initParameter("detachedDistance", getParameter(prefix + "detachedDistance"));

    // Must follow detachedDistance, since slices are detached by the distance in effect when they
    // are parsed.
    initParameter("detachedSlices", getParameter(prefix + "detachedSlices"));

    int seriesCount = chart.getSeriesCount(); // may be zero
    // With one series only detachedSlices_0 is read. Otherwise one parameter is read per sample:
    // three series and four samples read detachedSlices_0 to detachedSlices_3.
    if (seriesCount == 1)
      seriesCount = 1;
    else
      seriesCount = chart.getSampleCount();

    // Properties for setting which slices that'll be detached
    for (int i = 0; i < seriesCount; i++)
    {
      String value = getParameter(prefix + "detachedSlices_" + i);
      if (value != null)
        initParameter("detachedSlices_" + i, value);
    }

    // Overlays are scanned as in LineChartApplet. The numbered ones start at 1 when an unnumbered
    // overlay exists, and the scan stops at the first gap.
    String overlay = getParameter(prefix + "overlay");
    initParameter(prefix + "overlay", getParameter(prefix + "overlay"));

    // numbered overlays start at 1 if an unnumbered overlay exists, otherwise at 0
    int index = 0;
    if (overlay != null)
      index++;
    overlay = getParameter(prefix + "overlay" + index);

    while (overlay != null)
    {
      initParameter(prefix + "overlay" + index, getParameter(prefix + "overlay" + index));

      index++;
      overlay = getParameter(prefix + "overlay" + index);
    }

    // Enabled only after every parameter above has been applied.
    chart.setAutomaticRepaintOn(true);
  }

}

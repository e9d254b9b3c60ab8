package net.lanvabex.chart;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

/**
*<p>Draws a 2D (or 3D) Pie chart. The chart can display multiple series, multiple
* samples, series labels, sample labels, values, percentages, and even custom labels.
* Individual pie slices can be "detached" from the default position (to emphasize them).
*/
public class PieChart extends Chart {
	
	/**Selection style: draw triangles next to selected slices.*/
	public static final int SELECTION_STYLE_TRIANGLE			= 0;
	/**Selection style: circle selected slices.*/
	public static final int SELECTION_STYLE_CIRCLE				= 1;
	/**Selection style: detach selected slices from the pie.*/
	public static final int SELECTION_STYLE_DETACHED			= 2;

	/**Draw the labels on top of the graph.*/
	public static final int FLOATING 							= 0;
	/**Draw the labels inside the pie.*/
	public static final int INSIDE	 							= 1;
	/**Draw the labels outside the pie*/
	public static final int OUTSIDE 							= 2;
	
	
	private int pieAngle;
	private double pieDepth;
	private boolean seriesLabelsOn;
	private boolean sampleLabelsOn;
	private boolean percentLabelsOn;
	private boolean pieLabelsOn;
	private int percentDecimalCount;
	private int selectionStyle;
	private boolean sliceSeperatorOn;
	private Color sliceSeperatorColor;
	private double detachedDistance;
	private Hashtable detachedSlices;
	private int percentLabelStyle;
	private int valueLabelStyle;
	private int seriesLabelStyle;
	private int sampleLabelStyle;
	private int selectedSample;
	private int selectedSeries;
	/**
	 * Slice start angles in degrees, counterclockwise from 3 o'clock, filled by paintPie:
	 * angles[0][sample] for a single series, angles[series][sample] otherwise. Each pie starts at
	 * 90 and decreases, so its last slice ends at -270.
	 */
	private double angles[][];
	/**
	 * Holds one entry when there is a single series, otherwise one per sample. checkSelection
	 * hit-tests these rectangles.
	 */
	private Rectangle pieBounds[];
	/**
	 * Center and width in pixels of each pie as last painted. Selection and label placement read
	 * these values, so they describe the previous paint until paintPie runs again.
	 */
	private Point pieCenter[];
	private int pieWidth[];

	//painting passes for a pie segment
	private static final int PAINT_2D = 0;
	/**
	 * PAINT_3D draws only a slice's side wall and PAINT_2D only its flat face; PAINT_ALL does
	 * both.
	 */
	private static final int PAINT_3D = 1;
	private static final int PAINT_ALL = 2;

	/**Constructs a new pie chart. By default, the PieChart created has one series only.
	This is appropriate if all you need is a simple pie.
	@see #PieChart(int)*/
	public PieChart() {
		this(1);
	}
	
	/**Constructs a new Pie chart with the specified count.
	@see #PieChart()*/
	public PieChart(int sampleCount) {
		this(1, sampleCount);
	}

	/**This constructor is similar to {@link #PieChart(int)}, except that a preset amount of data is initially
	 *allocated so the pie chart does not have to reallocate the internal data if the number of samples
	 *increases.
	 *@see #PieChart()
	 *@see #PieChart(int)
	 */
	public PieChart(int seriesCount, int sampleCount) {
		super(seriesCount,sampleCount);
		chartType="pie";
		angles = new double[seriesCount][sampleCount];
		detachedSlices = new Hashtable();
		// A first argument of 1 gives one pie; any other value gives one bounds, center and width
		// entry per second-argument value. checkDataIntegrity later reallocates all of these from
		// the current counts.
		pieBounds = new Rectangle[seriesCount == 1?1:sampleCount]; //setup rectangles for pie bounds (also used for selection)
		pieCenter = new Point[pieBounds.length]; //setup pie centers
		pieWidth = new int[pieBounds.length]; //setup pie diameters
		for(int i=0; i<pieBounds.length; i++) {
			pieBounds[i] = new Rectangle(); //create new bounds
			pieCenter[i] = new Point(); //create new pie center
		}
	}
	
	
	/**Sets the number of decimal places to display in the percent labels.
	*The default value is zero, which means that no decimal places will be shown.
	*@param places the number of decimal places to display in percent labels
	*@see #getPercentDecimalCount
	*/	
	public void setPercentDecimalCount(int places) {
	    percentDecimalCount = places;
		hasChanged = true;
		autoRepaint();	    
	}		
	
	/**Gets the number of decimal places displayed in percent labels.
	 *@return the number of decimal places displayed in percent labels
	 *@see #setPercentDecimalCount
	 */
	public int getPercentDecimalCount() {
	    return percentDecimalCount;
	}
	
	
	
	/**Sets the color used to draw lines separating pie slices.
	*@param sliceColor the color used to draw lines separating pie slices, or null for auto color
	*@see #getSliceSeperatorColor
	*/
	public void setSliceSeperatorColor(Color sliceColor) {
	    this.sliceSeperatorColor = sliceColor;
		hasChanged = true;
		autoRepaint();		    
	}
	
	/**Gets the line seperator color. Returns null if using auto color.
	*@see #setSliceSeperatorColor(Color sliceColor)
	*@return the current line seperator color, or null for auto color
	*/
	public Color getSliceSeperatorColor() {
	    return sliceSeperatorColor;
	}	
	
	
	
	/**Sets a font used by the chart.
	 *@param fontname the font name, such as "pieLabelFont", "floatingLabelFont" or "insideLabelFont"
	 *@param labelFont the font to use
	 *@see Chart#getFont
	 */
	public void setFont(String fontname, Font labelFont) {
		super.setFont(fontname,labelFont); //passes the call to the chart object
	}	
	
	/**Sets the angle of elevation for the pie.
	 *A value of 0 results in a flat pie.
	 *The default angle is 20.
	 *@param elevation the angle of elevation for the pie, in degrees
	 *@see #getAngle
	 */
	public void setAngle(int elevation) {
	    pieAngle=elevation;		
	    hasChanged = true;
		autoRepaint();	
	}
	
	
	/**Gets the current pie elevation angle.
	 *@return the current elevation of the pie, in degrees
	 *@see #setAngle(int pieAngle)
	 */
	public int getAngle() {
		return pieAngle;
	}
	
	/**Change the amount of depth in the 3-D pie chart. A depth of zero results in a
	 *flat pie, while higher depths result in a deeper-looking Pie. The angle of the
	 *depth is controlled using the <i>setAngle()</i> method. The default depth is 0.4.
	 *@param pieDepth the depth to display the pie
	 *@see #getDepth
	 */
	public void setDepth(double pieDepth) {
	    this.pieDepth=pieDepth;		
	    hasChanged = true;
		autoRepaint();	
	}

	/**Get the current depth setting of the Pie.
	 *@see #setDepth
	 */
	public float getDepth() {
		// The value is narrowed to float, so the 0.4f default set in reset comes back as exactly
		// 0.4f.
		return (float)pieDepth;
	}
	
	
	/**Change the selection style for the pie. Valid settings are defined as constants:
	*<ul><li>SELECTION_STYLE_TRIANGLE - draw triangles next to selected slices in the pie (default)
	*<li>SELECTION_STYLE_CIRCLE - draw circles next to selected slices in the pie
	*<li>SELECTION_STYLE_DETACHED - detach the selected slice from the pie
	*</ul>
	*@param selectionStyle the style to use for selecting pie slices
	*@see #getSelectionStyle
	*/
	public void setSelectionStyle(int selectionStyle) {
	    this.selectionStyle=selectionStyle;
	    hasChanged = true;
	    autoRepaint();
	}	
	
	/**Gets the current slice selection style.
	*@return the selection style, one of SELECTION_STYLE_TRIANGLE, SELECTION_STYLE_CIRCLE, or SELECTION_STYLE_DETACHED
	*@see #setSelectionStyle(int selectionStyle)
	*/
	public int getSelectionStyle() {
	    return selectionStyle;
	}
	
	
	
	/**Set whether labels display the percentages of each pie slice. This
	 *display is in addition to the standard series label and sample label. It
	 *allows the user to "see" the actual percentage that each piece of the pie
	 *represents.
	 *By default, percentages are not displayed
	 *@see #setSampleLabelsOn
	 *@see #isPercentLabelsOn
	 */
	public void setPercentLabelsOn(boolean percentLabelsOn) {
	    this.percentLabelsOn=percentLabelsOn;
	    hasChanged = true;
	    autoRepaint();
	}


	/**Returns true if percent labels are displayed for each pie slice
	 *in addition to the standard series and sample label.
	 *By default, percent labels are not displayed.
	 *@see #setPercentLabelsOn
	 */	
	public boolean isPercentLabelsOn() {
	    return percentLabelsOn;
	}
	
	/**Set whether the labels display the sample labels.
	 *@param sampleLabelsOn true if labels are to contain the sample name/description, false otherwise
	 *By default, sample labels are not displayed
	 *@see #setSeriesLabelsOn
	 *@see #setPercentLabelsOn(boolean percentLabelsOn)
	 *@see #isSampleLabelsOn
	 */
	public void setSampleLabelsOn(boolean sampleLabelsOn) {
	    this.sampleLabelsOn=sampleLabelsOn;
	    hasChanged = true;
	    autoRepaint();
	}


	/**Returns true if labels contain sample labels.
	 *@return true if the labels contain sample labels, false otherwise
	 *By default, sample labels are <b>not</b> displayed.
	 *@see #setSampleLabelsOn
	 */
	public boolean isSampleLabelsOn() {
	    return sampleLabelsOn;
	}
	
	
	/**Set whether pie labels are drawn below each pie.
	 *@param pieLabelsOn true if pie labels are drawn, false otherwise
	 *By default, pie labels are not displayed
	 *@see #setSeriesLabelsOn
	 *@see #setPercentLabelsOn(boolean percentLabelsOn)
	 *@see #setSampleLabelsOn(boolean sampleLabelsOn)
	 *@see #isPieLabelsOn
	 */
	public void setPieLabelsOn(boolean pieLabelsOn) {
	    this.pieLabelsOn=pieLabelsOn;
	    hasChanged = true;
	    autoRepaint();
	}
	
	/**Returns true if the pie is showing pie labels.
	 *By default, pie labels are not displayed.
	 *@see #setPieLabelsOn(boolean pieLabelsOn)
	 *@return true if the pie is showing pie labels, false otherwise
	 */
	public boolean isPieLabelsOn() {
	    return pieLabelsOn;
	}


	/**Set whether labels display the series labels.
	 *@param seriesLabelsOn true if labels are to contain the series name/description, false otherwise
	 *@see #setPercentLabelsOn(boolean percentLabelsOn)
	 *@see #setSampleLabelsOn(boolean sampleLabelsOn)
	 *@see #isSeriesLabelsOn
	 */
	public void setSeriesLabelsOn(boolean seriesLabelsOn) {
	    this.seriesLabelsOn=seriesLabelsOn;
	    hasChanged = true;
	    autoRepaint();
	}
	
	/**Returns true if the labels show series labels.
	 *@see #setSeriesLabelsOn
	 *@return true if labels display the series labels, false otherwise
	 */
	public boolean isSeriesLabelsOn() {
	    return seriesLabelsOn;
	}	
	
	/**Sets whether to draw lines seperating different pie slices.
	*@param sliceSeperatorOn true if lines separating pie slices are shown, false otherwise
	*@see #isSliceSeperatorOn
	*/
	public void setSliceSeperatorOn(boolean sliceSeperatorOn) {
	    this.sliceSeperatorOn=sliceSeperatorOn;
	    hasChanged = true;
	    autoRepaint();		    
	}
	
	/**Returns true if lines between pie slices are displayed.
	* By default, lines seperating pie slices are drawn on the pie.
	*@return true if pie slices are separated by lines, false otherwise
	*@see #setSliceSeperatorOn
	*/
	public boolean isSliceSeperatorOn() {
	    return sliceSeperatorOn;
	}	
	
	/**
	 * Joins the enabled parts in the order series, sample, value, percent, with " : " between
	 * them. A part ending in a newline gets no separator, so the next part starts on a new line.
	 * Out-of-range indices yield an empty string.
	 */
	private String constructLabel(int series, int sample, boolean seriesLabel,
	                              boolean sampleLabel, boolean valueLabel, boolean percentLabel) {
		int seriesCount=getSeriesCount();
		int sampleCount=getSampleCount();
		
		if(series<0 || series>=seriesCount || sample<0 || sample>=sampleCount) {
		    return "";
		}
		
		StringBuffer labelBuffer;
		String value,percent,seriesLabelString,sampleLabelString,valuePrefix,valuePostfix;

	    // A per-series prefix or postfix (the key plus "_" and the series index) takes precedence
	    // over the shared one. With prefix "$" and postfix " kg", a value of 12 becomes "$12 kg".
	    valuePrefix = getLabel("valueLabelPrefix_"+series);
	    if(valuePrefix == null) valuePrefix = getLabel("valueLabelPrefix");
	    valuePostfix = getLabel("valueLabelPostfix_"+series);
	    if(valuePostfix == null) valuePostfix = getLabel("valueLabelPostfix");
	    	    
	    //construct strings
		seriesLabelString = seriesLabel?getSeriesLabel(series):null;
		sampleLabelString = sampleLabel?getSampleLabel(sample):null;
		value	      = valueLabel?formatNumber(getSampleValue(series,sample),getSampleDecimalCount(series)):null;
		// Affixes are applied only when a value string exists, so a disabled value label stays
		// null and adds no separator.
		value = valuePrefix!=null&&value!=null?valuePrefix+value:value;
		value = valuePostfix!=null&&value!=null?value+valuePostfix:value;

		// Percent labels use getPercentDecimalCount, not the series' sample decimal count.
		percent       = percentLabel?formatNumber(getPercentValue(series,sample),getPercentDecimalCount())+"%":null;

		labelBuffer   = new StringBuffer();

		//write labels to pie
		if(seriesLabelString != null) {
			labelBuffer.append(seriesLabelString);
			if(!seriesLabelString.endsWith("\n")) {
			    if(sampleLabelString != null || value != null || percent != null) {
			        labelBuffer.append(" : ");
			    }
			}
		}
		if(sampleLabelString != null) {
		    labelBuffer.append(sampleLabelString);
		    if(!sampleLabelString.endsWith("\n")) {
		        if(value != null || percent != null) {
		            labelBuffer.append(" : ");
		        }
		    }
		}
		if(value != null) {
		    labelBuffer.append(value);
		    if(!value.endsWith("\n")) {
		        if(percent != null) labelBuffer.append(" : ");
		    }
		}
		if(percent != null) labelBuffer.append(percent);    	    
		
		return labelBuffer.toString();
    }
	
    /**
     * Paints hover labels for the slice under the mouse. An out-of-range series, including the -1
     * left when nothing is hovered, draws nothing. A sample of -1 with a valid series draws a
     * label for every sample of that series, but only when floating-on-legend is enabled.
     */
    private void paintFloatingLabels(Graphics pg, int series, int sample) {
    	int seriesCount=getSeriesCount();
		int sampleCount=getSampleCount();

		if(pg==null || (series<0 || series>=seriesCount || sample<-1 || sample>=sampleCount)) {
		    return;
		}
		
		Font		labelFont;
		FontMetrics	fm;
		
		labelFont = getFont("floatingLabelFont");
		pg.setFont(labelFont);
		fm = pg.getFontMetrics();
				
		boolean drawValueLabels   = isValueLabelsOn() && valueLabelStyle==FLOATING;
		boolean drawPercentLabels = percentLabelsOn && percentLabelStyle==FLOATING;
		boolean drawSampleLabels  = sampleLabelsOn && sampleLabelStyle==FLOATING;
		// Series labels appear only with more than one series, the same rule paintStaticLabels
		// uses.
		boolean drawSeriesLabels  = seriesLabelsOn && seriesCount>1 && seriesLabelStyle==FLOATING;

		if(sample>=0) {
			String label = constructLabel(series, sample, drawSeriesLabels, drawSampleLabels, drawValueLabels, drawPercentLabels);
			paintFloatingLabel(pg, label, series, sample, labelFont, fm);
		} else if(isFloatingOnLegendOn()) {
		    for(int sample1=0; sample1<sampleCount; sample1++) {
				String label = constructLabel(series, sample1, drawSeriesLabels, drawSampleLabels, drawValueLabels, drawPercentLabels);				

				paintFloatingLabel(pg, label, series, sample1, labelFont, fm);
			}
		}
	}
		
	/**Gets the percentage value that a particular sample represents, in comparison to all
	 *other positive values in the series or pie.
	 *The percent value is:
	 *[sample value] / (sum of all positive sample values) * 100.
	 *If this is a multi-series pie, then the percent value is calculated for the specified
	 *sample in that series.
	 
	 *If this is a pie of a single series, then the percent value is calculated across
	 *the entire series for the specified sample.
	 *@return the current percentage a particular sample represents in the pie, or 0 if the value is negative
	 *@param series the series to obtain the percentage from
	 *@param sample the sample to obtain the percentage from
	 */
	public double getPercentValue(int series, int sample) {
	    if(series<0 || series>=getSeriesCount()) {
	        throw new IllegalArgumentException("Invalid series index: "+series);
	    }
	    if(sample<0 || sample>=getSampleCount()) {
	        throw new IllegalArgumentException("Invalid sample index: "+sample);
	    }	    
	    int seriesCount=getSeriesCount();
	    double total=0,sum;

	    // For a single series the percentage is taken across all samples of series 0. Example:
	    // values 30, -10 and 70 give a total of 100, so sample 0 is 30% and sample 1 returns 0.
	    if(seriesCount == 1) {
	        int sampleCount=getSampleCount();
	        for(int s=0; s<sampleCount; s++) {
	        	sum=getSampleValue(0,s);
	        	if(sum>0) total+=sum;
	        }	        
	        sum = getSampleValue(0,sample);
	        // A zero value returns 0 without dividing, so a total of 0 never reaches the division.
	        if(sum>0) {
		        return sum/total*100.0;
	        }
	    } else {
	        // With several series the percentage is taken across all series for this sample, that
	        // is, within that sample's pie. Here a zero value returns 0 without dividing.
	        for(int s=0; s<seriesCount; s++) {
	        	sum=getSampleValue(s,sample);
	        	if(sum>0) total+=sum;
	        }
	        sum = getSampleValue(series,sample);
	        if(sum>0) {
		        return sum/total*100.0;
	        }
	    }
	    return 0.0;
	}
	
	/**
	 * Draws every label part whose style is not FLOATING, so INSIDE and OUTSIDE both go through
	 * paintInsideLabel. It returns before touching the font when no such part is enabled.
	 */
	private void paintStaticLabels(Graphics pg) {
	    if(pg == null) return;
	    
		int seriesCount=getSeriesCount();
		boolean paintLabels = percentLabelsOn && percentLabelStyle != FLOATING;
		paintLabels |= isValueLabelsOn() && valueLabelStyle != FLOATING;
		paintLabels |= sampleLabelsOn && sampleLabelStyle != FLOATING;
		paintLabels |= seriesLabelsOn && seriesCount>1 && seriesLabelStyle != FLOATING;	    
			    
	    if(!paintLabels) return; //do nothing if no labels will be displayed
	    
		Font		labelFont;
		FontMetrics	fm;

		labelFont = getFont("insideLabelFont");
		pg.setFont(labelFont);
		fm = pg.getFontMetrics();
			    		
		int sampleCount=getSampleCount();
		//loop thru all the values to be graphed
		boolean drawPercentLabels = percentLabelsOn && percentLabelStyle != FLOATING;
		boolean drawValueLabels   = isValueLabelsOn() && valueLabelStyle != FLOATING;
		boolean drawSeriesLabels  = seriesLabelsOn && seriesCount>1 && seriesLabelStyle != FLOATING;
		boolean drawSampleLabels  = sampleLabelsOn && sampleLabelStyle != FLOATING;
		for(int series=0; series<seriesCount; series++) {
			for(int sample=0; sample<sampleCount; sample++) {
				String label = constructLabel(series, sample, drawSeriesLabels, drawSampleLabels, drawValueLabels, drawPercentLabels);
				paintInsideLabel(pg, label, series, sample, labelFont, fm);
			}
		}
	}			
	
	
	
	/**
	 *Sets in what style to draw value labels.
	 *<ul><li><b>FLOATING</b> - draw value labels on top of the chart (default)
	 *<li><b>INSIDE</b> - draw value labels on the inside of the pie slices
	 *<li><b>OUTSIDE</b> - draw value labels on top of the pie slices
	 *</ul>
	 *Any other value selects FLOATING.
	 *
	 *@see Chart#isValueLabelsOn
	 */
	public void setValueLabelStyle(int style) {
		valueLabelStyle=FLOATING;
		if(style==INSIDE || style==OUTSIDE) valueLabelStyle=style;
		hasChanged=true;
		autoRepaint();
	}

	/**
	 *Gets the current style of value labels. The possible styles are:
	 *<ul><li><b>FLOATING</b> - draw value labels on top of the chart (default)
	 *<li><b>INSIDE</b> - draw value labels on the inside of the pie slices
	 *<li><b>OUTSIDE</b> - draw value labels on top of the pie slices
	 *</ul>
	 *@see #setValueLabelStyle
	 *@return the current style of value labels
	 */
	public int getValueLabelStyle() {
		return valueLabelStyle;
	}	
	
	/**
	 *Sets in what style to draw percent labels.
	 *<ul><li><b>FLOATING</b> - draw percent labels on top of the chart (default)
	 *<li><b>INSIDE</b> - draw percent labels on the inside of the pie slices
	 *<li><b>OUTSIDE</b> - draw percent labels on top of the pie slices
	 *</ul>
	 *Any other value selects FLOATING.
	 *
	 *@see #isPercentLabelsOn
	 *@see #setPercentLabelsOn
	 */
	public void setPercentLabelStyle(int style) {
		percentLabelStyle=FLOATING;
		if(style==INSIDE || style==OUTSIDE) percentLabelStyle=style;
		hasChanged=true;
		autoRepaint();
	}

	/**
	 *Gets the current style of percent labels. The possible styles are:
	 *<ul><li><b>FLOATING</b> - draw percent labels on top of the chart (default)
	 *<li><b>INSIDE</b> - draw percent labels on the inside of the pie slices
	 *<li><b>OUTSIDE</b> - draw percent labels on top of the pie slices
	 *</ul>
	 *@see #setPercentLabelStyle
	 *@return the current style of percent labels
	 *@see #setPercentLabelsOn
	 */
	public int getPercentLabelStyle() {
		return percentLabelStyle;
	}
	
	
	
	/**
	 *Sets in what style to draw series labels.
	 *<ul><li><b>FLOATING</b> - draw series labels on top of the chart (default)
	 *<li><b>INSIDE</b> - draw series labels on the inside of the pie slices
	 *<li><b>OUTSIDE</b> - draw series labels on top of the pie slices
	 *</ul>
	 *Any other value selects FLOATING.
	 *@param style the style to use for drawing series labels
	 *@see #getSeriesLabelStyle
	 *@see #setSeriesLabelsOn
	 */
	public void setSeriesLabelStyle(int style) {
		seriesLabelStyle=FLOATING;
		if(style==INSIDE || style==OUTSIDE) seriesLabelStyle=style;
		hasChanged=true;
		autoRepaint();
	}

	/**
	 *Gets the current style of series labels. The possible styles are:
	 *<ul><li><b>FLOATING</b> - draw series labels on top of the chart (default)
	 *<li><b>INSIDE</b> - draw series labels on the inside of the pie slices
	 *<li><b>OUTSIDE</b> - draw series labels on top of the pie slices
	 *</ul>
	 *@see #setSeriesLabelStyle
	 *@see #setSeriesLabelsOn
	 *@return the current style of series labels
	 */
	public int getSeriesLabelStyle() {
		return seriesLabelStyle;
	}
	
	
	
	/**
	 *Sets in what style to draw sample labels.
	 *<ul><li><b>FLOATING</b> - draw sample labels on top of the chart (default)
	 *<li><b>INSIDE</b> - draw sample labels on the inside of the pie slices
	 *<li><b>OUTSIDE</b> - draw sample labels on top of the pie slices
	 *</ul>
	 *Any other value selects FLOATING.
	 *@see #getSampleLabelStyle
	 *@see #setSampleLabelsOn
	 *@param style the labeling style to use for pie slices
	 */
	public void setSampleLabelStyle(int style) {
		sampleLabelStyle=FLOATING;
		if(style==INSIDE || style==OUTSIDE) sampleLabelStyle=style;
		hasChanged=true;
		autoRepaint();
	}

	/**
	 *Gets the current style of sample labels. The possible styles are:
	 *<ul><li><b>FLOATING</b> - draw sample labels on top of the chart (default)
	 *<li><b>INSIDE</b> - draw sample labels on the inside of the pie slices
	 *<li><b>OUTSIDE</b> - draw sample labels on top of the pie slices
	 *</ul>
	 *@see #setSampleLabelStyle
	 *@see #setSampleLabelsOn
	 *@return the current style of sample labels
	 */
	public int getSampleLabelStyle() {
		return sampleLabelStyle;
	}
	
	
	/**Sets the default distance to detach the pie slice when a slice is selected with the
	*SELECTION_STYLE_DETACHED selection style. 0 is no distance (remains attached) and 1.0 is
	*a full radius away from the center of the pie. The default value is 0.1d.
	*/
	public void setDetachedDistance(double distance) {
	    detachedDistance = distance;
		hasChanged = true;
		autoRepaint();
	}
	
	/**Gets the global detachment distance to use for detaching pie slices using the SELECTION_STYLE_DETACHED
	*selection style. This is the distance to detach selected slices from the pie. 0 is no distance (remain
	*attached) and 1.0 is a full radius away from the center of the pie.
	*@see #setDetachedDistance(double distance)
	*@see #setDetachedSlice(int series, int sample, double distance)
	*@return the current detachment distance
	*/
	public double getDetachedDistance() {
	    return detachedDistance;
	}
	
	/**Sets the distance to separate the specified pie slice from the pie. While a slice is
	 *selected with the <i>SELECTION_STYLE_DETACHED</i> style, the distance set by the
	 *<i>setDetachedDistance()</i> method is used instead.
	 *<p>A distance of 0 means no offset from the center of the pie, while 1 means the slice
	 *is detached a full radius away.
	 *@see #setDetachedDistance(double distance)
	 *@see #getDetachedSlice(int series, int sample)
	 *@see #getDetachedDistance
	 *@param series the series for the desired pie slice
	 *@param sample the sample for the desired pie slice
	 *@param distance the distance for the pie slice, or 0 to remove the detachment
	 */
	public void setDetachedSlice(int series, int sample, double distance) {
	    // The key packs series and sample into one number: series 2, sample 5 gives 2000005. Keys
	    // stay distinct only while sample is below 1000000. series*1000000 is int arithmetic, so
	    // it overflows for series above 2147.
	    Double key = new Double((series * 1000000)+sample);
	    // Only nonzero distances are stored, so the table holds just the detached slices. A
	    // distance of 0 removes the entry.
	    if(distance!=0) {
	        detachedSlices.put(key,new Double(distance));
	    } else {
	        detachedSlices.remove(key);
	    }
		hasChanged = true;
		autoRepaint();	    
	}
	
	/**Gets the distance to detach the specified pie slice, or 0 if the slice is not detached.
	*@param series the series of the pie slice to check
	*@param sample the sample of the pie slice to check
	*@return the distance to detach the pie slice, or 0 if the pie slice is not detached
	*@see #setDetachedSlice(int series, int sample, double distance)
	*/
	public double getDetachedSlice(int series, int sample) {
	    // The key must be built exactly as setDetachedSlice builds it.
	    Double key = new Double((series * 1000000)+sample);
	    Double value = (Double) detachedSlices.get(key);
	    if(value != null) return value.doubleValue();
	    return 0.0;
	}
	
	/**
	*Resets the PieChart to the default values
	*/
	public void reset() {
		super.reset();
		pieAngle=20;
		pieDepth=0.4f;
		sampleLabelsOn=false;
		percentLabelsOn=false;
		pieLabelsOn=false;
		percentDecimalCount=0;
		selectionStyle = SELECTION_STYLE_TRIANGLE;
		sliceSeperatorOn=true;
		sliceSeperatorColor = null;
		detachedDistance = 0.1d;
		// The null check lets reset run when detachedSlices has not been assigned yet.
		if(detachedSlices != null) detachedSlices.clear();
		percentLabelStyle = FLOATING;
		valueLabelStyle = FLOATING;
		sampleLabelStyle = FLOATING;
		seriesLabelStyle = FLOATING;
		// -1 means no slice is hovered, and paintFloatingLabels then draws nothing.
		selectedSample = -1;
		selectedSeries = -1;
	}

	public void render(Graphics pg) {
	    // In servlet mode the chart is painted straight onto pg, without the offscreen buffer.
	    render(pg, !isServletModeOn());
	}
	
	/**
	 * Tracks the hovered slice for floating labels. It repaints only when the hovered slice
	 * changes. Every event is still passed on to the base class.
	 */
	protected void processEvent(AWTEvent e) {
	    switch(e.getID()) {
	        case MouseEvent.MOUSE_MOVED:
	        case MouseEvent.MOUSE_DRAGGED: {
	            MouseEvent me = (MouseEvent) e;
	            //hovering only matters when some label is enabled
	            if(!seriesLabelsOn && !sampleLabelsOn && !isValueLabelsOn() && !percentLabelsOn) {
	                break;
	            }
	            // A fresh Point is passed because checkSelection shifts the coordinates of the
	            // point it receives.
	            Point p = new Point(me.getX(), me.getY());
	            ChartSample hovered = checkSelection(p);
	            boolean changed = false;
	            if(hovered != null) {
	                changed = hovered.getIndex() != selectedSample || hovered.getSeries() != selectedSeries;
	                selectedSample = hovered.getIndex();
	                selectedSeries = hovered.getSeries();
	            } else {
	                changed = selectedSample != -1 || selectedSeries != -1;
	                selectedSample = -1;
	                selectedSeries = -1;
	            }
	            if(changed) repaint();
	            break;
	        }
	        case MouseEvent.MOUSE_EXITED:
	            selectedSample = -1;
	            selectedSeries = -1;
	            repaint();
	            break;
	        default:
	            break;
	    }
	    super.processEvent(e);
	}
	
	/**Calculates which slice of the pie graph was selected.
	*@param p the point to check
	*@return the pie slice that occupies the specified point, or null for canvas
	*/
	public ChartSample checkSelection(Point p) {
	    // p is modified in place: it is translated to the pie center and, in 3D, stretched
	    // vertically. A hit reported by the base class takes precedence over pie slices.
	    ChartSample ps = super.checkSelection(p);
	    if(ps != null) return ps;
	    
	    int pieIndex = -1;
	    Rectangle rect = null;
	    
	    //find the pie containing the point
	    for(int i=0; i<pieBounds.length; i++) {
	        rect = pieBounds[i];
	        if(rect != null && rect.contains(p)) {
	            pieIndex = i;
	            break;
	        }
	    }
	    
	    if(pieIndex<0) return null; //did not select a pie
	    
	    p.x -= pieCenter[pieIndex].x; //translate x coord
	    p.y -= pieCenter[pieIndex].y; //translate y coord

	    if(is3DModeOn()) {
	        int pieSize = pieWidth[pieIndex];
	        // Undoes the vertical squash of a 3D pie. Example: width 200 at elevation 20 gives
	        // angleHeight 44, so y is scaled by 200/156, about 1.28.
	        int angleHeight = (int)Math.round(pieSize*(pieAngle/90.0));
	        double ratio = (double)pieSize/(pieSize-angleHeight);
	        p.y = (int)Math.round(p.y*ratio); //adjust y to compensate for 3D
	    }

	    // Screen y grows downward, so negating atan2 gives a counterclockwise angle in (-180,
	    // 180]. Angles in (90, 180] are then shifted by -360, so d falls in (-270, 90], the range
	    // the slice angles use.
	    double r = Math.atan2(p.y,p.x); //get angle thru horizontal
	    double d = -(r*(180d/Math.PI)); //convert to degrees

	    //adjust for angle
	    if(d>90 && d<=180) d=-360+d;

	    int seriesCount=getSeriesCount();
	    double startAngle=0,
	    	   endAngle=0,
	    	   angle=0;

	    ChartSample sample=null;
	    if(seriesCount==1) { //only one series, so the seriescount==sample.length
	        int sampleCount = getSampleCount();
	        
	        //loop through each sample
	        for(int i=0; i<sampleCount; i++) {
	            if(i<sampleCount-1) {
	                // Slice i spans from its own start angle down to the next slice's start; the
	                // last slice ends at -270. The test is half-open, so a point exactly on a
	                // boundary belongs to the slice whose lower edge that boundary is.
	                startAngle = endAngle = Math.min(angles[0][i],angles[0][i+1]);
	                endAngle = Math.max(angles[0][i],angles[0][i+1]);	                
	            } else {
	                startAngle = endAngle = Math.min(angles[0][i],-270);
	                endAngle = Math.max(angles[0][i],-270);
	            }

	            if(d<startAngle || d>=endAngle) continue; //not within this slice

	            sample = getSample(0,i);
	            angle = (startAngle+endAngle)/2d;
	            break;
	        }
	    } else {
	        //loop thru each series
	        for(int j=0; j<seriesCount; j++) {
	            if(j<seriesCount-1) {
	                // With several series, pieIndex is the sample and the slices within the pie
	                // are the series.
	                startAngle = endAngle = Math.min(angles[j][pieIndex],angles[j+1][pieIndex]);
	                endAngle = Math.max(angles[j][pieIndex],angles[j+1][pieIndex]);	                
	            } else {
	                startAngle = endAngle = Math.min(angles[j][pieIndex],-270);
	                endAngle = Math.max(angles[j][pieIndex],-270);
	            }

	            if(!(d<startAngle || d>=endAngle)) {
	                sample = getSample(j,pieIndex);
	                angle = (startAngle+endAngle)/2d;
	                break;	                //found it
	            }
	        }
	    }
	    
	    //if the selected slice is detached, check the point against its detached position
	    if(sample != null && sample.isSelected() && selectionStyle == SELECTION_STYLE_DETACHED) {
	        //adjust point to reflect new position
	        r = (angle*(Math.PI/180d));
	        // Moves the point back by the detachment offset along the slice's middle angle,
	        // mirroring paintPieSegment, then tests the angle against the same slice again.
	        p.x -= (((Math.cos(r)*pieWidth[pieIndex])*.5)*detachedDistance);
	        p.y += (((Math.sin(r)*pieWidth[pieIndex])*.5)*detachedDistance);

	        r = Math.atan2(p.y,p.x); //get angle thru horizontal
		    d = -(r*(180d/Math.PI)); //convert to degrees

		    if(d>90 && d<=180) d=-360+d;
		    if(d<startAngle || d>=endAngle) {
		        sample = null;
		    }
	    }
	    
	    if(sample != null) {
	        // The radius test uses the integer half-width after any 3D stretch, so the 3D ellipse
	        // is tested as a circle.
	        double distance = Math.sqrt((p.x*p.x)+(p.y*p.y));
	        if(distance > (pieWidth[pieIndex]/2)) {
	            sample = null; //not contained in the pie
	        }
	    }
	    
	    return sample;
	}
	
	/**
	 * Pie geometry is computed while painting in paintPie, so there is nothing to precompute here.
	 */
	protected void calculateChartData(Rectangle rect, Rectangle original) {
	}
	
	protected void renderData(Graphics pg, Rectangle rect, Rectangle original) {
	    // Pies are painted first so the static labels land on top, and paintPies also fills the
	    // angles and centers those labels read.
	    paintPies(pg, rect);
	    paintStaticLabels(pg);
	}	
	
	
	/**
	 * Repaints into the offscreen buffer only while hasChanged is set. Otherwise the buffered
	 * image is reused, and only the floating labels, which follow the mouse, are drawn fresh on
	 * pg.
	 */
	void render(Graphics pg, boolean displayToScreen) {
	    //update overlay charts
	    Rectangle rect = getGraphBounds();
	    Chart chart;
	    // Overlay charts receive the same graph bounds before anything is painted.
	    for(int i=0; i<overlayCharts.size(); i++) {
	        chart = (Chart) overlayCharts.elementAt(i);
	        if(chart != null) chart.calculateChartData(rect,rect); //update overlay charts
	    }
	    Dimension size = getSize();
	    if(displayToScreen && offscreen == null) {
	        // The buffer is at least 1x1, so a component of zero size still gets one. A new buffer
	        // starts empty, which is why a full repaint is forced.
	        offscreen = createImage(Math.max(1, size.width),Math.max(1,size.height));
	        hasChanged = true;
	    }
	    
	    if(!displayToScreen || hasChanged || offscreen == null) { //chart contents need to be painted
		    // Without a buffer or external graphics, painting goes directly onto the caller's
		    // graphics with no background fill.
		    if(!externalGraphicsOn && !displayToScreen) {
		        og = pg;
		    } else if(displayToScreen || externalGraphicsOn) {
	    	    if(!externalGraphicsOn && offscreen != null) {
			        og = offscreen.getGraphics(); //offscreen buffer enabled, use offscreen graphics
	            }
		   		og.setColor(getBackground());
		    	og.fillRect(0,0,size.width,size.height);
		    }	    
		    //paint graph contents
		    paintTitle(og, size);
		    renderData(og,rect,rect); //render chart onto the specified graphics
		    
		    //render overlay charts
		    for(int i=0; i<overlayCharts.size(); i++) {
		        chart = (Chart) overlayCharts.elementAt(i);
		        if(chart != null) chart.renderData(og,rect,rect); //render chart onto the specified graphics
		    }
		    //render the legend
			if (isLegendOn()) paintLegend(og, rect, getLegendLabels());
	
		    // Only graphics created here are disposed; pg belongs to the caller.
		    if(!externalGraphicsOn && og != pg) og.dispose(); //dispose of offscreen resources
		    
		    hasChanged = false; //already updated
	    }
	    
	    if((displayToScreen || externalGraphicsOn) && offscreen != null) { //draw offscreen
	        pg.drawImage(offscreen,0,0,this);
	    }
	    
	    //paint floating labels (if require hover over pie)
		if((sampleLabelsOn && sampleLabelStyle==FLOATING)	|| 
		   (seriesLabelsOn && seriesLabelStyle==FLOATING) 		||
		   (isValueLabelsOn() && valueLabelStyle==FLOATING)	||
		   (percentLabelsOn && percentLabelStyle==FLOATING)) {
	        // Drawn after the buffered image so these labels sit on top without invalidating the
	        // buffer.
	        paintFloatingLabels(pg, selectedSeries, selectedSample);		     
		}	    
	}
    
    /**
     * The result is cached until hasChanged is set. An inset of -1 keeps the computed edge. Top
     * and left move that edge while the opposite edge stays fixed; bottom and right are measured
     * from the component size. Example: height 300, bottom inset 20 and bounds.y 40 give a height
     * of 240.
     */
    public Rectangle getGraphBounds() {
		if(!hasChanged && currentBounds != null) {
		    return currentBounds; //use cached bounds
		}

		Rectangle bounds = super.getGraphBounds(getLegendLabels());
		Insets insets = getGraphInsets();
		if(insets != null) {
		    Dimension d = getSize();
		    int x2,y2;
		    if(insets.top != -1) {
		        y2 = bounds.y+bounds.height;
		        bounds.y = insets.top;
		        bounds.height = y2 - bounds.y;
		    }
		    if(insets.left != -1) {
		        x2 = bounds.x+bounds.width;
		        bounds.x = insets.left;
		        bounds.width = x2 - bounds.x;
		    }
		    if(insets.bottom != -1) {
		        bounds.height = d.height-insets.bottom-bounds.y;
		    }
		    if(insets.right != -1) {
		        bounds.width = d.width-insets.right-bounds.x;
		    }		    	    		    
		}
		currentBounds = bounds; //cache bounds while nothing changes
		return bounds;
	}    	
    	
	/**
	 * Tries every grid of c columns by r rows with c*r >= sampleCount and keeps the one with the
	 * largest square cell. Example: 3 pies in 600x200 give 66 for 1x3, 100 for 2x2 and 200 for
	 * 3x1, so a single row is used. On ties the grid with fewer columns, found first, is kept.
	 */
	private void calculatePieBounds(Rectangle inBounds,int sampleCount) {
		//determine the number of rows vs columns
		int columnCount  = sampleCount;
		int rowCount	 = 1;
		int boundSize    = 0;

		for(int c=1; c<=sampleCount; c++) {
			for(int r=1; r<=sampleCount; r++) {
				if((c*r)>=sampleCount) {
					int a = Math.min(inBounds.width/c,inBounds.height/r);
					if(a>boundSize) { //figured out if this is the best case of the guesses
						boundSize=a;
						columnCount=c;
						rowCount=r;
					}
				}
			}
		}
		int s=0,w = 0,h = 0,x = 0,y = 0;
		// Cells are filled row by row, each inset by 5 pixels on every side.
		for(int r=0; r<rowCount; r++) {
			for(int c=0; c<columnCount; c++) {
				if(s<sampleCount) {
					// pieBounds must hold at least sampleCount entries, as checkDataIntegrity
					// allocates them.
					Rectangle bounds=pieBounds[s];
					w = inBounds.width/columnCount;
					h = inBounds.height/rowCount;
					x = inBounds.x+(w*c);
					y = inBounds.y+(h*r);
					w-=10;
					h-=10;
					x+=5;
					y+=5;

					bounds.width=w;
					bounds.height=h;
					bounds.x=x;
					bounds.y=y;

	                s++;
				}
			}
		}
	}	

	private void paintPies(Graphics pg, Rectangle inBounds) {
		int seriesCount=getSeriesCount();
		if(seriesCount==1) {
	        
	        // The single pie uses the whole graph area, and checkSelection tests this same
	        // rectangle.
	        pieBounds[0] = inBounds;
	        
			double sub[] = getSampleValues(0);
			paintPie(pg, inBounds,sub,0);
		} else {
			int sampleCount=getSampleCount();


		    calculatePieBounds(inBounds,sampleCount);

			for(int s=0; s<sampleCount; s++) {
				// Each pie shows one sample across all series.
				double subSet[]=new double[seriesCount];
				for(int series=0; series<seriesCount; series++) {
					subSet[series]=getSampleValue(series,s);
				}
				
				paintPie(pg, pieBounds[s],subSet,s);
			}
		}
	}	
	
	/**
	 * pieSize holds the pie width, so the label is centered 0.3 of the width (0.6 of the
	 * radius) from the center along the slice's middle angle. It is then clamped inside the
	 * component with a 3-pixel margin.
	 */
	private void paintFloatingLabel(Graphics pg, String label, int series, int sample, Font labelFont, FontMetrics fm) {
		int seriesCount=getSeriesCount();

		//get the bounds of this pie
		int pieSize;
		Point center=pieCenter[(seriesCount<=1?0:sample)];
		if(center==null) return;

		//align to middle of maximum diameter
		double midAngle;
		if(seriesCount==1) {
		    if(sample<angles[0].length-1) {
		        //get the middle of the angle measured from the bottom of the pie (360=degrees)
		        midAngle = -((angles[0][sample]+angles[0][sample+1])/2);
		    } else { //get the middle of last slice
		        // The last slice ends at -270, so its middle is (start - 270) / 2.
		        midAngle = -((angles[0][sample]-270)/2);
		    }

		} else {
		    if(series<angles.length-1) {
		        midAngle = -((angles[series][sample]+angles[series+1][sample])/2);
		    } else {
		        midAngle = -((angles[series][sample]-270)/2);
		    }
		}
		
		double widthAdjust=1.0;
		pieSize = pieWidth[(seriesCount!=1?sample:0)];
		if(is3DModeOn()) {
		    int angleHeight = (int)Math.round(pieSize*(pieAngle/90.0));
		    // In 3D, vertical offsets shrink by the same factor as the pie's height.
		    widthAdjust = (double)(pieSize-angleHeight)/pieSize;
		}
		double angle=midAngle*(Math.PI/180.0); //get angle in radians
		int x=center.x;
		x+=(int)Math.round((Math.cos(angle)*(pieSize))*.3);
		int y=center.y;
		y+=(int)Math.round((Math.sin(angle)*(pieSize)*.3)*widthAdjust);

		Dimension d=getLabelSize(label, labelFont);
		x-=d.width/2;
		y-=(d.height/2)-fm.getAscent();
		//get dimensions of the bounding component
		Dimension d2=getSize();
		//check boundaries on all sides to prevent drawing the label outside the graph area
		x=Math.max(x,3);
		x=Math.min(x,d2.width-d.width-3);
		y=Math.max(y,fm.getAscent());
		y=Math.min(y,d2.height-d.height+fm.getAscent()-1);

	    int height=fm.getHeight();
	    int desc=fm.getDescent();
		pg.setColor(new Color(255,255,231));
		pg.fillRect(x-2,y-height+(desc*2)-3,d.width+5,d.height+2);
		// The border color comes from the series in a multi-series chart and from the sample
		// otherwise, matching the slice colors.
		pg.setColor(getSampleColor(getSeriesCount()!=1?series:sample).darker());
		pg.drawRect(x-3,y-height+(desc*2)-4,
				d.width+5,d.height+3);
		pg.setColor(Color.black);
		paintLabel(pg,label,x,y, d,0, 0);
	}	
	
	/**
	 * Centers the label 0.35 of the pie width from the center, along the slice's middle angle.
	 */
	private void paintInsideLabel(Graphics pg, String label, int series, int sample, Font labelFont, FontMetrics fm) {
		int seriesCount=getSeriesCount();

		//get the bounds of this pie
		int pieSize;
		Point center=pieCenter[(seriesCount<=1?0:sample)];
		if(center==null) return;

		//align to middle of maximum diameter
		double endAngle,startAngle;
		if(seriesCount==1) {
		    if(sample<angles[0].length-1) {
		        endAngle = angles[0][sample+1];
		    } else {
		        endAngle = -270;
		    }
		    startAngle = angles[0][sample];
		} else {
		    if(series<angles.length-1) {
		        endAngle = angles[(series+1)][sample];
		    } else {
		        endAngle = -270;
		    }
		    startAngle = angles[series][sample];
		}
		//get the middle of the slice
		double midAngle = -((startAngle+endAngle)/2);
		double widthAdjust=1.0;
		pieSize = pieWidth[(seriesCount!=1?sample:0)];
		double detachRadius = 0;
		// A slice spanning the whole pie is never moved by paintPieSegment, so its label is not
		// moved either. The extra offset equals the detachment paintPieSegment applies, width
		// times distance over 2.
		if(isSelected(series,sample) && (startAngle-endAngle)<360 && selectionStyle == SELECTION_STYLE_DETACHED) {
		    detachRadius = (((pieSize*detachedDistance)/2d)); //keep labels inside detached pies
		}
		if(is3DModeOn()) {
		    int angleHeight = (int)Math.round(pieSize*(pieAngle/90.0));
		    widthAdjust = (double)(pieSize-angleHeight)/pieSize;
		}
		double angle=midAngle*(Math.PI/180.0); //get angle in radians
		int x=center.x;
		x+=(int)Math.round((Math.cos(angle)*(pieSize)*.35)+
		                    ((Math.cos(angle)*detachRadius)));
		int y=center.y;
		y+=(int)Math.round(((Math.sin(angle)*(pieSize)*.35)+
		                    ((Math.sin(angle)*detachRadius)))*widthAdjust);

		Dimension d=getLabelSize(label, labelFont);
		x-=d.width/2;
		y-=(d.height/2)-fm.getAscent();

		Color c = getSampleColor(seriesCount!=1?series:sample);
		// Text is black on colors averaging above 110 per channel and white on darker ones.
		if(((c.getRed()+c.getGreen()+c.getBlue())/3) > 110) {
		    pg.setColor(Color.black);
		} else {
		    pg.setColor(Color.white);
		}

		paintLabel(pg,label,x,y,d,0,0);
	}		
	
	/**
	 * Callers pass the negated start angle and span, so angle - spanAngle/2 is the slice's middle
	 * in screen orientation (y downward) and works directly with cos and sin. Example: a slice
	 * from 90 down to 30 arrives as -90 and -60, which gives -60, up and to the right.
	 */
	private void paintSelectionMarker(Graphics og, Color color, double angle, double spanAngle, int sx, int sy, int x, int y, int style) {
	    if(style == SELECTION_STYLE_CIRCLE) { //draw 3d disk facing selected pie slice
			//adjust for angle
			double midAngle=angle-(spanAngle/2d);
			double ra = (midAngle*(Math.PI/180d));
			
			//adjust coordinates
			int x1=x+((int)Math.round(Math.cos(ra)*(sx*0.4)));
			int y1=y+((int)Math.round(Math.sin(ra)*(sy*0.4)));

			// The disk is 1/16 of the pie size, but never less than 3 pixels.
			int thickness = Math.max(sx/16,3);
			int thickness2 = Math.max(sy/16,3);
			x1-=thickness/2;
			y1-=thickness2/2;
			
			//draw disk thickness
			og.setColor(color.darker());
			og.fillOval(x1,y1,thickness,thickness2);			
			
			//draw border
		    og.setColor(color.darker());
			og.drawArc(x1,y1,thickness,thickness2,45,180);
			
			og.setColor(color.darker().darker());
			og.drawArc(x1+1,y1+1,thickness-2,thickness2-2,45,180);

			og.setColor(color);
			og.drawArc(x1+1,y1+1,thickness-2,thickness2-2,45,-180);
			
			//draw shading			
			og.setColor(color.brighter());
			og.drawArc(x1,y1,thickness,thickness2,45,-180);
	    } else if(style == SELECTION_STYLE_TRIANGLE) {
			double midAngle=angle-(spanAngle/2d);
			double ra = (midAngle*(Math.PI/180d));			
				    	        
			//triangle
	    	int x1,y1,w=(int)Math.round(sx*.7),h=(int)Math.round(sy*.7);

			// The triangle style is a wedge with the slice's own start and span at 70% of the pie
			// size, shifted 10% outward along the slice's middle.
			x1=x+((int)Math.round(Math.cos(ra)*(sx*.1)));
			y1=y+((int)Math.round(Math.sin(ra)*(sy*.1)));

		    x1-=(int)Math.round(w/2.0);
			y1-=(int)Math.round(h/2.0);
			
		    og.setColor(color.darker());
			og.fillArc(x1,y1,w+1,h+1,-(int)Math.round(angle),(int)Math.round(spanAngle));
		}
	}	
	
	/**
	 * angle is the slice's start and seriesAngle its positive span, both in degrees
	 * counterclockwise; the slice is drawn clockwise from angle. detach is a fraction of the
	 * radius: the center moves detach * sx / 2 along the slice's middle. A slice spanning the
	 * whole pie is never moved.
	 */
	private void paintPieSegment(Graphics og, Color color, double angle, double seriesAngle, int sx, int sy, int x, int y, boolean selected, double detach, int depthPass){
		//adjust for angle
		if(detach > 0 && seriesAngle < 360) {
		    double center = angle-(seriesAngle/2);
		    //adjust for direction of detachment
		    center = -center;
		    
			double radians= (center*(Math.PI/180d)); //angle in radians

			//calculate the offset
			int x1 = x+(int)Math.round((Math.cos(radians)*((sx*(detach/2))))); 
			int y1 = y+(int)Math.round((Math.sin(radians)*((sy*(detach/2)))));
			x = x1;
			y = y1;
		}
		double startAngle,endAngle;
		startAngle = angle; //angle to start drawing from		
		endAngle = angle-seriesAngle; //angle to end drawing at		
		//convert to radians
		startAngle = startAngle*(Math.PI/180d);
		endAngle = endAngle*(Math.PI/180d);	    

		// The side wall is drawn as vertical lines of depth pixels from each point along the arc.
		// depth = round(sx * pieDepth * elevation / 90), which is 18 for a 200-pixel pie at depth
		// 0.4 and elevation 20.
		if(depthPass == PAINT_3D || depthPass == PAINT_ALL) {
			//adjust for depth
			int depth=(int)Math.round(sx*pieDepth*(pieAngle/90.0));
			
			int radiusX = sx /2;
			int radiusY = sy /2;

			//draw shading
			double offset=0.0001d;
			//change offset based on size of the pie slice
			double amt=Math.abs(startAngle-endAngle);
			// The step works out to 2 / max(sx, sy) radians, about one pixel of arc; for a
			// 200-pixel pie it is 0.01. A zero span makes the step 0/0 (NaN), and the offset > 0
			// test then skips the wall.
			double val = (amt/(Math.PI*2))*(Math.PI * Math.max(sx,sy));
			offset=amt/val;

			double a=startAngle;
			int c=0,d=0;
			if(offset > 0) {
				og.setColor(color.darker().darker());
				while(a>=endAngle) {
					a-=offset;
					c=(int)Math.round(Math.cos(a)*radiusX);
					d=(int)Math.round(Math.sin(a)*radiusY);
					//draw borders
					if(d<0)
						og.drawLine(x+c,(y-d),x+c,(y-d)+depth+1);
					else
						og.drawLine(x+c,(y-d)+1,x+c,(y-d)+depth+2);
				}
			}
		}
		if(depthPass == PAINT_2D || depthPass == PAINT_ALL) {
			int startX,startY;
			
			startX = x - (sx /2);
			startY = y - (sy /2);
			//fill in slices
			og.setColor(color);
			// The fill is one pixel larger than the outline, because drawArc covers one pixel more
			// than fillArc for the same size.
			og.fillArc(startX,startY,sx+1,sy+1,(int)Math.round(angle),(int)Math.round(-seriesAngle));
	
			//draw borders at top
			og.setColor(color.darker());
			og.drawArc(startX,startY,sx,sy,(int)Math.round(angle),(int)Math.round(-seriesAngle));
		}
		
		if(selected) { //draw check at selected position			
			// Angles are passed negated, which paintSelectionMarker relies on.
			paintSelectionMarker(og, color, (int)Math.round(-angle), (int)Math.round(-seriesAngle), sx, sy, x, y, selectionStyle);
		}
	}


	/**
	 * Paints one pie and records its center, width and slice angles, which checkSelection and the
	 * label painters read later. Missing or empty bounds paint nothing and leave the previous
	 * geometry in place.
	 */
	private void paintPie(Graphics pg, Rectangle inBounds, double pieData[], int sample) {
		if(inBounds == null || inBounds.width<=0 || inBounds.height<=0) return;
		
		//calculate a bounding circle
		int width=Math.min(inBounds.width,inBounds.height);
		int height=width;
		//set the center of the graph
		int x=inBounds.x+inBounds.width/2;
		int y=inBounds.y+inBounds.height/2;
		Font labelFont;
		FontMetrics fm;
		
		labelFont = getFont("pieLabelFont");
		if(labelFont != null) pg.setFont(labelFont);
		else pg.setFont(getFont());
		fm = pg.getFontMetrics();
		
		boolean threed = is3DModeOn();
		if (threed) {
		    // In 3D the circle is squashed by width * elevation / 90 and then scaled to the full
		    // bounds width. Example: bounds 300x200 at elevation 20 and depth 0.4 give width 200
		    // and height 156, scaled to 300x234 with depth 27, and the center is raised by 13.
		    int angleHeight = (int)Math.round(width*(pieAngle/90.0));
		    height -= angleHeight;
			//adjust center for depth
			int adjust=(int)Math.round(width*pieDepth*(pieAngle/90.0));
			int useHeight = height + adjust;
			y -= adjust/2;

			//scale the pie to the width of the bounds
			double ratio=((double)inBounds.width/width);
			int scaledWidth=(int)Math.round(width*ratio);
			int scaledHeight=(int)Math.round(height*ratio);
			
			//readjust for depth
			adjust=(int)Math.round(scaledWidth*pieDepth*(pieAngle/90.0));
			useHeight = scaledHeight + adjust;
			y=inBounds.y+(inBounds.height/2)-adjust/2;
			
			// If the top would leave the bounds, the pie plus its depth is fitted to the bounds
			// height with its proportions kept. Continuing the example: 234/261 of 200 gives 179
			// high and 229 wide, with the center 10 above the middle.
			if(y-(scaledHeight/2)<inBounds.y) { //readjust the height so it fits in graph bounds. required to prevent clipping
				//calculate ratio of height to height including depth
				ratio=((double)scaledHeight/useHeight);

				useHeight=inBounds.height;
				
				//calculate the height while maintaining the ratio and the allowed height
				scaledHeight=(int)Math.round(useHeight*ratio);
				int diff = inBounds.height-scaledHeight; //get the difference
				
				//adjust to fit the normal pie shape
				ratio=((double)width/height);

				scaledWidth=(int)Math.round(scaledHeight*ratio);
				y=inBounds.y+(inBounds.height/2)-diff/2;				
			}
			width=scaledWidth;
			height=scaledHeight;
		}
		
		// Reserves room under the pie for its label. In 2D the pie shrinks by the label height and
		// stays round; in 3D it shrinks only if the label would pass the bottom of the bounds.
		if(pieLabelsOn) { //adjust width and height to fit in labels
		    Font font = getFont("pieLabelFont");
			String label = getSampleLabel(sample);
			Dimension tempDimension = getLabelSize(label, font);
			int offset = tempDimension.height;
		    if(threed) {
		        int adjust=(int)Math.round(width*pieDepth*(pieAngle/90.0));
		        int yoffset = y + (height/2)+tempDimension.height - fm.getDescent() + 2;
		        //adjust for depth
		        yoffset += adjust;
		        int ymax = inBounds.y+inBounds.height;
		        if(yoffset > ymax) {
		            int diff = yoffset - ymax;
				    height -= diff;
			        y-=diff/2;
		        }
		    } else {
			    height-=offset;
				width = height;
			    y-=offset/2;
		    }
		}
		
		//remember the pie position for selection and labels
		pieCenter[sample].x = x;
		pieCenter[sample].y = y;
		pieWidth[sample] = width;
		
		//now use values to calculate slice angles
		double total=0;

		// Only positive values count toward the total.
		for(int s=0; s<pieData.length; s++) {
			if(pieData[s]>0) total+=pieData[s];
		}

		// Slices start at 90 (the top) and run clockwise as the angle decreases, so the last one
		// ends at 90 - 360 = -270. Example: values 1, 1 and 2 give start angles 90, 0 and -90.
		double angle=90;
		int seriesCount = getSeriesCount();
		for(int sub=0;sub<pieData.length; sub++) {
			double amt=pieData[sub];
			double seriesAngle=(amt/total)*360.0;

			if(seriesCount == 1) {
				angles[0][sub]=angle;
			} else {
				// Multi-series pies store one angle per series, indexed by this pie's sample.
				angles[sub][sample] = angle;
			}
			
			angle-=seriesAngle;
		}

	    double startAngle,endAngle;
		//paint at bottom of pie
	    if(threed) {
	        int oldY=y;
	        //calculate height of slice
			int heightSlice=(int)Math.round(width*pieDepth*(pieAngle/90.0));
			// The 3D floor is the whole pie painted darker and shifted down by the depth, so the
			// walls and the top cover it.
			y+=heightSlice;

			for(int sub=0;sub<pieData.length; sub++) {
				endAngle = -270;
				if(seriesCount == 1) {
			        if(sub<angles[0].length-1) {
			            endAngle = angles[0][sub+1];
			        }
			        startAngle = angles[0][sub];
				} else {
			        if(sub<angles.length-1) {
			            endAngle = angles[(sub+1)][sample];
			        }
			        startAngle = angles[sub][sample];
				}
				
				// Slices with zero span are skipped.
				if(startAngle==endAngle) continue;
				
				//angle of slice
				double sliceAngle = startAngle - endAngle;

				boolean selected=false;
				if(seriesCount == 1) {
					selected = isSelected(0,sub);
				} else {
					selected = isSelected(sub,sample);
				}

				//check detachment distance
				double detach = 0;
				if(selected && selectionStyle == SELECTION_STYLE_DETACHED) {
				    detach = detachedDistance; //since this is selected, use global detachment setting instead
				} else {
					if(seriesCount == 1) {
						detach = getDetachedSlice(0,sub);
					} else {
					    detach = getDetachedSlice(sub,sample);
					}
				}
				
				selected = false; //never draw selection marker on the bottom of the 3D pie
				paintPieSegment(pg, getSampleColor(sub).darker(), startAngle, sliceAngle, width, height, x, y, selected, detach, PAINT_2D);
			}
			y = oldY; //switch back to original Y setting
	    }
	    
	    //paint slice edges and slices that need covering	    
	    if(threed) {
			// Walls on the left half are drawn from -270 toward -90, last slice first; then the
			// slices starting at or after -90 are drawn from the top down. Both passes move toward
			// -90, the front, so nearer walls cover farther ones. The tops are painted after all
			// walls.
			startAngle = -270;
			for(int sub=pieData.length-1;startAngle<-90 && sub>=0;sub--, startAngle=endAngle) {
	            if(seriesCount == 1) {
		        	endAngle=angles[0][sub];
	            } else {
		        	endAngle=angles[sub][sample];
	            }

				//angle of slice
				double sliceAngle=endAngle-startAngle;
				boolean selected=false;
				if(seriesCount == 1) {
					selected = isSelected(0,sub);
				} else {
					selected = isSelected(sub,sample);
				}

				//check detachment distance
				double detach = 0;
				if(selected && selectionStyle == SELECTION_STYLE_DETACHED) {
				    detach = detachedDistance; //since this is selected, use global detachment setting instead
				} else {
					if(seriesCount == 1) {
						detach = getDetachedSlice(0,sub);
					} else {
					    detach = getDetachedSlice(sub,sample);
					}
				}
				paintPieSegment(pg, getSampleColor(sub), endAngle, sliceAngle, width, height, x, y, selected, detach, PAINT_3D);
		    }
			
			for(int sub=0;sub<pieData.length; sub++) {
				endAngle = -270;
			    if(seriesCount == 1) {
			        if(sub<angles[0].length-1) {
			            endAngle = angles[0][sub+1];
			        }
			        startAngle = angles[0][sub];
			    } else {
			        if(sub<angles.length-1) {
			            endAngle = angles[(sub+1)][sample];
			        }
			        startAngle = angles[sub][sample];
			    }					    
			    
			    if(!(startAngle>=-90)) continue; //only slices starting on the front side
			    
				//angle of slice
				double sliceAngle = startAngle - endAngle;
				
				boolean selected=false;
				if(seriesCount == 1) {
					selected = isSelected(0,sub);
				} else {
					selected = isSelected(sub,sample);
				}

				//check detachment distance
				double detach = 0;
				if(selected && selectionStyle == SELECTION_STYLE_DETACHED) {
				    detach = detachedDistance; //since this is selected, use global detachment setting instead
				} else {
					if(seriesCount == 1) {
						detach = getDetachedSlice(0,sub);
					} else {
					    detach = getDetachedSlice(sub,sample);
					}
				}
				paintPieSegment(pg, getSampleColor(sub), startAngle, sliceAngle, width, height, x, y, selected, detach, PAINT_3D);
			}	        	            
	    }
	    
	    //paint the top of the slices
		for(int sub=0;sub<pieData.length; sub++) {
			endAngle = -270;
		    if(seriesCount == 1) {
		        if(sub<angles[0].length-1) {
		            endAngle = angles[0][sub+1];
		        }
		        startAngle = angles[0][sub];
		    } else {
		        if(sub<angles.length-1) {
		            endAngle = angles[(sub+1)][sample];
		        }
		        startAngle = angles[sub][sample];
		    }
            //no height, nothing to draw
		    if(startAngle==endAngle) continue;
		    
			//angle of slice
			double sliceAngle = startAngle - endAngle;
			boolean selected=false;
			if(seriesCount == 1) {
				selected = isSelected(0,sub);
			} else {
				selected = isSelected(sub,sample);
			}

			//check detachment distance
			double detach = 0;
			if(selected && selectionStyle == SELECTION_STYLE_DETACHED) {
			    detach = detachedDistance; //since this is selected, use global detachment setting instead
			} else {
				if(seriesCount == 1) {
					detach = getDetachedSlice(0,sub);
				} else {
				    detach = getDetachedSlice(sub,sample);
				}
			}
			paintPieSegment(pg, getSampleColor(sub), startAngle, sliceAngle, width, height, x, y, selected, detach, PAINT_2D);
		}	
		
		//paint overlapping lines between slices (looks best when paint last)
		if(sliceSeperatorOn) {
			for(int sub=0;sub<pieData.length; sub++) {
				double ra = 0;
			    if(seriesCount == 1) {
		            ra = angles[0][sub];
		        } else {
					ra = angles[sub][sample];
		        }				    

				ra = -ra*(Math.PI/180.0); //convert angle to radians
				// Separator lines run from the center to each slice's start point on the rim. Half
				// the width and half the height are used so the lines follow the 3D ellipse.
				int dx=x+(int)Math.round(Math.cos(ra)*(width*0.5));
				int dy=y+(int)Math.round(Math.sin(ra)*(height*0.5));

				//draw border
				if(sliceSeperatorColor != null) {
				    pg.setColor(sliceSeperatorColor);
				} else {
					pg.setColor(getSampleColor(sub).darker());
				}
				
				pg.drawLine(x,y,dx,dy);
			}
		}
		
		if(pieLabelsOn) { //draw pie label
		    // This is the sample label for a multi-series pie, and getSeriesLabel(sample) with
		    // sample 0 for a single pie.
		    String label = (seriesCount != 1)?getSampleLabel(sample):getSeriesLabel(sample);
		    Font labelFont2 = getFont("pieLabelFont");
		    if(label != null && label.trim().length() > 0) {
		    	Dimension d=getLabelSize(label, labelFont2);
	
				int x1=x-(d.width/2),
					y1=y+(height/2)+fm.getHeight()-fm.getDescent()+2;
				if(threed) {
				    int adjust=(int)Math.round(width*pieDepth*(pieAngle/90.0));
				    // In 3D the label moves below the wall.
				    y1+= adjust;
				}
				Color lineColor=getSampleLabelColor(sample);
				pg.setColor((lineColor==null)?getForeground():lineColor);
				paintLabel(pg,label,x1,y1, d,0, 0);
		    }
		}		        	    
	}
	

	/**
	 * Reallocates every per-pie array from the current counts. Old angles and centers are
	 * discarded, so selection and labels see zeros until the next paint.
	 */
	protected void checkDataIntegrity() {
		super.checkDataIntegrity();
		
		
		int seriesCount=getSeriesCount();
		int sampleCount=getSampleCount();

		angles = new double[seriesCount][sampleCount];
		pieBounds = new Rectangle[seriesCount == 1?1:sampleCount]; //setup rectangles for pie bounds (also used for selection)
		pieCenter = new Point[pieBounds.length]; //setup pie centers
		pieWidth = new int[pieBounds.length]; //setup pie widths
		for(int i=0; i<pieBounds.length; i++) {
			pieBounds[i] = new Rectangle(); //setup starting bounds
		    pieCenter[i] = new Point();
		}
	}
}

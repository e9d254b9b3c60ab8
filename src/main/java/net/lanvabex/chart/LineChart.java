package net.lanvabex.chart;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

/**
 * This class can be used to display a simple line chart. The class provides many options to modify the look and feel of the
 * chart.
 *
 * <p>Samples can be highlighted using rectangles, ovals or diamonds of variable sizes. There are several look styles available
 * to choose from.
 *
 * <p>By default, the chart is set to show only 1 series. When using multiple series, you can choose between displaying the
 * samples as stacked or overlapping lines.
 *
 * <p>Sample values can be shown on or above the lines. You can also choose to format the value (prefixes, postfixes, decimals).
 */

public class LineChart extends Chart {

	/**
	 * Indicates that a circle/oval outline should be drawn for the sample highlight.
	 */
	public static final int SAMPLE_HIGHLIGHT_CIRCLE = 0;
	
	/**
	 * Indicates that an opaque circle/oval should be drawn for the sample highlight.
	 */
	public static final int SAMPLE_HIGHLIGHT_CIRCLE_OPAQUE = 1;
	
	/**
	 * Indicates that a filled circle/oval should be drawn for the sample highlight.
	 */
	public static final int SAMPLE_HIGHLIGHT_CIRCLE_FILLED = 2;
	
	/**
	 * Indicates that a square/rectangle outline should be drawn for the sample highlight.
	 */
	public static final int SAMPLE_HIGHLIGHT_SQUARE = 3;
	
	/**
	 * Indicates that an opaque square/rectangle should be drawn for the sample highlight.
	 */
	public static final int SAMPLE_HIGHLIGHT_SQUARE_OPAQUE = 4;
	
	/**
	 * Indicates that a filled square/rectangle should be drawn for the sample highlight.
	 */
	public static final int SAMPLE_HIGHLIGHT_SQUARE_FILLED = 5;
	
	/**
	 * Indicates that a diamond outline should be drawn for the sample highlight.
	 */
	public static final int SAMPLE_HIGHLIGHT_DIAMOND = 6;
	
	/**
	 * Indicates that an opaque diamond should be drawn for the sample highlight.
	 */
	public static final int SAMPLE_HIGHLIGHT_DIAMOND_OPAQUE = 7;
	
	/**
	 * Indicates that a filled diamond should be drawn for the sample highlight.
	 */
	public static final int SAMPLE_HIGHLIGHT_DIAMOND_FILLED = 8;

	/**
	 * Indicates the style and position of the value labels on the line chart. If static labels are selected using this option,
	 * the labels will be drawn either above or below the line.
	 */
	public static final int VALUE_LABELS_OUTSIDE_POINT = 0;

	/**
	 * Indicates the style and position of the value labels on the line chart. If static labels are selected using this option,
	 * the labels will be drawn on top of the line.
	 */
	public static final int VALUE_LABELS_AT_POINT = 1;

	/**
	 * Indicates the style and position of the value labels on the line chart. If static labels are selected using this option,
	 * the labels will be floating alongside the mouse pointer.
	 */
	public static final int FLOATING = 2;

	/**
	 * Indicates the style and position of the value labels on the line chart. If static labels are selected using this option,
	 * the labels will be drawn below the line chart.
	 */
	public static final int BELOW = 3;
	
	/** Indicates the position of the value labels. Use VALUE_LABELS_OUTSIDE_POINT, VALUE_LABELS_AT_POINT, or FLOATING. */
	private int valueLabelStyle;

	/**
	 * Indicates the position of the sample labels. Use VALUE_LABELS_OUTSIDE_POINT, VALUE_LABELS_AT_POINT, FLOATING, or BELOW.
	 */
	private int sampleLabelStyle;


	/** Indicates whether to show the series labels floating next to the mouse pointer. */
	private boolean seriesLabelsOn;

	/**
	 * Indicates whether to automatically hide sample labels that would collide with the previously painted label.
	 */
	private boolean autoLabelSpacingOn;

	/** Line widths of the series. Default line width is 2. */
	private int[] lineWidth;

	/**
	 * Indicates whether the series values should be stacked or not. If not stacked, the series will be overlapped.
	 */
	private boolean stackedOn;

	/** Indicates whether to highlight the sample for the given series or not. */
	private boolean[][] sampleHighlightOn;

	/** Indicates the sample highlight styles per series. */
	private int[] sampleHighlightStyle;

	/** Indicates the sample highlight sizes per series. */
	private int[] sampleHighlightSize;

	/** Indicates whether to draw the line or not for the given series. */
	private boolean[] seriesLinesOn;

	/** Indicates whether to connect the line across missing samples of the series or not. */
	private boolean[] connectedLinesOn;

	/** Holds the image names to be used to highlight the samples. */
	private String[] highlightImages;

	/** Holds the samples positions. */
	private Point[][] samplePosition;

	/** Indicates the selected series when using floating labels. */
	private int selectedSeries;

	/** Indicates the selected sample when using floating labels. */
	private int selectedSample;

	/** Holds the mouse position when using floating labels. */
	private Point mousePosition;

	/** Indicates the last selected line series. */
	private int lastSelectedLine;

	/**
	 * Sets the sample highlight style and size for all series. Line charts allow to set the highlight for the
	 * series only, for all samples. The style must be one of the following constants:
	 *
	 * <li>SAMPLE_HIGHLIGHT_SQUARE
	 * <li>SAMPLE_HIGHLIGHT_SQUARE_OPAQUE
	 * <li>SAMPLE_HIGHLIGHT_SQUARE_FILLED
	 * <li>SAMPLE_HIGHLIGHT_CIRCLE
	 * <li>SAMPLE_HIGHLIGHT_CIRCLE_OPAQUE
	 * <li>SAMPLE_HIGHLIGHT_CIRCLE_FILLED
	 * <li>SAMPLE_HIGHLIGHT_DIAMOND
	 * <li>SAMPLE_HIGHLIGHT_DIAMOND_OPAQUE
	 * <li>SAMPLE_HIGHLIGHT_DIAMOND_FILLED
	 *
	 * @param style the sample highlight style to be applied to all series.
	 * @param size the size in pixels of the sample highlight.
	 */
	public void setSampleHighlightStyle(int style, int size) {
		for (int i = 0; i < sampleHighlightStyle.length; i++) {
			setSampleHighlightStyle(i, style, size);
		}

	}

	/**
	 * Sets the sample highlight style and size for a specific series. Line charts allow to set the highlight for the
	 * series only, for all samples.
	 *
	 * <li>SAMPLE_HIGHLIGHT_SQUARE
	 * <li>SAMPLE_HIGHLIGHT_SQUARE_OPAQUE
	 * <li>SAMPLE_HIGHLIGHT_SQUARE_FILLED
	 * <li>SAMPLE_HIGHLIGHT_CIRCLE
	 * <li>SAMPLE_HIGHLIGHT_CIRCLE_OPAQUE
	 * <li>SAMPLE_HIGHLIGHT_CIRCLE_FILLED
	 * <li>SAMPLE_HIGHLIGHT_DIAMOND
	 * <li>SAMPLE_HIGHLIGHT_DIAMOND_OPAQUE
	 * <li>SAMPLE_HIGHLIGHT_DIAMOND_FILLED
	 *
	 * @param series the series to set the sample highlight style for.
	 * @param style the sample highlight style to be applied.
	 * @param size the size in pixels of the sample highlight.
	 */
	public void setSampleHighlightStyle(int series, int style, int size) {
		// Negative sizes become 0. An out-of-range series throws ArrayIndexOutOfBoundsException
		// here, while the getter converts it to IllegalArgumentException.
		sampleHighlightSize[series] = Math.max(0, size);
		sampleHighlightStyle[series] = style;
		hasChanged = true;
		autoRepaint();
	}

	/**
	 * Returns the sample highlight style for the specified series. See setSampleHighlightStyle() for available values.
	 *
	 * @param series the index of the series for which to retrieve the highlight style.
	 * @return the series' sample highlight style.
	 */
	public int getSampleHighlightStyle(int series) {
		try {
			return sampleHighlightStyle[series];
		} catch (IndexOutOfBoundsException e) {
			throw new IllegalArgumentException("Invalid series: " + series);
		}
	}

	/**
	 * Checks whether the sample labels for the line chart are displayed or not. See setSampleLabelsOn() for more information
	 * about how to activate this feature.
	 *
	 * @return true if the sample labels are displayed, false otherwise.
	 */
	public boolean isSampleLabelsOn() {
		return sampleLabelsOn;
	}

	/**
	 * Sets whether to automatically adjust sample label spacing. If this option is set to true, labels that would
	 * overlap the previously painted label are skipped. The first sample label is always shown.
	 *
	 * @param on true to enable automatic label spacing adjustments, false otherwise.
	 */
	public void setAutoLabelSpacingOn(boolean on) {
		autoLabelSpacingOn = on;
		hasChanged = true;
		autoRepaint();
	}

	/**
	 * Sets whether to stack multiple series on top of each other. If true, series values will be stacked, else,
	 * they will be overlapping.
	 *
	 * @param on true to activate stacking, false to overlap the series.
	 */
	public void setStackedOn(boolean on) {
		stackedOn = on;
		hasChanged = true;
		autoRepaint();
	}
	
	/**
	 * Sets whether or not the line of the given series is drawn across missing samples, connecting the
	 * surrounding valid samples.
	 * 
	 * @param series the series to set the connecting lines for, or -1 for all series.
	 * @param on true to draw connecting lines, or false to remove them.
	 */
	public void setConnectedLinesOn(int series, boolean on) {
		// -1 sets all series. Any other out-of-range index changes nothing but still repaints.
		if (series >= 0 && series < connectedLinesOn.length) {
			connectedLinesOn[series] = on;
		} else if (series == -1) {
			for (int i = 0; i < connectedLinesOn.length; i++) {
				connectedLinesOn[i] = on;
			}
		}
		hasChanged = true;
		autoRepaint();
	}

	protected void processEvent(AWTEvent event) {
		switch (event.getID()) {
			case MouseEvent.MOUSE_MOVED:
			case MouseEvent.MOUSE_DRAGGED: {
				MouseEvent mouse = (MouseEvent)event;
				boolean floatingLabels = isValueLabelsOn() && valueLabelStyle == FLOATING;
				floatingLabels |= sampleLabelsOn && sampleLabelStyle == FLOATING;
				floatingLabels |= seriesLabelsOn;
				if (floatingLabels) {
					mousePosition.x = mouse.getX();
					mousePosition.y = mouse.getY();
					// A hit reported by the base class takes precedence and resets mousePosition
					// to (-1, -1). Otherwise this class's own check (legend entries, then sample
					// points) is used.
					ChartSample sample = super.checkSelection(mousePosition);
					if (sample != null) {
						mousePosition.x = -1;
						mousePosition.y = -1;
					} else {
						sample = checkSelection(mousePosition);
					}
					if (sample != null) {
						// A repaint is requested only when the selection changes, so plain mouse
						// movement over the same sample does not repaint.
						if (sample.getIndex() != selectedSample || sample.getSeries() != selectedSeries) {
							selectedSample = sample.getIndex();
							selectedSeries = sample.getSeries();
							repaint();
						}
					} else {
						// With no hit, the selection is cleared. A repaint happens only if
						// something was selected before.
						boolean changed = (selectedSample != -1 || selectedSeries != -1);
						selectedSample = -1;
						selectedSeries = -1;
						if (changed) {
							repaint();
						}
					}
				}
				break;
			}
			case MouseEvent.MOUSE_EXITED: {
				// Leaving the component always clears the selection and repaints, so no floating
				// label stays behind.
				selectedSample = -1;
				selectedSeries = -1;
				repaint();
				break;
			}
		}
		// The event is always passed on, so the base class and listeners still receive it.
		super.processEvent(event);
	}
	
	/** Returns the legend labels, or the series labels. */
	public String[] getLegendLabels() {
    	// Explicit legend labels take precedence over the series labels.
    	if (legendLabels != null) return legendLabels;
    	return getSeriesLabels();
	}

	/**
	 * Paints the labels for the samples on the bottom of the graph. Sample labels are set using the setSampleLabels()
	 * function.
	 *
	 * @param g the graphics object to paint on.
	 * @param graphBounds the bounds of the entire graph area.
	 * @param dataBounds the bounds of the data area (actual graph without labels, etc).
	 */
	private void paintSampleLabels(Graphics g, Rectangle graphBounds, Rectangle dataBounds) {
		String[] labels = getSampleLabels();
		if (labels == null) return;

		Font labelFont = getFont("sampleLabelFont");
		g.setFont(labelFont);
		FontMetrics labelFontMetrics = g.getFontMetrics();
		
		int samples = getSampleCount();

		double inc = dataBounds.width;
		// With one sample the step is the whole width. Otherwise the samples span the data width
		// from its left edge.
		if (samples > 1) inc = ((float)dataBounds.width / (samples - 1));
		int y = dataBounds.y + dataBounds.height;
		double xPos = dataBounds.x;
		int checkLeft = graphBounds.x;
		int checkRight = graphBounds.x + graphBounds.width;
		if (is3DModeOn()) {
			y -= depth3dPoint.y;
			xPos -= depth3dPoint.x;
			checkLeft -= depth3dPoint.x;
			checkRight -= depth3dPoint.x;
		}
		// The sample scroller takes 10 px below the axis.
		if (sampleScrollerOn) y += 10;
		Color defColor = getChartForeground();
		int labelAngle = getLabelAngle("sampleLabelAngle");
		double lastLabelEnd = 0;
		for (int i = 0; i < labels.length; i++) {
			// Empty labels and labels outside the horizontal graph range are skipped, but x still
			// advances below so later labels stay aligned.
			if (labels[i] != null && labels[i].length() > 0 && xPos >= checkLeft && xPos <= (checkRight + 1)) {
				Color sampleLabelColor = getSampleLabelColor(i);
				if (sampleLabelColor == null) sampleLabelColor = getForeground();
				String label = labels[i];
				Dimension labelSize = getLabelSize(label, labelFont);
				Dimension tmpSize = getAngledLabelSize(labelSize, labelAngle);
				
				int labelY = y + 8;
				// Horizontal labels are moved down by the ascent so their top sits below the tick.
				if ((labelAngle % 180) == 0) labelY += labelFontMetrics.getMaxAscent() - 4;
				double labelX = 0;
				// Horizontal labels are centred on the sample. Angles between 90 and 180, or above
				// 270, end at the sample, and the other angles start at it.
				if ((labelAngle % 180) == 0) labelX = xPos - (tmpSize.width / 2);
				else if (((labelAngle % 360) > 90 && (labelAngle % 360) < 180) || (labelAngle % 360) > 270) labelX = xPos - tmpSize.width + (labelFontMetrics.getAscent() / 2);
				else labelX = xPos - (labelFontMetrics.getAscent() / 2);
				g.setColor(defColor);
				if (autoLabelSpacingOn) {
					// A label is drawn only if it starts right of where the last drawn label
					// ended. The first label is always drawn.
					if (label != null && label.trim().length() > 0 && (labelX > lastLabelEnd || i == 0)) {
						g.drawLine((int)Math.round(xPos), y, (int)Math.round(xPos), y + 3);
						g.setColor(sampleLabelColor);
						paintLabel(g, label, (int)Math.round(labelX), labelY, labelSize, 0, labelAngle);
						lastLabelEnd = labelX + tmpSize.width;
					}
				} else {
					if (label != null && label.trim().length() > 0) {
						g.drawLine((int)Math.round(xPos), y, (int)Math.round(xPos), y + 3);
						g.setColor(sampleLabelColor);
						paintLabel(g, label, (int)Math.round(labelX), labelY, labelSize, 0, labelAngle);
					}
				}
			}
			xPos += inc;
		}
	}

	/**
	 * Sets the label style to use. This element must be one of VALUE_LABELS_OUTSIDE_POINT, VALUE_LABELS_AT_POINT, or
	 * FLOATING.
	 *
	 * @param style the type of label to use when drawing the values on the graph.
	 */
	public void setSampleLabelStyle(int style) {
		sampleLabelStyle = style;
		hasChanged = true;
		autoRepaint();
	}

	/**
	 * Returns the sample label style. Can be VALUE_LABELS_OUTSIDE_POINT, VALUE_LABELS_AT_POINT, or FLOATING.
	 *
	 * @return the sample label style.
	 */
	public int getSampleLabelStyle() {
		return sampleLabelStyle;
	}

	/**
	 * Sets whether connecting lines between the sample values should be drawn for all the series.
	 *
	 * @param on true to draw the line, false otherwise.
	 */
	public void setSeriesLineOn(boolean on) {
		for (int i = 0; i < seriesLinesOn.length; i++) seriesLinesOn[i] = on;
		hasChanged = true;
		autoRepaint();
	}

	/**
	 * Sets whether connecting lines between the sample values should be drawn for the specified series.
	 *
	 * @param series the number of the series to set the line on or off for.
	 * @param on true to draw the line, false otherwise.
	 */
	public void setSeriesLineOn(int series, boolean on) {
		seriesLinesOn[series] = on;
		hasChanged = true;
		autoRepaint();
	}

	/**
	 * Highlights the sample at the given coordinates using the sample highlight style set in the setSampleHighlightStyle()
	 * function.
	 *
	 * @param g the graphics object to paint on.
	 * @param series the series to highlight.
	 * @param xPos contains the x position of the sample to be highlighted.
	 * @param yPos contains the y position of the sample to be highlighted.
	 * @param color the color to highlight the sample with.
	 */
	private void paintSampleHighlight(Graphics g, int series, int xPos, int yPos, Color color) {
		Shape currentClip = g.getClip();
		// The clip is widened so highlights on the graph border are not cut off by the line clip.
		// It is restored afterwards.
		g.setClip(0, 0, Short.MAX_VALUE, Short.MAX_VALUE);

		// If an image was set for the series, paint the image instead of the automatically created highlight.
		String image = getLegendImage(series);
		Dimension size = getImageSize(image);
		// A legend image with a positive size replaces the drawn shape and is centred on the
		// sample.
		if (image != null && size.width > 0 && size.height > 0) {
			Image imageIcon = (Image)images.get(image);
			if (imageIcon != null) g.drawImage(imageIcon, xPos - (size.width / 2), yPos - (size.height / 2), this);
		} else {
			// A series outside the arrays falls back to size 6 and style 0, the circle outline.
			int imageSize = 6;
			if (series >= 0 && series < sampleHighlightSize.length) imageSize = sampleHighlightSize[series];
			
			// If no image was set, use the highlight style of the series to determine the icon to paint.
			int type = SAMPLE_HIGHLIGHT_CIRCLE;
			if (series >= 0 && series < sampleHighlightStyle.length) type = sampleHighlightStyle[series];
			
			Color fillColor = getChartBackground();
			g.setColor(color);
			switch (type) {
				case SAMPLE_HIGHLIGHT_SQUARE: g.drawRect(xPos - (imageSize / 2), yPos - (imageSize / 2), imageSize, imageSize);
					break;
				case SAMPLE_HIGHLIGHT_CIRCLE: g.drawOval(xPos - (imageSize / 2), yPos - (imageSize / 2), imageSize, imageSize);
					break;
				// Filled shapes are one pixel larger because AWT outlines cover width + 1 pixels
				// and fills only width pixels, so both cover the same area.
				case SAMPLE_HIGHLIGHT_SQUARE_FILLED: g.fillRect(xPos - (imageSize / 2), yPos - (imageSize / 2), imageSize + 1, imageSize + 1);
					break;
				case SAMPLE_HIGHLIGHT_CIRCLE_FILLED: g.fillOval(xPos - (imageSize / 2), yPos - (imageSize / 2), imageSize + 1, imageSize + 1);
					break;
				case SAMPLE_HIGHLIGHT_SQUARE_OPAQUE: g.setColor(fillColor); g.fillRect(xPos - (imageSize / 2), yPos - (imageSize / 2), imageSize + 1, imageSize + 1);
													 g.setColor(color); g.drawRect(xPos - (imageSize / 2), yPos - (imageSize / 2), imageSize, imageSize);
					break;
				case SAMPLE_HIGHLIGHT_CIRCLE_OPAQUE: g.setColor(fillColor); g.fillOval(xPos - (imageSize / 2), yPos - (imageSize / 2), imageSize + 1, imageSize + 1);
													 g.setColor(color); g.drawOval(xPos - (imageSize / 2), yPos - (imageSize / 2), imageSize, imageSize);
					break;
				case SAMPLE_HIGHLIGHT_DIAMOND:
				case SAMPLE_HIGHLIGHT_DIAMOND_FILLED:
				case SAMPLE_HIGHLIGHT_DIAMOND_OPAQUE: {
					int[] xPoints = new int[4];
					// The diamond's corners are top, right, bottom and left, each half the size
					// from the centre.
					xPoints[0] = xPos; xPoints[1] = xPos + (imageSize / 2); xPoints[2] = xPos; xPoints[3] = xPos - (imageSize / 2);
					int[] yPoints = new int[4];
					yPoints[0] = yPos - (imageSize / 2); yPoints[1] = yPos; yPoints[2] = yPos + (imageSize / 2); yPoints[3] = yPos;
					if (type == SAMPLE_HIGHLIGHT_DIAMOND_OPAQUE) {
						g.setColor(fillColor);
						g.fillPolygon(xPoints, yPoints, 4);
					} else if (type == SAMPLE_HIGHLIGHT_DIAMOND_FILLED) {
						g.setColor(color);
						g.fillPolygon(xPoints, yPoints, 4);
					}
					g.setColor(color);
					g.drawPolygon(xPoints, yPoints, 4);
				}
			}
		}
		g.setClip(currentClip);
	}

	double getHighestValue(int series) {
		// With stacking on, every series uses the highest stacked sum, so all series share one
		// scale.
		if (stackedOn) return getMaxValue(-2);
		return super.getHighestValue(series);
	}

	/**
	 * Returns the maximum value for the given range. If the series are stacked and the range is below -1, the highest
	 * sum of the positive sample values of all series at one sample index is returned.
	 *
	 * @param range the range to return the maximum value for.
	 * @return the highest value (sum of sample values in stacked series).
	 */
	public double getMaxValue(int range) {
		// The positive values at each index are summed, while negative, null and NaN values are
		// ignored. The result is never below 0. For example, values 3, -2 and 5 give 8.
		if (range < -1 && stackedOn) {
			double highest = 0;
			int samples = getSampleCount();
			int series = getSeriesCount();
			for (int sample = 0; sample < samples; sample++) {
				double sum = 0;
				for (int j = 0; j < series; j++) {
					ChartSample currentSample = getSample(j, sample);
					if (currentSample != null && currentSample.value != null && !currentSample.value.isNaN()) {
						if (currentSample.value > 0) sum += currentSample.value;
					}
				}
				highest = Math.max(highest, sum);
			}
			return highest;
		}
		return super.getMaxValue(range);
	}

	/**
	 * Calculates the zero line and the 3D depth if necessary.
	 *
	 * @param graphBounds the bounds of the entire graph area.
	 * @param dataBounds the bounds of the data area (actual graph without labels, etc).
	 */
	protected void calculateChartData(Rectangle graphBounds, Rectangle dataBounds) {
		calculateZeroLines(graphBounds);
		if (is3DModeOn()) {
			if (depth3d > -1) {
				depth3dPoint.x = depth3d;
				// The y depth is stored as a negative number, so moving by the depth goes up and
				// to the right.
				depth3dPoint.y = -depth3d;
			} else {
				// The automatic depth assumes at least 20 cells. Non-stacked multi-series charts
				// divide the cells by the series count, keeping at least 4. For example, width 600
				// with 10 samples gives 20 cells of 30 px, so the depth is (38, -24). With 3
				// overlapping series it is 6 cells of 100 px, giving (125, -80).
				int samples = Math.max(getSampleCount(), 20);
				int series = getSeriesCount();
				if (series > 1 && !stackedOn) {
					samples = samples / series;
					samples = Math.max(samples, 4);
				}
				double cellWidth = (double)graphBounds.width / (double)samples;
				depth3dPoint.x = (int)Math.round(cellWidth * 1.25);
				depth3dPoint.y = (int)Math.round(-cellWidth / 1.25);
			}
		}
	}
	
	/**
	 * Paints the floating labels for the selected sample or series.
	 *
	 * @param g the graphics object to paint on.
	 * @param graphBounds the bounds of the entire graph area.
	 */
	private void paintFloatingLabels(Graphics g, Rectangle graphBounds) {
		boolean floatingLabels = isValueLabelsOn(-1) && valueLabelStyle == FLOATING;
		floatingLabels |= sampleLabelsOn && sampleLabelStyle == FLOATING;
		floatingLabels |= seriesLabelsOn;
	
		if (floatingLabels) {
			Font valueLabelFont = getFont("floatingLabelFont");
			g.setFont(valueLabelFont);
			FontMetrics fontMetrics = g.getFontMetrics();
	
			// If samples are selected, show the selected sample's series value.
			if (selectedSample >= 0 && selectedSeries >= 0) {
				ChartSample currentSample = getSample(selectedSeries, selectedSample);
				if (currentSample != null && currentSample.value != null && !currentSample.value.isNaN()) {
					String label = constructFloatingLabel(selectedSeries, selectedSample, seriesLabelsOn);
					paintFloatingLabel(g, graphBounds, selectedSeries, selectedSample, label, valueLabelFont, fontMetrics);
				}
			} else if (selectedSeries >= 0 && isFloatingOnLegendOn()) { // else if only series is selected, show series values.
				// Only the series is selected (from a legend hit), so every valid sample of it
				// gets its own label, without the series name.
				int samples = getSampleCount();
				for (int i = 0; i < samples; i++) {
					ChartSample currentSample = getSample(selectedSeries, i);
					if (currentSample != null && currentSample.value != null && !currentSample.value.isNaN()) {
						String label = constructFloatingLabel(selectedSeries, i, false);
						paintFloatingLabel(g, graphBounds, selectedSeries, i, label, valueLabelFont, fontMetrics);
					}
				}
			}
		}
	}

	/**
	 * Returns whether line for the given series is visible or not.
	 *
	 * @param series the number of the series to be checked.
	 * @return true if the series line is visible, false otherwise.
	 */
	public boolean isSeriesLineOn(int series) {
		return seriesLinesOn[series];
	}

	/**
	 * Sets whether to show the sample labels or not. The sample values can be set using the setSampleLabel() and
	 * setSampleLabels() methods.
	 *
	 * @param on true to show the sample labels, false otherwise.
	 */
	public void setSampleLabelsOn(boolean on) {
		sampleLabelsOn = on;
		hasChanged = true;
		autoRepaint();
	}

	/**
	 * Checks whether the series labels for the line chart are displayed or not. See setSeriesLabelsOn() for more
	 * information about how to activate this feature.
	 *
	 * @return true if the series labels are displayed, false otherwise.
	 */
	public boolean isSeriesLabelsOn() {
		return seriesLabelsOn;
	}

	public void setSeriesLabelsOn(boolean on) { seriesLabelsOn = on; hasChanged = true; autoRepaint(); }

	/**
	 * Sets the line width of all series.
	 *
	 * @param width the line width to be used for all series.
	 */
	public void setLineWidth(int width) {
		setLineWidth(-1, width);
	}

	/**
	 * Sets the line width of the specified series.
	 *
	 * @param series the series number for which to set the line width. Set to -1 to set all series.
	 * @param width the line width to be used for the series.
	 */
	public void setLineWidth(int series, int width) {
		// Any negative series sets all series.
		if (series >= 0 && series < lineWidth.length) {
			lineWidth[series] = width;
		} else if (series < 0) {
			for (int i = 0; i < lineWidth.length; i++) {
				lineWidth[i] = width;
			}
		}
		hasChanged = true;
		autoRepaint();
	}

	/**
	 * Returns the line width of the first series.
	 *
	 * @return the line width of the first series.
	 */
	public int getLineWidth() {
		return getLineWidth(0);
	}

	/**
	 * Returns the line width of the specified series.
	 *
	 * @param series the series number for which to return the line width.
	 * @return the series' line width.
	 */
	public int getLineWidth(int series) {
		if (series >= 0 && series < lineWidth.length) return lineWidth[series];
		// An out-of-range series falls back to the width of series 0.
		return lineWidth[0];
	}

	/**
	 * Sets the label style to use. This element must be one of VALUE_LABELS_OUTSIDE_POINT, VALUE_LABELS_AT_POINT, or
	 * FLOATING.
	 *
	 * @param style the type of label to use when drawing the values on the graph.
	 */
	public void setValueLabelStyle(int style) {
		valueLabelStyle = style;
		hasChanged = true;
		autoRepaint();
	}

	/**
	 * Returns the value label style. Can be VALUE_LABELS_OUTSIDE_POINT, VALUE_LABELS_AT_POINT, or FLOATING.
	 *
	 * @return the value label style.
	 */
	public int getValueLabelStyle() {
		return valueLabelStyle;
	}

	/**
	 * Returns whether the specified sample is highlighted or not.
	 *
	 * @param series the series for which to check the sample highlight.
	 * @param sample the index of the sample for which to check the highlight.
	 * @return true if the speficied sample is highlighted, false otherwise.
	 */
	public boolean isSampleHighlightOn(int series, int sample) {
		try {
			return sampleHighlightOn[series][sample];
		} catch (IndexOutOfBoundsException e) {
			throw new IllegalArgumentException("Invalid series or index: " + series + ", " + sample);
		}
	}

	/**
	 * Checks whether the specified coordinates represent any of the samples or series in the chart.
	 *
	 * @param p the point with the X/Y coordinates to be checked for sample or series.
	 * @return the selected sample, or null if no sample/series is selected, or if invalid coordinates were input.
	 */
	public ChartSample checkSelection(Point p) {
		if (p == null) return null;
		ChartSample sample = null;

		// Check legend first for label selection.
		if (isLegendOn() && legendBounds != null) {
			for (int i = 0; i < legendBounds.length; i++) {
				if (legendBounds[i] != null && legendBounds[i].contains(p)) {
					// A legend hit returns a sample with index -1 and only the series set. This
					// makes paintFloatingLabels show all values of that series instead of a single
					// sample.
					sample = new ChartSample(-1);
					sample.setSeries(i);
					break;
				}
			}
		}
		
		// Else check each sample's coordinates to find sample.
		if (sample == null && samplePosition != null) {
			// A sample is hit within 3 px in each direction, a 7 x 7 px square. Series are checked
			// from 0 upward, so on overlapping points the lower series wins.
			int maxDiff = 3;
			for (int j = 0; j < samplePosition.length; j++) {
				Point[] position = samplePosition[j];
				if (position == null) continue;
				for (int i = 0; i < position.length; i++) {
					if (position[i] != null) {
						Point tempPoint = new Point(position[i]);
						// The 3D shift mirrors the one paintLine applies, because the stored
						// positions are taken before that shift.
						if (is3DModeOn()) {
							tempPoint.x = tempPoint.x - depth3dPoint.x;
							if (!stackedOn) {
								double temp = (double)depth3dPoint.x / (double)getSeriesCount();
								temp = (int)Math.round(temp * (double)j);
								tempPoint.x += temp;
							}
						}
						boolean within = p.x >= (tempPoint.x - maxDiff) && p.x <= (tempPoint.x + maxDiff);
						within &= p.y >= (tempPoint.y - maxDiff) && p.y <= (tempPoint.y + maxDiff);
						if (within) {
							return getSample(j, i);
						}
					}
				}
			}
		}
		return sample;
	}

	/**
	 * Paints the sample data of the chart.
	 *
	 * @param g the graphics object to paint on.
	 * @param graphBounds the bounds of the entire graph area.
	 * @param dataBounds the bounds of the data area (actual graph without labels, etc).
	 */
	protected void renderData(Graphics g, Rectangle graphBounds, Rectangle dataBounds) {
		paintLines(g, graphBounds, dataBounds);
	}

	/**
	 * Resets all settings and values of the object to the default values used in the constructor.
	 */
	public void reset() {
		super.reset();
		valueLabelStyle = VALUE_LABELS_OUTSIDE_POINT;
		autoLabelSpacingOn = false;
		multiSeriesOn = true;
		selectedSample = -1;
		selectedSeries = -1;
		hasChanged = true;
	}

	/**
	 * Sets the colors for the samples to be used for all series. If null is passed, the default colors are used,
	 * with the third color replaced. You can always overwrite a specific color using setSampleColor().
	 *
	 * @param color the array of colors.
	 */
	public void setSampleColors(Color[] color) {
		super.setSampleColors(color);
		if (color == null) setSampleColor(2, new Color(132, 255, 198));
		hasChanged = true;
		autoRepaint();
	}

	/** Creates a new LineChart instance. You can set other data later by using the set methods. */
	public LineChart() {
		this(1, 5, 100);
	}

	/**
	 * Creates a new LineChart instance with the specified number of series and samples. You can set the upper range to limit
	 * the graph size. By default, the range starts with 0 on the bottom, but it can be changed using the setLowerRange()
	 * method. You can also set other data later by using the set methods.
	 *
	 * @param series the number of series.
	 * @param samples the number of samples.
	 * @param upperRange the largest number to be used for the y axis on the upper range.
	 */
	public LineChart(int series, int samples, double upperRange) {
		this(series, samples, upperRange, 0);
	}

	/**
	 * Creates a new LineChart instance with the specified number of series and values. You can set the upper and lower range
	 * to limit the graph size. You can also set other data later by using the set methods.
	 *
	 * @param series the number of series.
	 * @param samples the number of sample values.
	 * @param upperRange the largest number to be used for the y axis on the upper range.
	 * @param lowerRange the smallest number to be used for the y axis on the lower range.
	 */
	public LineChart(int series, int samples, double upperRange, double lowerRange) {
		super(samples);
		chartType = "line";
		multiSeriesOn = true;
		sampleHighlightOn = new boolean[series][samples];
		sampleHighlightStyle = new int[series];
		sampleHighlightSize = new int[series];
		seriesLinesOn = new boolean[series];
		lineWidth = new int[series];
		for (int i = 0; i < sampleHighlightSize.length; i++) {
			sampleHighlightSize[i] = 6;
			seriesLinesOn[i] = true;
			lineWidth[i] = 2;
		}
		connectedLinesOn = new boolean[series];
		samplePosition = new Point[series][samples];
		for (int i = 0; i < samplePosition.length; i++) {
			for (int j = 0; j < samplePosition[i].length; j++) {
				samplePosition[i][j] = new Point();
			}
		}
		mousePosition = new Point();
		// Automatic repaint is held off while the setters below run, then turned on once setup is
		// complete.
		setAutomaticRepaintOn(false);
		setSeriesCount(series);
		setRange(0, upperRange);
		setLowerRange(0, lowerRange);
		// Passing null gives the default colours with the third replaced.
		setSampleColors(null);
		setAutomaticRepaintOn(true);
		// -1 means nothing is selected.
		selectedSample = -1;
		selectedSeries = -1;
		lastSelectedLine = -1;
	}

	/**
	 * Paints a series' line and highlights samples (if selected). 
	 * 
	 * @param g the graphics object to paint on.
	 * @param series the series to be painted.
	 * @param graphBounds the bounds of the entire graph area.
	 * @param dataBounds the bounds of the data area (actual graph without labels, etc).
	 * @param color the color to use to paint the series.
	 * @param selected indicates whether to paint the series as selected (= highlighted) or not.
	 */
	private void paintLine(Graphics g, int series, Rectangle graphBounds, Rectangle dataBounds, Color color, boolean selected) {
		int seriesCount = getSeriesCount();
		if (series < 0 || series >= seriesCount) throw new IllegalArgumentException("Invalid series: " + series);
		
		// If this line is highlighted, save the current line as the last line to be highlighted.
		// This line will be painted over the other series line on top.
		if (selected) 
			lastSelectedLine = series;

		ChartSample[] samples = getSamples(series);
		if (samples == null || samples.length == 0) return;

		double inc = dataBounds.width;
		// The step spreads the samples over width - 1 pixels starting at x + 1, so the last sample
		// lands on the right edge. For example, width 401 and 5 samples give 100 px per step, with
		// samples at x + 1 through x + 401.
		if ((samples.length - 1) > 0) inc = (double)(dataBounds.width - 1) / (double)(samples.length - 1);

		// Update color if this is a stacked or selected series to give it a darker tint
		Color lineColor = color;
		if (stackedOn || selected) {
			lineColor = color.darker();
		}

		boolean threeDMode = is3DModeOn();
		Graphics plotter = g;
		// In 3D mode the clip extends left by the depth and down by -depth3dPoint.y, which is
		// positive because the y depth is stored as a negative number.
		if (threeDMode) {
			plotter.setClip(graphBounds.x - depth3dPoint.x + 1, graphBounds.y + 1, graphBounds.width + depth3dPoint.x - 1, graphBounds.height - depth3dPoint.y - 1);
		} else {
			plotter.setClip(graphBounds.x + 1, graphBounds.y, graphBounds.width - 1, graphBounds.height + 1);
		}
		
		// Paint the series, one sample at a time
		double xPos = dataBounds.x + 1;
		int[] xPoints = new int[4];
		int[] yPoints = new int[4];
		// No segment is drawn until a valid sample has been seen, even with connected lines on.
		// Leading missing samples therefore never produce a line from the initial start point.
		boolean first = false;
		double startX = xPos;
		double startY = calculateYPos(series, 0, dataBounds);
		// Each pass handles the segment from sample i to sample i + 1, so a series of n samples
		// has n - 1 segments. A single sample draws no line and only gets its highlight and stored
		// position below.
		for (int i = 0; i < (samples.length - 1); i++) {
			boolean first2DLine = samples[i] != null && samples[i].value != null && !samples[i].value.isNaN();
			boolean second2DLine = samples[i + 1] != null && samples[i + 1].value != null && !samples[i + 1].value.isNaN();
			// The last valid sample is remembered as the anchor for connected lines. A gap of
			// missing samples is then bridged by one segment from this anchor to the next valid
			// sample.
			if (first2DLine) {
				startX = xPos;
				startY = calculateYPos(series, i, dataBounds);
				first = true;
			}
			boolean draw2DLines = first2DLine && second2DLine;
			
			// If the current sample is missing, the line is still drawn from the last valid sample
			// when connected lines are set for the series.
			draw2DLines |= second2DLine && connectedLinesOn[series];
			if (draw2DLines && first) {
				// With connected lines the segment starts at the remembered valid sample, which
				// may lie several steps to the left. Without them it starts at the current sample,
				// which the checks above require to be valid.
				if (connectedLinesOn[series]) {
					xPoints[0] = (int)startX;
					yPoints[0] = (int)startY;
				} else {
					xPoints[0] = (int)xPos;
					yPoints[0] = calculateYPos(series, i, dataBounds);
				}
				xPoints[1] = (int)(xPos + inc);
				yPoints[1] = calculateYPos(series, i + 1, dataBounds);
				if (threeDMode) {
					// When in 3D mode, adjust the points to fit into the graph, otherwise, shift the line to the right
					// depending on the position of the series to make all series' lines visible.
					xPoints[0] = xPoints[0] - depth3dPoint.x;
					xPoints[1] = xPoints[1] - depth3dPoint.x;
					xPoints[2] = xPoints[2] - depth3dPoint.x;
					xPoints[3] = xPoints[3] - depth3dPoint.x;
					if (!stackedOn) {
						double temp = (double)depth3dPoint.x / (double)seriesCount;
						// Non-stacked series are shifted right by their share of the depth. For
						// example, a depth of 20 with 4 series moves series 2 right by round(5 *
						// 2) = 10 px, so every series' line stays visible.
						temp = (int)Math.round(temp * (double)series);
						xPoints[0] += temp;
						xPoints[1] += temp;
						xPoints[2] += temp;
						xPoints[3] += temp;
					}
				}
				// In stacked mode points 2 and 3 trace the top of the series below, so the polygon
				// fills the band between the two series. For the bottom series, series - 1 is -1,
				// and calculateYPos then uses a value of 0.
				if (stackedOn) { // need to adjust points to match the previous series' points
					xPoints[2] = xPoints[1];
					yPoints[2] = calculateYPos(series - 1, i + 1, dataBounds);
					xPoints[3] = xPoints[0];
					yPoints[3] = calculateYPos(series - 1, i, dataBounds);
				}
	
				// Check whether the segment lies horizontally within the graph area.
				boolean sampleVisible = false;
				// In 3D mode the points were shifted left by the depth, so the left bound is
				// widened by twice the depth to avoid dropping segments that are still partly
				// visible.
				int checkLeft = graphBounds.x - (threeDMode ? depth3dPoint.x * 2 : 0);
				int checkRight = graphBounds.x + graphBounds.width;
				sampleVisible |= xPoints[0] >= checkLeft && xPoints[0] <= checkRight;
				sampleVisible |= xPoints[1] >= checkLeft && xPoints[1] <= checkRight;
				// A segment whose ends lie on both sides of the visible area counts as visible,
				// even though neither end is inside it.
				sampleVisible |= xPoints[0] <= checkLeft && xPoints[1] >= checkRight;
				if (sampleVisible) {
					// Limit the points to a range the graphics object can handle.
					xPoints[0] = Math.max(xPoints[0], -10000);
					xPoints[1] = Math.max(xPoints[1], -10000);
					xPoints[0] = Math.min(xPoints[0], 10000 + 1000);
					xPoints[1] = Math.min(xPoints[1], 10000 + 1000);
					yPoints[0] = Math.max(yPoints[0], -10000);
					yPoints[1] = Math.max(yPoints[1], -10000);
					yPoints[0] = Math.min(yPoints[0], 10000 + 1000);
					yPoints[1] = Math.min(yPoints[1], 10000 + 1000);
	
					if (seriesLinesOn[series]) {
						// If three-D mode is set, draw the three-D line. If stacked lines are used, the front face is only
						// drawn for the top series and the back face only after the last visible sample.
						if (threeDMode && stackedOn) {
							// In stacked 3D mode the front face is drawn only for the top series,
							// because the lower faces would lie under the next band. The back face
							// is drawn on the last segment of the series.
							boolean drawFront = series == (seriesCount - 1);
							boolean drawBack = i == (samples.length - 2);
	
							if (i < (samples.length - 2)) {
								// A missing sample two steps ahead ends the visible run, so the
								// back face closes the run at this segment.
								drawBack |= samples[i + 2] == null || samples[i + 2].value == null || samples[i + 2].value.isNaN();
								// Don't draw the back face if the line continues across the missing sample.
								drawBack &= !connectedLinesOn[series];
							}
							paint3DLine(plotter, xPoints[0], yPoints[0], xPoints[1], yPoints[1], yPoints[2], lineColor, drawFront, drawBack);
						} else if (threeDMode) {
							// Overlapping 3D lines always get their front face and never a back
							// face.
							paint3DLine(plotter, xPoints[0], yPoints[0], xPoints[1], yPoints[1], yPoints[2], lineColor, true, false);
						}
					}
					
					// If stacked mode is used, draw polygons instead of just a line.
					if (stackedOn && seriesLinesOn[series]) {
						// The band is filled first, then a darker vertical edge is drawn from
						// point 1 down to point 2 at the right end of the segment.
						plotter.setColor(selected ? color.darker() : color);
						plotter.fillPolygon(xPoints, yPoints, 4);
						plotter.setColor(color.darker());
						plotter.drawLine(xPoints[1], yPoints[1], xPoints[2], yPoints[2]);
					}
					plotter.setColor(color);
					// The outline is darkened once in 3D or stacked mode and twice when both are
					// on, so it stands out from the filled faces.
					if (threeDMode && stackedOn) plotter.setColor(color.darker().darker());
					else if (threeDMode || stackedOn) plotter.setColor(color.darker());
	
					if (seriesLinesOn[series] || selected) {
						plotter.drawLine(xPoints[0], yPoints[0], xPoints[1], yPoints[1]);
						if (!threeDMode && !stackedOn && lineWidth[series] > 1 && (seriesLinesOn[series] || selected)) {
							// Approximate using multiple lines.
							double slope = 0;
							if (xPoints[1] - xPoints[0] != 0) slope = Math.abs((double)(yPoints[1] - yPoints[0]) / (double)(xPoints[1] - xPoints[0]));
							int direction = 1;
							// Extra strokes are offset alternately: w = 2 gives +1, w = 3 gives
							// -1, w = 4 gives +2, w = 5 gives -2. A width of 4 therefore covers
							// offsets 0, +1, -1 and +2. Flat segments (slope up to 1) are offset
							// vertically and steep ones horizontally, so the added strokes thicken
							// the line instead of running along it.
							for (int w = 2; w <= lineWidth[series]; w++) {
								int temp = (w / 2) * direction;
								if (slope <= 1) plotter.drawLine(xPoints[0], yPoints[0] + temp, xPoints[1], yPoints[1] + temp);
								else plotter.drawLine(xPoints[0] - temp, yPoints[0], xPoints[1] - temp, yPoints[1]);
								direction = -direction;
							}
						}
					}
					
					// Draw a thick line at the current line if applicable (highlighted).
					if (selected && seriesLinesOn[series] && !threeDMode && !stackedOn) {
						double slope = 0;
						int yCompensate = 0;
						int xCompensate = 0;
						if (xPoints[1] - xPoints[0] != 0) slope = Math.abs((double)(yPoints[1] - yPoints[0]) / (double)(xPoints[1] - xPoints[0]));
						// The shadow line lies just beyond the widest extra stroke. For example, a
						// width of 2 gives an offset of 1 + 1 = 2 px.
						if (slope <= 1) yCompensate = 1 + (lineWidth[series] / 2); else xCompensate = 1 + (lineWidth[series] / 2);
						plotter.setColor(color.darker().darker());
						if (slope <= 1) plotter.drawLine(xPoints[0], yPoints[0] + yCompensate, xPoints[1], yPoints[1] + yCompensate);
						else plotter.drawLine(xPoints[0] - xCompensate, yPoints[0], xPoints[1] - xCompensate, yPoints[1]);
					}
				}
			}
			xPos = xPos + inc;
		}
		// Draw series highlight over the lines and polygons generated above.
		if (!threeDMode) {
			xPos = dataBounds.x + 1;
			for (int i = 0; i < samples.length; i++) {
				ChartSample sample = samples[i];
				if (sample != null && sample.value != null && !sample.value.isNaN()) {
					if (sampleHighlightOn[series][i]) {
						int yPos = calculateYPos(series, i, dataBounds);
						boolean sampleVisible = yPos >= graphBounds.y && yPos <= (graphBounds.y + graphBounds.height);
						sampleVisible &= xPos >= graphBounds.x && xPos <= (graphBounds.x + graphBounds.width + 1);
						if (sampleVisible) {
							paintSampleHighlight(g, series, (int)Math.round(xPos), yPos, color);
						}
					}
				}
				xPos += inc;
			}
		}

		// Save sample coordinates so they can be checked for mouse selection
		xPos = dataBounds.x + 1;
		for (int i = 0; i < samples.length; i++) {
			int yPos = calculateYPos(series, i, dataBounds);
			
			// The position matrix is rebuilt in checkDataIntegrity and may differ in size from the
			// current sample array, so every index is checked before the write.
			if (samplePosition != null && series < samplePosition.length && samplePosition[series] != null && i < samplePosition[series].length && samplePosition[series][i] != null) {
				samplePosition[series][i].x = (int)Math.round(xPos);
				samplePosition[series][i].y = Math.round(yPos);
			}
			xPos += inc;
		}
		// plotter is the same object as g, so the clip set above would otherwise stay on g for
		// later series, labels and overlays.
		g.setClip(0, 0, Short.MAX_VALUE, Short.MAX_VALUE);

	}

	/**
	 * Checks whether overlapping sample labels are automatically skipped or not. See setAutoLabelSpacingOn() for more
	 * information about how to activate this feature.
	 *
	 * @return true if automatic sample label spacing is enabled, false otherwise.
	 */
	public boolean isAutoLabelSpacingOn() {
		return autoLabelSpacingOn;
	}

	/**
	 * Checks whether the series should be stacked on top of each other or not. If false, the series are overlapping, if true,
	 * they are stacked.
	 *
	 * @return true if the series are stacked on top of each other, false otherwise.
	 */
	public boolean isStackedOn() {
		return stackedOn;
	}
	
	/**
	 * Returns whether the specified series has connecting lines between samples.
	 * 
	 * @param series the series to be checked for connected lines, or -1 to check whether any series has them.
	 * @return true if the series has connecting lines, false otherwise or if the series number is invalid.
	 */
	public boolean isConnectedLinesOn(int series) {
		if (series >= 0 && series < connectedLinesOn.length)
			return connectedLinesOn[series];
		else if (series == -1) {
			boolean connected = false;
			for (int i = 0; i < connectedLinesOn.length; i++)
				if (connectedLinesOn[i])
					connected = true;
			return connected;
		}
		return false;
	}

	/**
	 * Loads the image from the image name with given series number. Series numbers from 0 to 999 are accepted. The
	 * image name should include the extension (gif, jpg, etc) and path relative to the current application/applet.
	 * The image will be used as a highlight for the samples of the series. Note that the sample highlight setting
	 * will be overwritten if an image was set for the series.
	 *
	 * @param series the series of the sample number to set the highlight image for.
	 * @param image the name of the image.
	 */
	public void setLegendImage(int series, String image) {
		// Series outside 0..999 are ignored.
		if (series < 0 || series >= 1000) return;
		super.setLegendImage(series, image);
		// The image array grows to series + 1 and keeps its entries. For example, setting series 4
		// on an array of length 2 yields length 5.
		if (highlightImages == null) highlightImages = new String[series + 1];
		if (series >= highlightImages.length) {
			String[] tempArray = new String[series + 1];
			System.arraycopy(highlightImages, 0, tempArray, 0, highlightImages.length);
			highlightImages = tempArray;
		}
		highlightImages[series] = image;
		hasChanged = true;
		autoRepaint();
	}

	/**
	 * Constructs a label for the sample to be used on a floating label.
	 *
	 * @param series the series for which to construct the label.
	 * @param sample the index of the sample for which to construct the label.
	 * @param seriesName indicates if the series name should be part of the label.
	 * @return a floating label String text.
	 */
	private String constructFloatingLabel(int series, int sample, boolean seriesName) {
		// Out-of-range indices give an empty label.
		if (series < 0 || series >= getSeriesCount()) return "";
		if (sample < 0 || sample >= getSampleCount()) return "";
		String label = "";
		if (seriesName) {
			String seriesLabel = getSeriesLabel(series);
			if (seriesLabel != null) {
				label += seriesLabel;
				// A series label ending in a line break already separates itself, so no " : " is
				// added. The value is then appended directly on the next line.
				if (!seriesLabel.endsWith("\n")) {
					if (sampleLabelsOn && sampleLabelStyle == FLOATING && getSampleLabel(sample) != null) label += " : ";
				}
			}
		}
		if (sampleLabelsOn && sampleLabelStyle == FLOATING && getSampleLabel(sample) != null) label += getSampleLabel(sample);
		if (isValueLabelsOn() && valueLabelStyle == FLOATING) {
			// A per-series prefix or postfix, keyed by the series number, overrides the general
			// one.
			String valuePrefix = getLabel("valueLabelPrefix_" + series);
			if (valuePrefix == null) valuePrefix = getLabel("valueLabelPrefix");
			String valuePostfix = getLabel("valueLabelPostfix_" + series);
			if (valuePostfix == null) valuePostfix = getLabel("valueLabelPostfix");

			// For example, series "Sales" with sample label "Q1" and prefix "$" gives "Sales : Q1
			// : $" followed by the formatted value. With no other text, the formatted value stands
			// alone.
			if (label.length() > 0) {
				String value = formatNumber(getSampleValue(series, sample), getSampleDecimalCount(series));
				if (valuePrefix != null) value = valuePrefix + value;
				if (valuePostfix != null) value = value + valuePostfix;
				if (label.endsWith("\n")) label += value;
				else label += " : " + value;
			} else {
				label = formatNumber(getSampleValue(series, sample), getSampleDecimalCount(series));
				if (valuePrefix != null) label = valuePrefix + label;
				if (valuePostfix != null) label = label + valuePostfix;
			}
		}
		return label;
	}

	/** Returns the y pixel position of the given sample, summing up the lower series if the series are stacked. */
	private int calculateYPos(int series, int sample, Rectangle dataBounds) {
		double value = 0;
		// Stacked series are drawn at the sum of their own value and all lower series at that
		// sample.
		if (series >= 0 && stackedOn) {
			for (int i = 0; i <= series; i++) {
				value += getSampleValue(i, sample);
			}
		} else if (series >= 0) {
			value = getSampleValue(series, sample);
		}
		
		int range = getSeriesRange(series);
		double calculation = 0.0;
		if (currentUpperRange[range] - currentLowerRange[range] != 0) {
			calculation = (value - currentLowerRange[range]) / (currentUpperRange[range] - currentLowerRange[range]);
		}
		// The value is mapped linearly between the current lower and upper range. For example,
		// range 0..100, data y = 10 and height 200 map 25 to 10 + 200 - 50 = 160. A zero span maps
		// every value to the bottom edge.
		int result = dataBounds.y + dataBounds.height - (int)(calculation * dataBounds.height);
		boolean threeDMode = is3DModeOn();
		// depth3dPoint.y is negative, so subtracting it moves the point down by the depth.
		// Non-stacked series then move back up by their share. For example, a y depth of -20 with
		// 4 series raises series 1 by 5 px.
		if (threeDMode && stackedOn) {
			result -= depth3dPoint.y;
		} else if (threeDMode) {
			result -= depth3dPoint.y;
			double temp = (double)depth3dPoint.y / (double)getSeriesCount() * (double)series;
			result += (int)Math.round(temp);
		}
		return result;
	}

	/**
	 * Draws the values of the samples above the lines of the series.
	 *
	 * @param g the graphics object to paint on.
	 * @param graphBounds the bounds of the entire graph area.
	 * @param dataBounds the bounds of the data area (actual graph without labels, etc).
	 * @param series the series number to paint.
	 * @param stacked true to paint the sum of all series for each sample.
	 */
	private void paintValueLabels(Graphics g, Rectangle graphBounds, Rectangle dataBounds, int series, boolean stacked) {
		if (valueLabelStyle == FLOATING) return;
		Font valueLabelFont = getFont("valueLabelFont");
		g.setFont(valueLabelFont);
		FontMetrics metrics = g.getFontMetrics();
		int halfHeight = metrics.getAscent();
		int decimals = getSampleDecimalCount(series);

		int samples = getSampleCount();
		int seriesCount = getSeriesCount();
		int labelAngle = getLabelAngle("valueLabelAngle");
		double xPos = dataBounds.x;
		double incX = dataBounds.width;
		if (samples > 2) incX = (double)dataBounds.width / (double)(samples - 1);
		boolean is3DMode = is3DModeOn();
		if (is3DMode) {
			xPos = xPos - depth3dPoint.x;
			double temp = (double)depth3dPoint.x / (double)seriesCount * (double)series;
			xPos += temp;
		}

		g.setColor(getChartForeground());
		String valuePrefix = getLabel("valueLabelPrefix_" + series);
		if (valuePrefix == null) valuePrefix = getLabel("valueLabelPrefix");
		String valuePostfix = getLabel("valueLabelPostfix_" + series);
		if (valuePostfix == null) valuePostfix = getLabel("valueLabelPostfix");

		ChartSample[] sample = getSamples(series);
		for (int i = 0; i < sample.length; i++) {
			// In stacked mode an index is labelled when any series has a valid value there, even
			// if this series is missing it.
			if (stacked || (sample[i] != null && sample[i].value != null && !sample[i].value.isNaN())) {
				double val = 0;
				if (stacked) {
					// If stacking labels, first check if a valid value is contained, then compute the sum for all series.
					boolean validValue = false;
					// All valid values are summed, negatives included. An index with no valid
					// value in any series gets no label.
					for (int j = 0; j < seriesCount; j++) {
						ChartSample sample2 = getSample(j, i);
						if (sample2 != null && sample2.value != null && !sample2.value.isNaN()) {
							val += sample2.value;
							validValue = true;
						}
					}
					if (!validValue) {
						xPos += incX;
						continue;
					}
				} else {
					val = sample[i].getFloatValue();
				}

				String value = formatNumber(val, decimals);
				if (valuePrefix != null) value = valuePrefix + value;
				if (valuePostfix != null) value = value + valuePostfix;
				Dimension labelSize = getLabelSize(value, valueLabelFont);
				Dimension tempSize = getAngledLabelSize(labelSize, labelAngle);
				// The label is centred on the sample. Outside-point labels are then kept within
				// the data area on the left and the graph area on the right.
				int x = (int)Math.round(xPos - (tempSize.width / 2)) + 1;
				if (valueLabelStyle == VALUE_LABELS_OUTSIDE_POINT) {
					if (is3DMode) x = Math.max(dataBounds.x - depth3dPoint.x + 2, x);
					else x = Math.max(dataBounds.x + 2, x);
					x = Math.min(x, graphBounds.x + graphBounds.width - tempSize.width - 1);
				}

 				// Angles between 90 and 180, or above 270, anchor the rotated text at the sample
 				// x.
 				if (((labelAngle % 360) > 90 && (labelAngle % 360) < 180) || (labelAngle % 360) > 270) x = (int)(xPos - (metrics.getAscent() / 2));
				int y2 = calculateYPos(series, i, dataBounds) - 1;
				int y = y2;
				// y2 is one pixel above the point. Rotated labels are raised by their own height
				// so they end above it.
				if ((labelAngle % 180) != 0) y = y2 - (tempSize.height + 1);
				if (valueLabelStyle == VALUE_LABELS_AT_POINT) {
					if ((labelAngle % 180) == 0) y = y + halfHeight / 2;
					else y = y2 - (tempSize.height / 2);
				} else if (!stackedOn) {
					// The incoming and outgoing slopes decide which side of the line the label
					// goes. For example, values 5, 2, 6 give slope1 = -3 / inc and slope2 = 4 /
					// inc, so the label goes below the point, where the line is not. At either end
					// the missing neighbour counts as the same value, which gives a slope of 0.
					double val1 = i > 0 && sample[i - 1] != null ? sample[i - 1].getFloatValue() : val;
					double val2 = i < (sample.length - 1) && sample[i + 1] != null ? sample[i + 1].getFloatValue() : val;
					double slope1 = (val - val1) / incX;
					double slope2 = (val2 - val) / incX;
					if (slope1 < slope2) {
						if ((labelAngle % 180) == 0) y += halfHeight;
						else y += tempSize.height + 4;
						if (((labelAngle % 360) > 90 && (labelAngle % 360) < 180) || (labelAngle % 360) > 270) x = (int)(xPos - (tempSize.width / 1) + (metrics.getAscent() / 2));
					} else if (is3DMode) {
						double temp = (double)depth3dPoint.x / (double)seriesCount;
						x = (int)(x + temp);
						temp = (double)depth3dPoint.y / (double)seriesCount;
						y = (int)(y + temp);
					}

					try {
						boolean highlight = sampleHighlightOn[series][i];
						int size2 = sampleHighlightSize[series];
						// A highlighted sample pushes the label a further half highlight size away
						// from the point.
						if (highlight && slope1 < slope2) y += size2 / 2;
						else if (highlight) y -= size2 / 2;
					} catch (IndexOutOfBoundsException e) {
						// An index outside the highlight arrays is printed to standard output, and
						// the label is still painted without the highlight offset.
						System.out.println("Internal error with value labels");
						e.printStackTrace();
					}
				}
				// The visibility test uses the sample point rather than the label box, with a
				// small tolerance of 2 to 4 px.
				boolean visible = true;
				if (is3DMode) {
					if (y2 <= y) {
						visible = y2 >= (graphBounds.y - 2) && y2 <= (graphBounds.y + graphBounds.height + 2 - depth3dPoint.y) && xPos >= (graphBounds.x - 2 - depth3dPoint.x) && xPos <= (graphBounds.x + graphBounds.width + 2);
					} else {
						double temp = (double)depth3dPoint.x / (double)seriesCount;
						double temp2 = (double)depth3dPoint.y / (double)seriesCount;
						visible = y2 >= (graphBounds.y - temp2 - 2.0) && y2 <= (graphBounds.y + graphBounds.height - depth3dPoint.y - temp2);
						visible &= xPos >= (graphBounds.x - depth3dPoint.x -temp - 2.0) && xPos <= (graphBounds.x + graphBounds.width - temp + 2.0);
					}
				} else {
					visible = y2 >= (graphBounds.y - 2) && y2 <= (graphBounds.y + graphBounds.height + 2) && xPos >= (graphBounds.x - 4) && xPos <= (graphBounds.x + graphBounds.width + 2);
				}
				if (visible) paintLabel(g, value, x, y, labelSize, 0, labelAngle);
			}
			xPos += incX;
		}
	}

	public void render(Graphics g) {
		// Servlet mode paints directly without a back buffer.
		render(g, !isServletModeOn());
	}

	void render(Graphics g, boolean useOffscreen) {
		Dimension size = getSize();
		Rectangle graphBounds = getGraphBounds();
		Rectangle dataBounds = getDataBounds(graphBounds);
		calculateChartData(graphBounds, dataBounds);
		for (int i = 0; i < overlayCharts.size(); i++) {
			Chart tempChart = (Chart)overlayCharts.elementAt(i);
			if (tempChart == null) continue;
			Rectangle overlayGraphBounds = new Rectangle(graphBounds);
			Rectangle overlayDataBounds = new Rectangle(dataBounds);
			if (is3DModeOn()) {
				overlayGraphBounds.x -= depth3dPoint.x;
				overlayGraphBounds.y -= depth3dPoint.y;
				overlayDataBounds.x -= depth3dPoint.x;
				overlayDataBounds.y -= depth3dPoint.y;
			}
			tempChart.calculateChartData(overlayGraphBounds, overlayDataBounds);
		}
		
		// The back buffer is created lazily at a size of at least 1 x 1. A new buffer forces a
		// full redraw.
		if (useOffscreen && offscreen == null) {
			offscreen = createImage(Math.max(1, size.width), Math.max(1, size.height));
			hasChanged = true;
		}
		// When painting to the back buffer and nothing has changed, the cached image is simply
		// drawn again below.
		if (!useOffscreen || hasChanged || offscreen == null) {
			// If not using offscreen paint, paint on the graphics object. If using offscreen, paint to the offscreen
			// image, which is drawn onto the graphics object afterwards.
			if (externalGraphicsOn || useOffscreen) {
				// External graphics are used as set, while the back buffer gets a new graphics
				// context each time, which is disposed at the end.
				if (!externalGraphicsOn && offscreen != null) og = offscreen.getGraphics();
				og.setColor(getBackground());
				og.fillRect(0, 0, size.width, size.height);
			} else if (!useOffscreen) {
				og = g;
			}
			// The order sets the stacking: grid, title, sample labels, legend, data, overlay
			// charts, then the 3D edges on top.
			paintGrid(og, graphBounds);
			paintTitle(og, size);
			if (sampleLabelsOn && sampleLabelStyle != FLOATING) paintSampleLabels(og, graphBounds, dataBounds);
			if (isLegendOn()) paintLegend(og, graphBounds, getLegendLabels());
			renderData(og, graphBounds, dataBounds);
			for (int i = 0; i < overlayCharts.size(); i++) {
				Chart tempChart = (Chart)overlayCharts.elementAt(i);
				if (tempChart == null || !isOverlayChartOn(i)) continue;
				Rectangle overlayGraphBounds = new Rectangle(graphBounds);
				Rectangle overlayDataBounds = new Rectangle(dataBounds);
				overlayGraphBounds.x -= depth3dPoint.x;
				overlayGraphBounds.y -= depth3dPoint.y;
				overlayDataBounds.x -= depth3dPoint.x;
				overlayDataBounds.y -= depth3dPoint.y;
				// Only line and pie overlays receive the depth-shifted bounds. Other chart types
				// draw into the unshifted bounds.
				if (!(tempChart instanceof LineChart) && !(tempChart instanceof PieChart)) tempChart.renderData(og, graphBounds, dataBounds);
				else tempChart.renderData(og, overlayGraphBounds, overlayDataBounds);
			}
			if (is3DModeOn()) {
				// Zero dividers are drawn from the last range to the first, so range 0 ends up on
				// top.
				for (int i = rangeOn.length - 1; i >= 0; i--) {
					paint3DZeroDivider(og, graphBounds, i);
				}
				if (isRangeOn(1)) paint3DEdges(og, graphBounds);
			}
			// Only a context created here is disposed. External graphics and g belong to the
			// caller.
			if (!externalGraphicsOn && og != g) og.dispose();
			hasChanged = false;
		}
		if (useOffscreen || externalGraphicsOn) { // paint the backbuffer onto the real graphics object
			if (offscreen != null) g.drawImage(offscreen, 0, 0, this);
		}

		// Paint floating labels after chart is rendered so they're always right on top.
		paintFloatingLabels(g, graphBounds);
	}

	/**
	 * Renders all series in usual or stacked modes, followed by the value labels.
	 *
	 * @param g the graphics object to paint on.
	 * @param graphBounds the bounds of the entire graph area.
	 * @param dataBounds the bounds of the data area (actual graph without labels, etc).
	 */
	private void paintLines(Graphics g, Rectangle graphBounds, Rectangle dataBounds) {
		int seriesCount = getSeriesCount();
		if (seriesCount <= 0) return; // No samples/series to paint
		
		// Higher-indexed series are painted first, so lower series lie on top.
		for (int i = seriesCount - 1; i >= 0; i--) {
			int range = getSeriesRange(i);
			// A range with equal upper and lower bounds has nothing to scale, so its series are
			// skipped.
			if (currentUpperRange[range] != currentLowerRange[range]) {
				paintLine(g, i, graphBounds, dataBounds, getSampleColor(i), isSelected(i, -1));
			}
		}
		
		// Highlight the last line that is highlighted (mouse over) again. This line is painted last to appear on top of other line charts.
		if (!is3DModeOn() && lastSelectedLine >= 0) {
			// The selected line is repainted on top in 2D only. In 3D the faces would cover
			// neighbouring series.
			paintLine(g, lastSelectedLine, graphBounds, dataBounds, getSampleColor(lastSelectedLine), isSelected(lastSelectedLine, -1));
		}
		
		// Draw all sample value labels last so they are always on top of the series lines.
		// When drawing stacked labels, draw only one label.
		if (stackedOn) {
			// Stacked charts get a single row of labels showing the sum over all series, placed at
			// the top series.
			if (isValueLabelsOn(0)) paintValueLabels(g, graphBounds, dataBounds, seriesCount - 1, true);
		} else {
			// Draw value labels on top in reverse order.
			for (int i = seriesCount - 1; i >= 0; i--) {
				if (isValueLabelsOn(i)) paintValueLabels(g, graphBounds, dataBounds, i, false);
			}
		}
	}

	/**
	 * Returns the Y position where grid and data lines for the given value would be drawn. The result depends on the current
	 * data and shape of the chart, so if you change any of the data values, the result might be different. This function
	 * can be used to draw target lines or values. The returned position is in pixels.
	 *
	 * @param value the new value to get the pixel coordinates for.
	 * @return the Y position that would be the new value.
	 */
	public int getValuePosition(double value) {
		// The position is computed against range 0 and the current graph bounds.
		return getValuePosition(0, value, getGraphBounds());
	}
	
	public Rectangle getGraphBounds() {
		// The bounds are cached until a setter sets hasChanged. render clears the flag only after
		// painting, so one computation serves every later repaint that needs no re-render.
		if (!hasChanged && currentBounds != null) {
			return currentBounds;
		}
		
		Rectangle rect = super.getGraphBounds(getLegendLabels());
		Dimension size = getSize();
		int graphX = rect.x;
		int graphY = rect.y;
		int graphOffsetX = size.width - rect.width - rect.x;
		int graphOffsetY = size.height - rect.height - rect.y;

		// Extend graph borders to fit range adjusters.
		for (int i = 0; i < rangeAdjusterOn.length; i++) {
			if (rangeAdjusterOn[i]) {
				if (rangeAdjusterPosition[i] == 0) graphX += 6;
				else graphOffsetX += 6;
			}
		}

		// Apply sample labels on the bottom of the graph.
		if (sampleLabelsOn && getSampleCount() > 0 && sampleLabelStyle != FLOATING) {
			Font sampleLabelFont = getFont("sampleLabelFont");
			FontMetrics metrics = getFontMetrics(sampleLabelFont);
			int maxHeight = 0;
			int labelAngle = getLabelAngle("sampleLabelAngle");
			String[] labels = getSampleLabels();
			for (int i = 0; i < labels.length; i++) {
				Dimension tempSize = getLabelSize(labels[i], sampleLabelFont);
				tempSize = getAngledLabelSize(tempSize, labelAngle);
				// This tracks the tallest label after rotation, because the labels sit below the
				// axis.
				maxHeight = Math.max(tempSize.height, maxHeight);
			}

			graphOffsetY += maxHeight + 3;
			// Horizontal labels need no room for their descent below the reserved height.
			if ((labelAngle % 180) == 0) graphOffsetY -= metrics.getMaxDescent();
			
			// Check if the last sample label sticks outside the graph and add to the offset if so.
			String label = getSampleLabel(getSampleCount() - 1);
			int rightAdjust = 0;
			if (label != null) {
				Dimension tempSize = getLabelSize(label, sampleLabelFont);
				tempSize = getAngledLabelSize(tempSize, labelAngle);
				// The last label is centred on the last sample, so half its width overhangs the
				// right edge, less a 5 px allowance.
				rightAdjust = (tempSize.width / 2) - 5;
			}
			int legendXAdjust = 0;
			// When the legend is on at position 1, its width already counts as room on the right,
			// and only the excess is added.
			if (isLegendOn() && getLegendPosition() == 1) legendXAdjust = legend.width;
			if (rightAdjust > legendXAdjust) {
				graphOffsetX += rightAdjust - legendXAdjust;
			}
		}

		// Apply range values on the left and right of the graph
		boolean rangeSet = false;
		for (int i = 0; i < rangeOn.length; i++) rangeSet = rangeOn[i] ? true : rangeSet;
		if (rangeSet || rangeLabelsOn || targetsLabel.size() > 0) {
			Font rangeLabelFont = getFont("rangeLabelFont");
			FontMetrics metrics = getFontMetrics(rangeLabelFont);
			String rangePrefix = getLabel("rangeLabelPrefix");
			String rangePostfix = getLabel("rangeLabelPostfix");
			
			int maxLeftWidth = 0;
			int maxRightWidth = 0;
			String temp = null;
			// Target labels widen the same side as range 0.
			Enumeration enum1 = targetsLabel.keys();
			while (enum1.hasMoreElements()) {
				String key = (String)enum1.nextElement();
				temp = getTargetLabel(key);
				if (temp != null && temp.length() > 0) {
					if (rangePosition[0] == 0) maxLeftWidth = Math.max(maxLeftWidth, metrics.stringWidth(temp));
					else maxRightWidth = Math.max(maxRightWidth, metrics.stringWidth(temp));
				}
			}

			if (rangeLabelsOn && rangeOn[0]) {
				int decimals = getRangeDecimalCount(0);
				String upperValue = formatNumber(upperRange[0], decimals);
				String lowerValue = formatNumber(lowerRange[0], decimals);

				upperValue = rangePrefix == null ? upperValue : rangePrefix + upperValue;
				lowerValue = rangePrefix == null ? lowerValue : rangePrefix + lowerValue;
				upperValue = rangePostfix == null ? upperValue : upperValue + rangePostfix;
				lowerValue = rangePostfix == null ? lowerValue : lowerValue + rangePostfix;

				if (rangePosition[0] == 0) {
					maxLeftWidth = Math.max(maxLeftWidth, metrics.stringWidth(upperValue));
					maxLeftWidth = Math.max(maxLeftWidth, metrics.stringWidth(lowerValue));
				}
				else {
					maxRightWidth = Math.max(maxRightWidth, metrics.stringWidth(upperValue));
					maxRightWidth = Math.max(maxRightWidth, metrics.stringWidth(lowerValue));
				}
			}

			if (rangeOn[1]) {
				int decimals = getRangeDecimalCount(1);
				String upperValue = formatNumber(upperRange[1], decimals);
				String lowerValue = formatNumber(lowerRange[1], decimals);
				if (rangePosition[1] == 0) {
					maxLeftWidth = Math.max(maxLeftWidth, metrics.stringWidth(upperValue));
					maxLeftWidth = Math.max(maxLeftWidth, metrics.stringWidth(lowerValue));
				} else {
					maxRightWidth = Math.max(maxRightWidth, metrics.stringWidth(upperValue));
					maxRightWidth = Math.max(maxRightWidth, metrics.stringWidth(lowerValue));
				}
			}
			
			graphX += maxLeftWidth + 2;
			// A 2 px gap is added on the right only when something is drawn there.
			graphOffsetX += maxRightWidth <= 0 ? 0 : maxRightWidth + 2;
		}

		// Apply space for customized axis names.
		String sampleAxisLabel = getLabel("sampleAxisLabel");
		if (sampleAxisLabel != null) { // Label below sample axis
			Font labelFont = getFont("sampleAxisLabelFont");
			FontMetrics metrics = getFontMetrics(labelFont);
			int labelAngle = getLabelAngle("sampleAxisLabelAngle");
			Dimension labelSize = getLabelSize(sampleAxisLabel, labelFont);
			Dimension tempSize = getAngledLabelSize(labelSize, labelAngle);
			graphOffsetY += tempSize.height + 3;
			if ((labelAngle % 180) == 0) graphOffsetY -= metrics.getDescent();
		}
		// Index 0 is the primary range axis label and index 1 the second. Each reserves its
		// rotated width plus 20 px on the side given by rangePosition.
		for (int i = 0; i < 2; i++) {
			String rangeAxisLabel = i != 0 ? getLabel("rangeAxisLabel_2") : getLabel("rangeAxisLabel");
			if (rangeAxisLabel != null) {
				Font labelFont = getFont("rangeAxisLabelFont");
				int labelAngle = i != 0 ? getLabelAngle("rangeAxisLabelAngle_2") : getLabelAngle("rangeAxisLabelAngle");
				Dimension labelSize = getLabelSize(rangeAxisLabel, labelFont);
				Dimension tempSize = getAngledLabelSize(labelSize, labelAngle);
				if (rangePosition[i] == 0) graphX += tempSize.width + 20;
				else graphOffsetX += tempSize.width + 20;
			}
		}
		// Adjust for 3D mode.
		if (is3DModeOn()) {
			if (depth3d > -1) {
				graphX += depth3dPoint.x;
				graphOffsetY -= depth3dPoint.y;
			} else {
				int samples = Math.max(20, getSampleCount());
				int series = getSeriesCount();
				if (series > 1 && !stackedOn) {
					samples = samples / series;
					samples = Math.max(samples, 4);
				}
				// This mirrors the automatic depth of calculateChartData, so the left margin
				// leaves room for the depth. For example, a width of 600 with 20 cells gives 600 *
				// 1.25 / 21.25, which is 35 px.
				int width = (int)((float)rect.width * 1.25f / (samples + 1.25f));
				graphX += width;
				rect.width = size.width - graphX - graphOffsetX;
				// rect.width / samples is integer division, so the fraction is dropped before the
				// result is rounded below.
				double scaling = rect.width / samples;
				graphOffsetY += (int)Math.round(scaling / 1.25);
			}
		}

		// Apply graph insets if available.
		Insets i = getGraphInsets();
		if (i != null) {
			// An inset of -1 keeps the computed margin for that side.
			graphY = (i.top != -1 ? i.top : graphY);
			graphX = (i.left != -1 ? i.left : graphX);
			graphOffsetY = (i.bottom != -1 ? i.bottom : graphOffsetY);
			graphOffsetX = (i.right != -1 ? i.right : graphOffsetX);
		}

		rect.x = graphX;
		// The extra pixel is subtracted so the right and bottom border lines fall inside the
		// component.
		rect.width = size.width - graphX - graphOffsetX - 1;
		rect.y = graphY;
		rect.height = size.height - graphY - graphOffsetY - 1;
		currentBounds = rect;
		return rect;
	}

	/**
	 * Draws the 3D effect for a line segment of a series.
	 *
	 * @param g the graphics object to paint on.
	 * @param x the x coordinate of the start point.
	 * @param y the y coordinate of the start point.
	 * @param dx the x coordinate of the end point.
	 * @param dy the y coordinate of the end point.
	 * @param baseY the baseline of the segment as the y pixel coordinate on the graph.
	 * @param color the color to paint the segment with.
	 * @param drawFrontLine whether to paint the top face of the segment.
	 * @param drawBackLine whether to paint the end face of the segment down to the baseline.
	 */
	private void paint3DLine(Graphics g, int x, int y, int dx, int dy, int baseY, Color color, boolean drawFrontLine, boolean drawBackLine) {
		int[] xPoints = new int[4];
		int[] yPoints = new int[4];
		// Overlapping series share the depth, so each series gets its own slice. A stacked series
		// uses the full depth.
		int seriesDivider = !stackedOn ? Math.max(1, getSeriesCount()) : 1;
		int depthXModifier = (int)Math.round((double)depth3dPoint.x / (double)seriesDivider);
		int depthYModifier = (int)Math.round((double)depth3dPoint.y / (double)seriesDivider);

		xPoints[0] = x; yPoints[0] = y;
		// The front face is a parallelogram from the start point, back along the depth, to the end
		// point.
		xPoints[1] = x + depthXModifier; yPoints[1] = y + depthYModifier;
		xPoints[2] = xPoints[1] + (dx - x); yPoints[2] = dy + depthYModifier;
		xPoints[3] = dx; yPoints[3] = dy;
		Color darkerColor = color.darker();
		if (drawFrontLine) {
			double calculation = 0.0;
			if (xPoints[1] - xPoints[0] != 0) {
				calculation = (double)(y - dy) / (double)(dx - x);
			}
			
			// Paint steeply rising segments with a darker color.
			if (calculation > 0.69) g.setColor(darkerColor);
			else g.setColor(color);
			
			g.fillPolygon(xPoints, yPoints, 4);

			// Paint the bezel
			g.setColor(darkerColor);
			g.drawLine(xPoints[0], yPoints[0], xPoints[1], yPoints[1]);
			g.drawLine(xPoints[1], yPoints[1], xPoints[2], yPoints[2]);
			g.drawLine(xPoints[2], yPoints[2], xPoints[3], yPoints[3]);
		}
		
		if (drawBackLine) {
			// The back face closes the segment's end, running from the end point and its depth
			// offset down to baseY.
			xPoints[0] = xPoints[3]; yPoints[0] = yPoints[3];
			xPoints[1] = xPoints[2]; yPoints[1] = yPoints[2];
			xPoints[2] = xPoints[2]; yPoints[2] = baseY + depthYModifier;
			xPoints[3] = xPoints[0]; yPoints[3] = baseY;

			// Paint the end of the segment down to the baseline
			g.setColor(color);
			g.fillPolygon(xPoints, yPoints, 4);

			g.setColor(darkerColor);
			g.drawLine(xPoints[0], yPoints[0], xPoints[1], yPoints[1]);
			g.drawLine(xPoints[1], yPoints[1], xPoints[2], yPoints[2]);
			g.drawLine(xPoints[2], yPoints[2], xPoints[3], yPoints[3]);
			g.drawLine(xPoints[3], yPoints[3], xPoints[0], yPoints[0]);
		}
	}

	/**
	 * Draws the zero line of the given range in 3D mode.
	 *
	 * @param g the graphics object to paint on.
	 * @param graphBounds the bounds of the entire graph area.
	 * @param range the range to paint the edge for.
	 */
	private void paint3DZeroDivider(Graphics g, Rectangle graphBounds, int range) {
		range = Math.min(rangeOn.length - 1, Math.max(0, range));
		if (rangeOn[range]) {
			// The zero line is clamped into the graph. The back edge is drawn at the depth and
			// joined to the front right corner.
			int y = Math.max(zeroLine[range], graphBounds.y);
			y = Math.min(y, graphBounds.y + graphBounds.height);
			int x1 = graphBounds.x - depth3dPoint.x;
			int y1 = y - depth3dPoint.y;
			g.setColor(range != 0 ? getRangeColor(range) : getChartForeground());
			g.drawLine(x1, y1, x1 + graphBounds.width, y1);
			g.drawLine(x1 + graphBounds.width, y1, graphBounds.x + graphBounds.width, y);
		}
	}

	/**
	 * Paints the floating label for a single sample of a series, if the sample lies within the graph area.
	 *
	 * @param g the graphics object to paint on.
	 * @param graphBounds the bounds of the entire graph area.
	 * @param series the series number to paint the label for.
	 * @param sample the sample number to paint the label for.
	 * @param text the label text.
	 * @param labelFont the font of the label.
	 * @param metrics the font metrics of the label font.
	 */
	private void paintFloatingLabel(Graphics g, Rectangle graphBounds, int series, int sample, String text, Font labelFont, FontMetrics metrics) {
		if (series < 0 || series >= getSeriesCount()) return; // Invalid series, cancel update.
		if (sample < 0 || sample >= getSampleCount()) return; // Invalid sample, cancel update.

		Point p = null;
		// Positions come from the last paintLine call. Without a stored position nothing is drawn.
		if (samplePosition != null && series < samplePosition.length && samplePosition[series] != null && sample < samplePosition[series].length) p = samplePosition[series][sample];
		if (p == null) return;
		int xAdjust = 0;
		if (is3DModeOn()) {
			// In 3D mode the label is shifted to where paintLine actually drew the sample.
			if (stackedOn) {
				xAdjust = -depth3dPoint.x;
			} else {
				double temp = (double)depth3dPoint.x / (double)getSeriesCount();
				temp = (int)Math.round(temp * (double)series);
				xAdjust = (int)temp - depth3dPoint.x;
			}
		}

		// Check that the sample position is within the graph area.
		if (p.x >= graphBounds.x && p.x <= (graphBounds.x + graphBounds.width - xAdjust)) {
			if (p.y >= graphBounds.y && p.y <= (is3DModeOn() ? graphBounds.y + graphBounds.height - depth3dPoint.y : graphBounds.y + graphBounds.height)) {
				Dimension labelSize = getLabelSize(text, labelFont);
				int xPos = p.x - (labelSize.width / 2) + xAdjust;
				int yPos = p.y - labelSize.height + metrics.getAscent() - 3;
				Dimension size = getSize();
				// The label box is kept 3 px inside the component on the left and right and within
				// its height.
				xPos = Math.max(xPos, 3);
				xPos = Math.min(xPos, size.width - labelSize.width - 3);
				yPos = Math.max(yPos, metrics.getAscent());
				yPos = Math.min(yPos, size.height - labelSize.height + metrics.getAscent() - 1);

				int height = metrics.getHeight();
				int descent = metrics.getDescent();
				g.setColor(new Color(255, 255, 231));
				g.fillRect(xPos - 2, yPos - height + (descent * 2) - 2, labelSize.width + 5, labelSize.height);
				g.setColor(getChartForeground());
				g.setColor(getSampleColor(series).darker());
				g.drawRect(xPos - 3, yPos - height + (descent * 2) - 3, labelSize.width + 5, labelSize.height);
				g.setColor(Color.black);
				paintLabel(g, text, xPos, yPos, labelSize, 0, 0);
			}
		}
	}

	/**
	 * Sets the sample highlight for all samples of all series, using the sample highlight style set in the
	 * setSampleHighlightStyle() function.
	 *
	 * @param on set to true to highlight, or false to unhighlight.
	 */
	
	public void setSampleHighlightOn(boolean on) {
		for (int i = 0; i < sampleHighlightOn.length; i++)
			for (int j = 0; j < sampleHighlightOn[i].length; j++)
				sampleHighlightOn[i][j] = on;
		hasChanged = true;
		autoRepaint();
	}
	
	/**
	 * Sets the sample highlight for all samples of the given series, using the sample highlight style set in the
	 * setSampleHighlightStyle() function.
	 *
	 * @param series the series to be highlighted.
	 * @param on set to true to highlight, or false to unhighlight.
	 */
	
	public void setSampleHighlightOn(int series, boolean on) {
		try {
			// An out-of-range series is reported as IllegalArgumentException.
			for (int i = 0; i < sampleHighlightOn[series].length; i++) sampleHighlightOn[series][i] = on;
		} catch (IndexOutOfBoundsException e) {
			throw new IllegalArgumentException("Invalid series: " + series);
		}
		hasChanged = true;
		autoRepaint();
	}

	/**
	 * Highlights the sample at the given index and series using the sample highlight style set in the setSampleHighlightStyle() function.
	 *
	 * @param series the series to be highlighted.
	 * @param sample the sample to be highlighted.
	 * @param on set to true to highlight, or false to unhighlight.
	 */
	public void setSampleHighlightOn(int series, int sample, boolean on) {
		try {
			sampleHighlightOn[series][sample] = on;
		} catch (IndexOutOfBoundsException e) {
			throw new IllegalArgumentException("Invalid series or index: " + series + ", " + sample);
		}
		hasChanged = true;
		autoRepaint();
	}

	/**
	 * Returns the sample highlight size for the specified series. The sample highlight size will be applied for both,
	 * the x and y axis.
	 *
	 * @param series the index of the series for which to retrieve the highlight size.
	 * @return the series' sample highlight size.
	 */
	public int getSampleHighlightSize(int series) {
		try {
			return sampleHighlightSize[series];
		} catch (IndexOutOfBoundsException e) {
			throw new IllegalArgumentException("Invalid series: " + series);
		}
	}

	protected void checkDataIntegrity() {
		super.checkDataIntegrity();
		int series = getSeriesCount();
		int sample = getSampleCount();

		// Update size of sample highlights.
		int oldSeriesCount = sampleHighlightOn.length;
		int oldSampleCount = oldSeriesCount <= 0 ? 0 : sampleHighlightOn[0].length;
		if (series != oldSeriesCount || sample != oldSampleCount) {
			boolean[][] tempAray = new boolean[series][sample];
			for (int i = 0; i < series; i++) {
				for (int j = 0; j < sample; j++) {
					if (i >= oldSeriesCount || j >= oldSampleCount) continue;
					tempAray[i][j] = sampleHighlightOn[i][j];
				}
			}
			sampleHighlightOn = tempAray;
			int[] tempType = new int[series];
			int[] tempSize = new int[series];
			boolean[] lineOn = new boolean[series];
			boolean[] connectedLineOn = new boolean[series];
			int[] lineSize = new int[series];
			for (int i = 0; i < series; i++) {
				if (i < oldSeriesCount) {
					tempType[i] = sampleHighlightStyle[i];
					tempSize[i] = sampleHighlightSize[i];
					lineOn[i] = seriesLinesOn[i];
					connectedLineOn[i] = connectedLinesOn[i];
					lineSize[i] = lineWidth[i];
					continue;
				}
				// New series get the constructor defaults: size 6, line on, width 2, style 0, and
				// not connected.
				tempSize[i] = 6;
				lineOn[i] = true;
				lineSize[i] = 2;
			}
			sampleHighlightStyle = tempType;
			sampleHighlightSize = tempSize;
			seriesLinesOn = lineOn;
			connectedLinesOn = connectedLineOn;
			lineWidth = lineSize;
		}

		// Resize sample position matrix to match samples/series.
		samplePosition = new Point[series][sample];
		for (int i = 0; i < samplePosition.length; i++) {
			for (int j = 0; j < samplePosition[i].length; j++) {
				samplePosition[i][j] = new Point();
			}
		}
		
		// Make sure that the saved line highlight does not cause an index-out-of-bounds error.
		if (lastSelectedLine >= series)
			lastSelectedLine = -1;
	}

}

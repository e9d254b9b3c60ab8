package net.lanvabex.chart;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

/**
 * Bar chart drawn as side-by-side or stacked bars, with bars growing vertically (gridAlignment 1)
 * or horizontally (gridAlignment 0). It supports an optional 3D depth, value labels, bar labels
 * and floating labels that follow the mouse.
 */
public class BarChart extends Chart {

	public static final int SIDE_BY_SIDE_BARS = 0;
	public static final int STACKED_BARS = 1;

	public static final int VALUE_LABELS_OUTSIDE = 0;
	public static final int VALUE_LABELS_INSIDE = 1;
	public static final int VALUE_LABELS_FLOATING = 2;

	public static final int BAR_LABELS_BELOW = 0;
	public static final int BAR_LABELS_FLOATING = 1;
	public static final int BAR_LABELS_BELOW_AND_FLOATING = 2;

	private boolean multiColorOn;

	private int valueLabelStyle;

	private boolean barOutlineOn;

	private Color barOutlineColor;

	private boolean autoLabelSpacingOn;

	private double barWidthFraction;

	private int barType;

	/**
	 * Bar rectangles indexed [series][sample], rebuilt by calculateChartData. Painting, labels and
	 * hit testing all read them.
	 */
	private Rectangle[][] barBounds;

	/**
	 * Series of the bar or legend entry under the mouse, or −1 when nothing is selected.
	 */
	private int selectedSeries;

	/**
	 * Sample under the mouse, or −1. With a series of 0 or more, −1 means a legend entry is
	 * selected.
	 */
	private int selectedSample;

	/**
	 * Last mouse position for floating labels. −1 coordinates mean no position, and the label is
	 * centred on its bar.
	 */
	private Point mousePosition;

	/**
	 * Paints a single bar at the given position in the chart. Called by
	 * paintBars.
	 */
	private void paintBar(Graphics g, int series, int sample) {
		ChartSample chartSample = getSample(series, sample);
		int seriesCount = this.getSeriesCount();
		// Missing and NaN samples draw nothing. With several stacked series, a zero sample is
		// skipped too.
		if (chartSample == null || chartSample.value == null
				|| chartSample.value.isNaN()
				|| (chartSample.getFloatValue() == 0.0
						&& barType == BarChart.STACKED_BARS && seriesCount > 1))
			return;

		int range = getSeriesRange(series);

		double value = chartSample.getFloatValue();
		// Side-by-side bars that lie wholly outside the visible range are not drawn. That is a
		// value below a positive lower bound or above a negative upper bound.
		if (barType != BarChart.STACKED_BARS) {
			if (value < currentLowerRange[range] && currentLowerRange[range] > 0.0
					|| value > currentUpperRange[range] && currentUpperRange[range] < 0.0)
				return;
		}

		if (multiColorOn) {

			// set color based on sample
			if (this.getSeriesCount() <= 1 && barType != BarChart.STACKED_BARS
					&& !multiSeriesOn) {
				g.setColor(getSampleColor(sample));
				// set color based on series number
			} else {
				g.setColor(getSampleColor(series));
			}
		} else {

			g.setColor(getSampleColor(0));
		}

		boolean selected = chartSample == null ? false : chartSample.isSelected();

		Rectangle bounds = barBounds[series][sample];

		Color foreground = getChartForeground();

		if (barOutlineOn == true) {
			// drawRect covers width + 1 pixels, so the fill is widened by one to meet the outline.
			g.fillRect(bounds.x, bounds.y, bounds.width + 1, bounds.height);
			Color savedColor = g.getColor();
			if (barOutlineColor != null) {
				g.setColor(barOutlineColor);
			} else {
				g.setColor(foreground);
			}
			g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);

			// draw outline mark to indicate selected
			if (selected == true) {
				// This is an inner rectangle one pixel inside the outline. A bar 2 pixels tall
				// would get an inner height of 0, so 1 is used.
				g.drawRect(bounds.x + 1, bounds.y + 1, bounds.width - 2,
						bounds.height == 2 ? 1 : bounds.height - 2);
			}
			g.setColor(savedColor);
		} else {

			// drawing without outline
			if (gridAlignment == 1) {
				g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
			} else {
				g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
			}

			// draw outline mark to indicate selected
			if (selected == true) {
				Color savedColor = g.getColor();

				if (barOutlineColor != null) {
					g.setColor(barOutlineColor);
				} else {
					g.setColor(foreground);
				}

				if (gridAlignment == 1) {
					// width − 1 keeps the selection mark inside the filled area when there is no
					// outline.
					g.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height);
				} else {
					g.drawRect(bounds.x, bounds.y, bounds.width - 1,
							bounds.height - 1);
				}
				g.setColor(savedColor);
			}
		}

		// 3D faces are added after the front so they start from the bar color, which paint3DBar
		// darkens.
		if (is3DModeOn() == true) {
			paint3DBar(g, bounds, selected, value);
		}
	}

	/**
	 * Turns sample labels on or off.
	 */
	public void setBarLabelsOn(boolean on) {
		sampleLabelsOn = on;
		hasChanged = true;
		autoRepaint();
	}

	/**
	 * Sets whether or not bar labels are skipped when they would overlap the
	 * previous label.
	 */
	public void setAutoLabelSpacingOn(boolean on) {
		autoLabelSpacingOn = on;
		hasChanged = true;
		autoRepaint();
	}

	protected void processEvent(AWTEvent e) {
		switch (e.getID()) {

			case MouseEvent.MOUSE_MOVED:
			case MouseEvent.MOUSE_DRAGGED:

				MouseEvent me = (MouseEvent) e;

				// only bother if there are floating labels to activate
				boolean labelsSelectable = isValueLabelsOn()
						&& valueLabelStyle == BarChart.VALUE_LABELS_FLOATING;
				labelsSelectable = labelsSelectable
						|| (sampleLabelsOn && (barLabelStyle == BarChart.BAR_LABELS_FLOATING
								|| barLabelStyle == BarChart.BAR_LABELS_BELOW_AND_FLOATING));
				if (labelsSelectable == false)
					break;

				// The position is stored for paintFloatingLabel, which places the label near it.
				mousePosition.x = me.getX();
				mousePosition.y = me.getY();
				ChartSample selectedSample = null;

				// the superclass gets the first chance to find a selection
				selectedSample = super.checkSelection(mousePosition);
				if (selectedSample != null) {
					// Setting the position to −1 tells paintFloatingLabel that there is no mouse
					// position to follow, so the label is centred on the bar instead.
					mousePosition.x = -1;
					mousePosition.y = -1;
				} else {

					selectedSample = checkSelection(mousePosition);
				}

				// point wasn't selected
				if (selectedSample == null) {
					// A repaint happens only if something was selected before, so moving over
					// empty space causes no repainting.
					boolean changed = this.selectedSample != -1 || this.selectedSeries != -1;
					this.selectedSample = -1;
					this.selectedSeries = -1;
					if (changed)
						repaint();
					break;
				}

				// Same bar as before: only the mouse position may change, so the label is repainted.
				if (selectedSample.getIndex() == this.selectedSample
						&& selectedSample.getSeries() == this.selectedSeries) {
					repaint();
					break;
				}
				this.selectedSample = selectedSample.getIndex();
				this.selectedSeries = selectedSample.getSeries();
				repaint();
				break;

			// need to cancel selected label when mouse no longer over chart
			case MouseEvent.MOUSE_EXITED:
				// Leaving the component always clears the selection so no floating label stays
				// behind.
				this.selectedSample = -1;
				this.selectedSeries = -1;
				repaint();
				break;
		}

		// Every event is still passed on to the superclass, including ones handled here.
		super.processEvent(e);
	}

	/**
	 * Sets the labels for the groups of bars in the chart.
	 */
	public void setBarLabels(String[] labels) {
		this.barLabels = labels;
		hasChanged = true;
		autoRepaint();
	}

	public String[] getBarLabels() {
		if (this.barLabels != null)
			return this.barLabels;
		// With no bar labels set, the sample labels are used.
		return getSampleLabels();
	}

	public String[] getLegendLabels() {
		if (legendLabels != null)
			return legendLabels;
		// A single-series side-by-side chart without multi-series mode colors each sample, so the
		// legend lists samples. Otherwise it lists series.
		if (getSeriesCount() <= 1 && barType != BarChart.STACKED_BARS
				&& !multiSeriesOn) {
			return this.getSampleLabels();
		}
		return this.getSeriesLabels();
	}

	/**
	 * Sets the bar type. Must be one of: BarChart.SIDE_BY_SIDE_BARS or
	 * BarChart.STACKED_BARS.
	 */
	public void setBarType(int type) {
		if (type != BarChart.SIDE_BY_SIDE_BARS
				&& type != BarChart.STACKED_BARS)
			throw new IllegalArgumentException("Invalid bar type: " + type);
		this.barType = type;
		hasChanged = true;
		autoRepaint();
	}

	/**
	 * Returns the current bar type.
	 */
	public int getBarType() {
		return this.barType;
	}

	/**
	 * This method is overriden to consider the bar type in determining max
	 * values. For stacked bars, returns the largest sum of positive values in a
	 * sample group.
	 */
	double getHighestValue(int range) {
		if (this.barType == BarChart.SIDE_BY_SIDE_BARS)
			return super.getHighestValue(range);
		// Starting at 0 means a chart with no positive values reports 0, never a negative maximum.
		// For example, a group 3, −2, 5 sums to 8. The range argument is not used for stacked
		// bars.
		double max = 0.0;

		int sampleCount = getSampleCount();
		int seriesCount = getSeriesCount();
		for (int sample = 0; sample < sampleCount; sample++) {
			double sum = 0.0;
			for (int series = 0; series < seriesCount; series++) {
				ChartSample chartSample = getSample(series, sample);
				if (chartSample != null && chartSample.value != null && !chartSample.value.isNaN()
						&& chartSample.value.doubleValue() > 0.0)
					sum += chartSample.value.doubleValue();
			}
			max = Math.max(max, sum);
		}
		return max;
	}

	/**
	 * This method is overriden to consider the bar type in determining min
	 * values. For stacked bars, returns the smallest sum of negative values in
	 * a sample group.
	 */
	double getLowestValue(int range) {
		if (this.barType == BarChart.SIDE_BY_SIDE_BARS)
			return super.getLowestValue(range);
		double min = 0.0; // no lowest value per sample group, at min is 0.0

		int sampleCount = getSampleCount();
		int seriesCount = getSeriesCount();
		for (int sample = 0; sample < sampleCount; sample++) {
			double sum = 0.0;
			for (int series = 0; series < seriesCount; series++) {
				ChartSample chartSample = getSample(series, sample);
				if (chartSample != null && chartSample.value != null && !chartSample.value.isNaN()
						&& chartSample.value.doubleValue() < 0.0)
					sum += chartSample.value.doubleValue();
			}
			// For example, a group 3, −2, −4 sums to −6. The result is never above 0.
			min = Math.min(min, sum);
		}
		return min;
	}

	/**
	 * Sets how the bars are aligned in the graph, either vertically or
	 * horizontally.
	 */
	public void setBarAlignment(int alignment) {
		// 1 lays groups out along x with bar heights carrying the values. 0 lays them along y with
		// widths carrying the values.
		if (alignment != 0 && alignment != 1)
			throw new IllegalArgumentException("Alignment must be HORIZONTAL or VERTICAL");
		gridAlignment = alignment;
		hasChanged = true;
		autoRepaint();
	}

	/**
	 * Returns the current bar alignment method: HORIZONTAL or VERTICAL.
	 */
	public int getgridAlignment() {
		return gridAlignment;
	}

	/**
	 * Based on the chart width and height, calculates all coordinates and
	 * scaling factors required to draw the current contents of the chart. The
	 * dataBounds parameter is the rectangle area where the bars should be drawn;
	 * graphBounds is used for the zero lines and the 3D depth.
	 */
	protected void calculateChartData(Rectangle graphBounds,
			Rectangle dataBounds) {

		// Zero lines come first because every bar below is measured from zeroLine.
		calculateZeroLines(graphBounds);

		int sampleCount = getSampleCount();
		int seriesCount = getSeriesCount();

		if (is3DModeOn() == true && sampleCount > 0 && seriesCount > 0) {
			// A fixed depth uses the same size on both axes. A negative y moves the back faces
			// upward.
			if (depth3d >= 0) {
				depth3dPoint.x = depth3d;
				depth3dPoint.y = -depth3d;
			} else {
				if (gridAlignment == 1) {
					// The automatic depth follows the bar size. For example, width 400, 4 samples,
					// fraction 0.4 and 2 side-by-side series give a bar of 20, a depth x of 25 and
					// a depth y of −16.
					double sampleWidth = (double) graphBounds.width
							/ sampleCount;
					double barSize = sampleWidth * barWidthFraction;
					// if side by side bars, then % will be less
					if (barType == BarChart.SIDE_BY_SIDE_BARS) {
						barSize = barSize / seriesCount;
					}
					depth3dPoint.x = (int) Math.round(barSize * 1.25f);
					depth3dPoint.y = (int) Math.round(-barSize / 1.25f);
				} else {
					double sampleHeight = (double) graphBounds.height
							/ sampleCount;
					double barSize = sampleHeight * barWidthFraction;
					// if side by side bars, then % will be less
					if (barType == BarChart.SIDE_BY_SIDE_BARS) {
						barSize = barSize / seriesCount;
					}
					// Horizontal bars use 0.75 of that depth. A bar of 20 gives x 19 and y −12.
					depth3dPoint.x = (int) Math.round(barSize * 1.25f * 0.75f);
					depth3dPoint.y = (int) Math.round(-(barSize / 1.25f * 0.75f));
				}
			}
		}

		// resizes barBounds, keeping the existing rectangles
		if (barBounds == null || barBounds.length != seriesCount
				|| (seriesCount > 0 && barBounds[0].length != sampleCount)) {
			// Rectangles are reused for every index that exists in both the old and new sizes.
			// Only the new cells get fresh objects.
			Rectangle[][] newBounds = new Rectangle[seriesCount][sampleCount];
			for (int series = 0; series < seriesCount; series++) {
				for (int sample = 0; sample < sampleCount; sample++) {
					if (barBounds != null && series < barBounds.length
							&& sample < barBounds[0].length && barBounds[series][sample] != null) {
						newBounds[series][sample] = barBounds[series][sample];
					}
				}
			}
			barBounds = newBounds;
		}

		// makes sure every rectangle is defined
		for (int sample = 0; sample < sampleCount; sample++) {
			for (int series = 0; series < seriesCount; series++) {
				if (barBounds[series][sample] == null) {
					barBounds[series][sample] = new Rectangle();
				}
			}
		}

		// With no samples or series, sampleSize stays 0, so there is no gap and nothing is laid
		// out.
		double sampleSize = 0.0; // size per group of bars
		double barSize = dataBounds.width;
		if (sampleCount > 0 && seriesCount > 0) {
			if (gridAlignment == 1) {
				sampleSize = (double) dataBounds.width / sampleCount;
			} else {
				sampleSize = (double) dataBounds.height / sampleCount;
			}
			// For example, 400 pixels, 4 samples and fraction 0.4 give 100 per group, bars of 40
			// and a gap of 60. Two side-by-side series get 20 each.
			barSize = sampleSize * barWidthFraction;
			// if side by side bars, then % will be less
			if (barType == BarChart.SIDE_BY_SIDE_BARS) {
				barSize = barSize / seriesCount;
			}
		}
		double gap = sampleSize * (1.0 - barWidthFraction);

		// sets position to left edge of first sample
		double position = 0.0;
		boolean is3D = is3DModeOn();
		if (gridAlignment == 1) {
			// The first group starts half a gap in, so the gaps are even at both ends. In 3D it
			// moves left by the depth so the back faces stay inside.
			position = dataBounds.x + gap / 2.0;
			if (is3D == true) { // shifts bars over to leave room for the 3D depth
				position -= depth3dPoint.x;
			}
		} else {
			position = dataBounds.y + gap / 2.0;
			if (is3D == true) {
				position -= depth3dPoint.y;
			}
		}

		/////////////////////////////////
		// sets values of barBounds
		/////////////////////////////////
		if (gridAlignment == 1) {
			for (int sample = 0; sample < sampleCount; sample++) { // repeat for each group of bars
				for (int series = 0; series < seriesCount; series++) {

					Rectangle bar = barBounds[series][sample];

					// Each width is the rounded end minus the rounded start, so neighbouring bars
					// share an edge and rounding never builds up. For example, a start of 30.0
					// with size 13.33 gives x 30 and width 13, and the next bar gets x 43 and
					// width 14.
					bar.x = (int) Math.round(position);
					bar.width = (int) Math.round(position + barSize) - bar.x;

					// stacked bars always use the first range
					boolean stacked = barType == BarChart.STACKED_BARS;
					int range = stacked ? 0 : getSeriesRange(series);
					double sampleValue = getSampleValue(series, sample);

					if (sampleValue >= 0) {
						double height = 0.0;
						// The zero check avoids dividing by zero. For example, upper 100, value 50
						// and 200 pixels between zero line and top give a height of 100.
						if (currentUpperRange[range] != 0.0) {
							height = sampleValue / currentUpperRange[range]
									* (zeroLine[range] - dataBounds.y);
						}

						bar.height = (int) Math.round(height);
						bar.y = zeroLine[range] - bar.height;
						// y is set from the unclamped height before the height is clamped to at
						// least 0.
						bar.height = Math.max(0, bar.height);

						// adds height of bars below this bar (if stacked type)
						if (stacked && series > 0) {
							double below = 0.0;
							for (int serie2 = 0; serie2 < series; serie2++) {
								if (getSampleValue(serie2, sample) >= 0) {
									below += getSampleValue(serie2, sample);
								}
							}

							double belowHeight = 0.0;
							if (currentUpperRange[range] != 0.0) {
								belowHeight = below / currentUpperRange[range]
										* (zeroLine[range] - dataBounds.y);
							}
							// The bar sits on top of the earlier positive series of the same
							// group. With below = 30, value = 20, upper = 100 and 200 pixels above
							// the zero line, belowHeight is 60, height is 40 and loc is zeroLine −
							// 100.
							double loc = zeroLine[range] - belowHeight - height;
							bar.y = (int) Math.round(loc);
							// The height is corrected by the rounding of loc so the bottom edge
							// lands on loc + height. This meets the top of the bar beneath without
							// a gap or overlap. For example, loc 199.6 gives y 200 and height
							// round(39.6) = 40, so the bottom is at 240.
							bar.height = (int) Math.round(height + loc - Math.round(loc));
						}

						// adjusts height if bar is off bottom of graph
						int barBottom = bar.y + bar.height;
						int dataBottom = dataBounds.y + dataBounds.height;
						if (barBottom > dataBottom) {
							bar.height -= barBottom - dataBottom;
						}
					} else { // value is < 0
						double height = 0.0;
						// Value and lower bound are both negative, so the ratio is positive. For
						// example, −25 of −50 with 100 pixels below zero gives 50.
						if (currentLowerRange[range] != 0.0) {
							height = (sampleValue / currentLowerRange[range])
									* (dataBounds.y + dataBounds.height - zeroLine[range]);
						}
						bar.height = (int) Math.round(height);
						bar.y = zeroLine[range];

						// adds height of bars below this bar (if stacked type)
						if (stacked && series > 0) {
							double below = 0.0;
							for (int serie2 = 0; serie2 < series; serie2++) {
								if (getSampleValue(serie2, sample) < 0) {
									below += getSampleValue(serie2, sample);
								}
							}
							double belowHeight = 0.0;
							if (currentLowerRange[range] != 0.0) {
								belowHeight = below / currentLowerRange[range]
										* (dataBounds.y + dataBounds.height - zeroLine[range]);
							}
							// Negative stacks grow downward from the zero line, below the earlier
							// negative series.
							double loc = zeroLine[range] + belowHeight;

							bar.y = (int) Math.round(loc);
							bar.height = (int) Math.round(height + loc - Math.round(loc));
						}

						// if beyond top of graph...
						if (bar.y < dataBounds.y) {
							// Trims the part above the data area and moves the bar's top to its
							// edge.
							bar.height -= dataBounds.y - bar.y;
							bar.y = dataBounds.y;
						}
					}

					if (is3D == true) {
						// depth3dPoint.y is negative, so the bar moves down by the depth, leaving
						// room above for the top face.
						bar.y -= depth3dPoint.y;
					}
					// Stacked series share one slot. The position advances only after the last
					// series of the group.
					if (barType == BarChart.SIDE_BY_SIDE_BARS
							|| series == seriesCount - 1) {
						position += barSize;
					}
				}
				position += gap;
			}
		} else { // bars are aligned vertically
			for (int sample = 0; sample < sampleCount; sample++) { // repeat for each group of bars
				for (int series = 0; series < seriesCount; series++) {

					Rectangle bar = barBounds[series][sample];

					bar.y = (int) Math.round(position);
					bar.height = (int) Math.round(position + barSize) - bar.y;

					// stacked bars always use the first range
					boolean stacked = barType == BarChart.STACKED_BARS;
					int range = stacked ? 0 : getSeriesRange(series);
					double sampleValue = getSampleValue(series, sample);

					if (sampleValue >= 0) {
						double width = 0.0;
						// Positive widths are scaled by the pixels from the zero line to the right
						// edge.
						if (currentUpperRange[range] != 0.0) {
							width = sampleValue / currentUpperRange[range]
									* (dataBounds.x + dataBounds.width - zeroLine[range]);
						}
						bar.width = (int) Math.round(width);
						bar.x = zeroLine[range];

						// adds width of bars before this bar (if stacked type)
						if (barType == BarChart.STACKED_BARS && series > 0) {
							double below = 0.0;
							for (int serie2 = 0; serie2 < series; serie2++) {
								if (getSampleValue(serie2, sample) >= 0) {
									below += getSampleValue(serie2, sample);
								}
							}

							double belowWidth = 0.0;
							if (currentUpperRange[range] != 0.0) {
								belowWidth = below / currentUpperRange[range]
										* (dataBounds.x + dataBounds.width - zeroLine[range]);
							}
							// Positive stacks grow rightward past the earlier positive series.
							double loc = zeroLine[range] + belowWidth;

							bar.x = (int) Math.round(loc);
							bar.width = (int) Math.round(width + loc - Math.round(loc));
						}

						// if beyond the left edge of the graph...
						if (bar.x < dataBounds.x) {
							// Trims the part left of the data area and moves the bar to its edge.
							bar.width -= dataBounds.x - bar.x;
							bar.x = dataBounds.x;
						}
					} else {
						double width = 0.0;
						if (currentLowerRange[range] != 0.0) {
							width = (sampleValue / currentLowerRange[range])
									* (zeroLine[range] - dataBounds.x);
						}
						bar.width = (int) Math.round(width);
						bar.x = zeroLine[range] - bar.width;

						// adds width of bars before this bar (if stacked type)
						if (barType == BarChart.STACKED_BARS && series > 0) {
							double below = 0.0;
							for (int serie2 = 0; serie2 < series; serie2++) {
								if (getSampleValue(serie2, sample) < 0) {
									below += getSampleValue(serie2, sample);
								}
							}
							double belowWidth = 0.0;
							if (currentLowerRange[range] != 0.0) {
								belowWidth = below / currentLowerRange[range]
										* (zeroLine[range] - dataBounds.x);
							}
							// Negative stacks grow leftward from the zero line past the earlier
							// negative series.
							double loc = zeroLine[range] - belowWidth
									- width;
							bar.x = (int) Math.round(loc);
							bar.width = (int) Math.round(width + loc - Math.round(loc));
						}

						// adjusts width if bar is off right of graph...
						int barRight = bar.x + bar.width;
						int dataRight = dataBounds.x + dataBounds.width;
						if (barRight > dataRight) {
							bar.width -= barRight - dataRight;
						}
					}

					if (is3D == true) {
						// Moves the bar left by the depth so its side and top faces fit inside the
						// graph.
						bar.x -= depth3dPoint.x;
					}
					if (barType == BarChart.SIDE_BY_SIDE_BARS
							|| series == seriesCount - 1) {
						position += barSize;
					}
				}
				position += gap;
			}
		}
	}

	/**
	 * Called after all bars are painted. Paints the labels for the groups of
	 * bars, skipping groups that fall outside the graph area.
	 */
	private void paintBarLabels(Graphics g, Rectangle graphBounds) {

		// Only the BELOW styles draw labels here. Floating ones are drawn near the mouse.
		if (sampleLabelsOn == false
				|| barLabelStyle == BarChart.BAR_LABELS_FLOATING)
			return;

		String[] labels = this.getBarLabels();
		if (labels == null)
			return;

		Font theFont = getFont("barLabelFont");
		g.setFont(theFont);
		FontMetrics metrics = g.getFontMetrics();

		if (gridAlignment == 1) {
			int angle = getLabelAngle("barLabelAngle");
			int lastRight = 0;
			// Labels beyond the sample count, and null labels, are skipped.
			int count = Math.min(labels.length, getSampleCount());
			for (int index = 0; index < count; index++) {
				if (labels[index] == null)
					continue;

				Color color = getSampleLabelColor(index);
				if (color != null) {
					g.setColor(color);
				} else {
					g.setColor(getForeground());
				}

				Dimension textSize = getLabelSize(labels[index], theFont);
				Dimension size = getAngledLabelSize(textSize, angle);

				// Labels are centred on the whole group, from the first series' left edge to the
				// last series' right edge.
				int xloc = barBounds[0][index].x;
				int widthOfAll = barBounds[barBounds.length - 1][index].x
						+ barBounds[barBounds.length - 1][index].width - xloc;
				int centerXLoc = xloc + widthOfAll / 2;

				// Labels that lean left end at the group's right edge, and labels that lean right
				// start at its left edge.
				if (angle % 90 == 0) { // if it's not angled
					xloc = centerXLoc - size.width / 2;
				} else if (angle % 180 > 90) { // if angle is to left
					xloc = centerXLoc + widthOfAll / 2 - size.width;
				} else { // if angle is to right
					xloc = centerXLoc - widthOfAll / 2;
				}

				// ignore bars that fall outside the graph range
				int startRange = graphBounds.x - 2
						- (is3DModeOn() ? depth3dPoint.x : 0);
				// Groups whose centre is more than 2 pixels outside the graph are skipped. The
				// left limit is extended by the 3D depth.
				if (centerXLoc < startRange
						|| centerXLoc > graphBounds.x + graphBounds.width + 2)
					continue;

				int yloc = graphBounds.y + graphBounds.height + 6;
				if (angle % 180 == 0) {
					yloc += metrics.getMaxAscent() - 4;
				}
				if (is3DModeOn() == true) {
					// depth3dPoint.y is negative, so this moves the label down below the depth
					// face.
					yloc -= depth3dPoint.y;
				}
				if (sampleScrollerOn) {
					yloc += 10;
				}

				// if outside value labels are on and negative values exist,
				// moves the label below the lowest bar
				if (isValueLabelsOn() && valueLabelStyle == BarChart.VALUE_LABELS_OUTSIDE
						&& lowerRange[0] < 0.0) {
					// The label is moved below the lowest bar bottom under zero, leaving room for
					// that bar's value label.
					int barBottom = graphBounds.y;
					int zeroLoc = zeroLine[0]
							- (is3DModeOn() ? depth3dPoint.y : 0);
					for (int series = 0; series < barBounds.length; series++) {
						int bottom = barBounds[series][index].y
								+ barBounds[series][index].height;
						if (bottom > barBottom && bottom > zeroLoc) {
							barBottom = bottom;
						}
					}
					yloc = Math.max(yloc, barBottom + metrics.getMaxAscent() + 10);
					barBottom = graphBounds.y + graphBounds.height
							- (is3DModeOn() ? depth3dPoint.y : 0);
					// The label never goes further down than it would for a bar reaching the graph
					// bottom.
					yloc = Math.min(yloc, barBottom + metrics.getMaxAscent() + 10);
				}

				// paints label if there is enough room to paint it
				if (autoLabelSpacingOn == true) {
					// Auto spacing: a label is drawn only if it starts right of the last drawn
					// label. The first label is always drawn. Blank labels neither draw nor move
					// lastRight.
					if (labels[index] != null
							&& labels[index].trim().length() > 0 && (xloc > lastRight || index == 0)) {
						paintLabel(g, labels[index], xloc, yloc, textSize, 0, angle);
						lastRight = xloc + size.width;
					}
				} else {
					paintLabel(g, labels[index], xloc, yloc, textSize, 0, angle);
				}
			}

		} else { // bars are aligned vertically
			int angle = getLabelAngle("barLabelAngle");
			int count = Math.min(labels.length, getSampleCount());
			for (int index = 0; index < count; index++) {
				if (labels[index] == null)
					continue;

				Color color = getSampleLabelColor(index);
				if (color != null) {
					g.setColor(color);
				} else {
					g.setColor(getForeground());
				}

				Dimension textSize = getLabelSize(labels[index], theFont);
				Dimension size = getAngledLabelSize(textSize, angle);

				// Labels are centred on the vertical extent of the group.
				int heightOfAll = barBounds[barBounds.length - 1][index].y
						+ barBounds[barBounds.length - 1][index].height
						- barBounds[0][index].y;
				int centerYLoc = barBounds[0][index].y + heightOfAll / 2;
				int yloc = centerYLoc - size.height / 2;

				// shifts label up or down depending on angle,
				if (angle % 180 == 0) {
					yloc += metrics.getAscent() - 1;
				} else if (angle % 180 > 90) { // if angle is to left
					yloc = centerYLoc - heightOfAll / 2;
				} else { // if angle is to right
					yloc = centerYLoc + heightOfAll / 2 - size.height;
				}

				// don't paint if completely above or below graph range
				if (angle % 180 == 0 && (yloc < graphBounds.y - 2
						|| yloc > graphBounds.y + graphBounds.height - (is3DModeOn() ? depth3dPoint.y : 0))) {
					// Only unrotated labels are dropped when outside the graph.
					continue;
				}

				// Right-aligned, 3 pixels left of the graph.
				int xloc = graphBounds.x - size.width - 3;
				if (is3DModeOn() == true) {
					xloc -= depth3dPoint.x;
				}
				if (sampleScrollerOn) {
					xloc -= 10;
				}

				// if outside value labels are on and negative values exist,
				// moves the label left of the leftmost value label
				if (isValueLabelsOn() && valueLabelStyle == BarChart.VALUE_LABELS_OUTSIDE
						&& lowerRange[0] < 0.0) {
					int barLeft = graphBounds.x + graphBounds.width;
					String str = null;
					int width = 0;
					double currentValue = 0.0;
					for (int series = 0; series < barBounds.length; series++) {
						if (getSampleValue(series, index) < 0.0) {
							// Stacked negatives are summed up to the series, matching the total
							// shown at that bar.
							if (barType == BarChart.STACKED_BARS) {
								currentValue += getSampleValue(series, index);
							} else {
								currentValue = getSampleValue(series, index);
							}
							// The leftmost negative bar decides the width of the value text the
							// label must clear.
							if (barBounds[series][index].x < barLeft) {
								String prefix = getLabel("valueLabelPrefix");
								String postfix = getLabel("valueLabelPostfix");

								barLeft = barBounds[series][index].x;
								str = formatNumber(currentValue, getSampleDecimalCount(0));
								str = prefix == null ? str
										: prefix + str;
								str = postfix == null ? str
										: str + postfix;
								width = metrics.stringWidth(str);
							}
						}
					}
					// The label is put left of that value text.
					xloc = Math.min(xloc, barLeft - width - size.width - 3);
					barLeft = graphBounds.x
							- (is3DModeOn() ? depth3dPoint.x : 0);
					// It is not placed further left than the value text would need at the graph
					// edge.
					xloc = Math.max(xloc, barLeft - width - size.width - 3);
					barLeft -= sampleScrollerOn ? 10 : 0;
					// It always stays at least 3 pixels left of the graph edge and the sample
					// scroller.
					xloc = Math.min(xloc, barLeft - size.width - 3);
				}

				paintLabel(g, labels[index], xloc, yloc, textSize, 1, angle);

			} // for

		} // else
	}

	/**
	 * Paints labels when floating bar labels are on.
	 */
	private void paintFloatingLabels(Graphics g, Rectangle graphBounds) {

		boolean labelsOn = valueLabelStyle == BarChart.VALUE_LABELS_FLOATING
				|| barLabelStyle == BarChart.BAR_LABELS_FLOATING
				|| barLabelStyle == BarChart.BAR_LABELS_BELOW_AND_FLOATING;
		// selectedSample −1 with a series means a legend entry, so only values below −1 mean no
		// selection.
		if (labelsOn == false || selectedSeries < 0 || selectedSample < -1)
			return; // not on...

		Font theFont = getFont("floatingLabelFont");
		g.setFont(theFont);
		FontMetrics metrics = g.getFontMetrics();

		// A single bar gets a label that includes its series name.
		if (selectedSample >= 0) {

			String str = constructFloatingLabel(selectedSeries, selectedSample, true);

			paintFloatingLabel(g, graphBounds, selectedSeries, selectedSample, str, theFont, metrics);

		} else if (isFloatingOnLegendOn()) { // a legend entry is selected: label every sample of the series

			// A legend selection labels every sample of the series, without repeating the series
			// name.
			int sampleCount = getSampleCount();
			String str = null;
			for (int sample = 0; sample < sampleCount; sample++) {
				str = constructFloatingLabel(selectedSeries, sample, false);
				paintFloatingLabel(g, graphBounds, selectedSeries, sample, str, theFont, metrics);
			}
		}
	}

	/**
	 * If set to true, bars are colored per sample (single series) or per
	 * series. If set to false, the first sample color is used for all bars.
	 */
	public void setMultiColorOn(boolean on) {
		multiColorOn = on;
		hasChanged = true;
		autoRepaint();
	}

	/**
	 * Paints the bars in the chart. Is called by renderData. If the mode is 3D
	 * then fills the corners of the graph area with the background at the end.
	 */
	private void paintBars(Graphics g, Rectangle graphBounds) {

		int seriesCount = getSeriesCount();
		int sampleCount = getSampleCount();
		// A graph area with negative size draws no bars.
		if (graphBounds.width < 0 || graphBounds.height < 0)
			return;

		///////////////////////////////
		// draws bars
		///////////////////////////////

		// sets clip to the data area + depth3d so that no bars stick outside
		// the bounds of the graph area
		boolean is3D = is3DModeOn();

		// The clip reaches left by the depth and down by −depth3dPoint.y so the 3D faces stay
		// visible. The +1 and −1 keep bars off the border line.
		if (is3D == true) {
			g.setClip(graphBounds.x - depth3dPoint.x + 1, graphBounds.y + 1,
					graphBounds.width + depth3dPoint.x - 1, graphBounds.height
							- depth3dPoint.y - 1);

		} else if (parentChart != null && parentChart.is3DModeOn()) {
			// An overlay inside a 3D parent clips to the parent's back plane.
			g.setClip(graphBounds.x + 1 - parentChart.depth3dPoint.x,
					graphBounds.y + 1 - parentChart.depth3dPoint.y,
					graphBounds.width - 1, graphBounds.height - 1);
		} else { // 2D mode is on
			g.setClip(graphBounds.x + 1, graphBounds.y + 1, graphBounds.width - 1,
					graphBounds.height - 1);
		}

		// depending on alignment, draw side to side or top to bottom.
		// if side by side, draw groups in order. if stacked, draw negative
		// bars, then positive bars
		if (gridAlignment == 1) {
			// Groups are painted left to right so each bar's 3D side face, which extends right, is
			// covered by the front of the next bar.
			if (barType == BarChart.SIDE_BY_SIDE_BARS) {

				// paints left to right
				for (int sample = 0; sample < sampleCount; sample++) {
					for (int series = 0; series < seriesCount; series++) {
						paintBar(g, series, sample);
					}
				}
			} else { // else stacked bars

				// just paints all negative values (moving left to right)
				for (int sample = 0; sample < sampleCount; sample++) {
					// Negative stacked bars run from the last series toward the first, so each bar
					// is painted before the bar on its top edge, and that bar covers the top face.
					for (int series = seriesCount - 1; series >= 0; series--) {
						if (getSampleValue(series, sample) < 0.0) {
							paintBar(g, series, sample);
						}
					}
				}

				// just paints all positive values (moving left to right)
				for (int sample = 0; sample < sampleCount; sample++) {
					// Positive stacked bars run upward from the first series, so each bar covers
					// the top face of the bar below it.
					for (int series = 0; series < seriesCount; series++) {
						if (getSampleValue(series, sample) >= 0.0) {
							paintBar(g, series, sample);
						}
					}
				}
			}
		} else { // vertical
			if (barType == BarChart.SIDE_BY_SIDE_BARS) {

				// paints in reverse order
				for (int sample = sampleCount - 1; sample >= 0; sample--) {
					// Groups are painted bottom to top so the upward 3D top faces are covered by
					// the bar above.
					for (int series = seriesCount - 1; series >= 0; series--) {
						paintBar(g, series, sample);
					}
				}
			} else { // else stacked bars

				// just paints all negative values (reverse order)
				for (int sample = sampleCount - 1; sample >= 0; sample--) {
					for (int series = seriesCount - 1; series >= 0; series--) {
						if (getSampleValue(series, sample) < 0.0) {
							paintBar(g, series, sample);
						}
					}
				}

				// just paints all positive values (reverse order)
				for (int sample = sampleCount - 1; sample >= 0; sample--) {
					for (int series = 0; series < seriesCount; series++) {
						if (getSampleValue(series, sample) >= 0.0) {
							paintBar(g, series, sample);
						}
					}
				}
			}
		}

		// paints the background-colored corners (if in 3D mode)
		if (is3D == true) {
			// Fills the corner triangles outside the skewed 3D area with the background, then
			// redraws the diagonal border over them.
			g.setColor(this.getBackground());
			Polygon poly = new Polygon();

			poly.addPoint(graphBounds.x + graphBounds.width, graphBounds.y
					+ graphBounds.height);
			poly.addPoint(graphBounds.x + graphBounds.width, graphBounds.y
					+ graphBounds.height - depth3dPoint.y + 1);
			poly.addPoint(graphBounds.x + graphBounds.width - depth3dPoint.x - 1,
					graphBounds.y + graphBounds.height - depth3dPoint.y + 1);

			g.fillPolygon(poly);
			g.setColor(getChartForeground());
			g.drawLine(graphBounds.x + graphBounds.width, graphBounds.y
					+ graphBounds.height, graphBounds.x + graphBounds.width
					- depth3dPoint.x, graphBounds.y + graphBounds.height
					- depth3dPoint.y);

			// The three points are overwritten to reuse the polygon for the top-left corner.
			poly.xpoints[0] = graphBounds.x;
			poly.ypoints[0] = graphBounds.y;

			poly.xpoints[1] = graphBounds.x - depth3dPoint.x;
			poly.ypoints[1] = graphBounds.y;

			poly.xpoints[2] = graphBounds.x - depth3dPoint.x;
			poly.ypoints[2] = graphBounds.y - depth3dPoint.y;

			g.setColor(this.getBackground());
			g.fillPolygon(poly);
			g.setColor(getChartForeground());
			g.drawLine(graphBounds.x, graphBounds.y, graphBounds.x
					- depth3dPoint.x, graphBounds.y - depth3dPoint.y);
		}
	}

	/**
	 * Sets the placement style for the value labels. May be one of
	 * VALUE_LABELS_INSIDE, VALUE_LABELS_OUTSIDE, VALUE_LABELS_FLOATING.
	 */
	public void setValueLabelStyle(int style) {
		switch (style) {
			case BarChart.VALUE_LABELS_OUTSIDE:
			case BarChart.VALUE_LABELS_INSIDE:
			case BarChart.VALUE_LABELS_FLOATING:
				this.valueLabelStyle = style;
				hasChanged = true;
				autoRepaint();
				return;
			default:
				throw new IllegalArgumentException("Invalid valueLabelStyle: " + style);
		}
	}

	/**
	 * Returns value label style. See setValueLabelStyle method.
	 */
	public int getValueLabelStyle() {
		return this.valueLabelStyle;
	}

	/**
	 * Returns true if bars are colored per sample or series, false if the first
	 * sample color is used for all bars.
	 */
	public boolean isMultiColorOn() {
		return multiColorOn;
	}

	/**
	 * Returns true if set to show an outline around bars.
	 */
	public boolean isBarOutlineOn() {
		return barOutlineOn;
	}

	/**
	 * Finds the legend entry or bar selected by the mouse location.
	 */
	public ChartSample checkSelection(Point pt) {

		ChartSample foundSample = null;

		int seriesCount = getSeriesCount();

		// checks legend
		if (isLegendOn() == true && legendBounds != null) {
			for (int obj = 0; obj < legendBounds.length; obj++) {
				if (legendBounds[obj] != null
						&& legendBounds[obj].contains(pt) == true) {

					// As in getLegendLabels, legend entries are samples only for a single-series
					// side-by-side chart.
					if (seriesCount <= 1 && barType != BarChart.STACKED_BARS
							&& !multiSeriesOn) {
						foundSample = getSample(0, obj);
					} else {
						// A sample of −1 with the series set marks a legend selection for
						// paintFloatingLabels.
						foundSample = new ChartSample(-1);
						foundSample.setSeries(obj);
					}
					break;
				}
			}
		}

		// checks bars
		if (foundSample == null && barBounds != null) {

			Rectangle r;
			int sampleCount = this.getSampleCount();
			// Bars are searched in the reverse of paint order: right to left for alignment 1 and
			// top to bottom for alignment 0. A bar painted over another, including over its 3D
			// faces, is therefore found first.
			while (sampleCount != 0) {
				int sample = gridAlignment != 0 ? sampleCount - 1
						: this.getSampleCount() - sampleCount;
				sampleCount -= 1;
				int seriesCount2 = this.getSeriesCount();
				while (seriesCount2 != 0) {
					int series = gridAlignment != 0 ? seriesCount2 - 1
							: this.getSeriesCount() - seriesCount2;
					// For stacked bars the series always run from the last to the first, whatever
					// the alignment.
					series = barType == BarChart.STACKED_BARS ? seriesCount2 - 1
							: series;
					seriesCount2 -= 1;

					r = barBounds[series][sample];
					if (r == null)
						continue;

					// if tiny bar, create a bigger hit area
					if (barType != BarChart.STACKED_BARS
							|| this.getSeriesCount() <= 1) {
						// A bar under 3 pixels gets a 6 pixel hit area centred on it, so zero or
						// tiny values can still be selected. For example, height 1 moves y up by 2
						// and sets height 6. The rectangle held in barBounds itself is changed,
						// not a copy.
						if (gridAlignment == 1 && r.height < 3) {
							r.y -= 3 - r.height;
							r.height = 6;
						} else if (gridAlignment == 0 && r.width < 3) {
							r.x -= 3 - r.width;
							r.width = 6;
						}
					}

					if (r.contains(pt) == true)
						return getSample(series, sample);

					if (is3DModeOn() == true) { // checks to see if 3D faces were selected

						// top face of the bar
						if (gridAlignment != 1
								|| barType != BarChart.STACKED_BARS
								|| this.getSampleValues(series)[sample] > 0.0 || series == 0) {
							// The top face is tested only where it is visible. For horizontal
							// stacks that means positive bars or the first series, since other top
							// faces lie under the next bar.
							Polygon p = new Polygon();
							p.addPoint(r.x, r.y);
							p.addPoint(p.xpoints[0] + depth3dPoint.x, p.ypoints[0]
									+ depth3dPoint.y);
							p.addPoint(p.xpoints[1] + r.width, p.ypoints[1]);
							p.addPoint(r.x + r.width, r.y);
							if (p.contains(pt) == true) {
								return getSample(series, sample);
							}
						}

						// For vertical stacks, side faces of negative bars after the first series
						// are hidden, so they are not tested.
						if (gridAlignment == 0
								&& barType == BarChart.STACKED_BARS
								&& !(this.getSampleValues(series)[sample] > 0.0) && series != 0)
							continue;

						// side face of the bar
						Polygon p = new Polygon();
						// The face starts one pixel inside the bar, so a point on the right edge
						// still hits.
						p.addPoint(r.x + r.width - 1, r.y);
						p.addPoint(r.x + depth3dPoint.x + r.width, r.y
								+ depth3dPoint.y);
						p.addPoint(r.x + depth3dPoint.x + r.width, r.y
								+ depth3dPoint.y + r.height);
						p.addPoint(r.x + r.width - 1, r.y + r.height);
						if (p.contains(pt) == true)
							return getSample(series, sample);
					}
				}
			}
		}
		return foundSample;
	}

	/**
	 * Paints the bars, the 3D zero dividers and edges, and the value labels.
	 */
	protected void renderData(Graphics g, Rectangle graphBounds, Rectangle dataBounds) {
		paintBars(g, graphBounds); // draws 3D sides and top if it is 3D
		if (is3DModeOn() == true) {

			// paints 3D zero divider in front of bars
			for (int range = rangeOn.length - 1; range >= 0; range--) {
				// Ranges are drawn from last to first, so range 0 ends up on top.
				paint3DZeroDivider(g, graphBounds, range);
			}

			// paints edges of graph if the second range is on
			if (isRangeOn(1) == true) {
				paint3DEdges(g, graphBounds);
			}
		}

		paintValueLabels(g, graphBounds);
	}

	/**
	 * Resets the chart to default settings: single color bars with outlines,
	 * bar labels below, value labels outside, side by side bars, a bar width of
	 * 0.4, no auto label spacing, no multi series mode and no selection.
	 */
	public void reset() {
		super.reset();
		this.multiColorOn = false;

		this.barLabelStyle = BarChart.BAR_LABELS_BELOW;
		this.valueLabelStyle = BarChart.VALUE_LABELS_OUTSIDE;

		barOutlineOn = true;
		autoLabelSpacingOn = false;
		barWidthFraction = 0.40;
		barType = BarChart.SIDE_BY_SIDE_BARS;
		multiSeriesOn = false;
		barWidthFraction = 0.4;
		// −1 means no bar or legend entry is selected.
		selectedSeries = -1;
		selectedSample = -1;

		this.barOutlineColor = null;
	}

	/**
	 * Creates bar chart with one series, 1 sample, and a value range of 0 to
	 * 100.
	 */
	public BarChart() {
		this(1);
	}

	/**
	 * Creates bar chart with one series, the given number of samples, and a
	 * value range of 0 to 100.
	 */
	public BarChart(int sampleCount) {
		this(sampleCount, 100.0);
	}

	/**
	 * Creates a bar chart with one series, the given number of samples, and the
	 * given maximum value (0 is used for the minimum).
	 */
	public BarChart(int sampleCount, double maxValue) {
		this(sampleCount, maxValue, 0.0);
	}

	/**
	 * Creates a bar chart with one series, the given number of samples, and the
	 * specified value range.
	 */
	public BarChart(int sampleCount, double maxValue, double minValue) {
		this(1, sampleCount, maxValue, minValue);
	}

	/**
	 * Creates a bar chart with the given number of series, the given number of
	 * samples, and the specified range.
	 */
	public BarChart(int seriesCount, int sampleCount, double maxValue, double minValue) {
		super(sampleCount);

		this.chartType = "bar";

		// Repainting is off during setup so setSeriesCount does not repaint a half-built chart. It
		// is switched on at the end.
		setAutomaticRepaintOn(false);

		setSeriesCount(seriesCount);

		// The range is set both as the configured bounds and as the currently shown bounds.
		upperRange[0] = currentUpperRange[0] = maxValue;
		lowerRange[0] = currentLowerRange[0] = minValue;

		mousePosition = new Point();

		setAutomaticRepaintOn(true);
	}

	/**
	 * Returns true if bar labels are on.
	 */
	public boolean isBarLabelsOn() {
		return sampleLabelsOn;
	}

	/**
	 * Returns whether or not autospacing of labels is activated. This only
	 * applies to bar labels drawn below the bars. Labels that would overlap
	 * the previous label are skipped.
	 */
	public boolean isAutoLabelSpacingOn() {
		return autoLabelSpacingOn;
	}

	/**
	 * Sets whether a single series chart is colored and labeled per series
	 * instead of per sample. This does nothing if the chart is of bar type
	 * STACKED_BARS.
	 */
	public void setMultiSeriesOn(boolean on) {
		this.multiSeriesOn = on;
		hasChanged = true;
		autoRepaint();
	}

	/**
	 * Constructs a label ready for painting. Called by paintFloatingLabels
	 * method.
	 */
	private String constructFloatingLabel(int series, int sample, boolean addSeriesLabel) {
		// An index out of range gives an empty label rather than an exception.
		if (series < 0 || series >= getSeriesCount() || sample < 0
				|| sample >= getSampleCount())
			return "";

		String str = "";

		// adds series label and/or sample label
		if (sampleLabelsOn == true
				&& (barLabelStyle == BarChart.BAR_LABELS_FLOATING
						|| barLabelStyle == BarChart.BAR_LABELS_BELOW_AND_FLOATING)) {
			// With one series only the sample label is used, without a series name.
			if (this.getSeriesCount() == 1) { // if only one series
				if (getSampleLabel(sample) != null) {
					str += getSampleLabel(sample);
				}
			} else { // if more than one series
				String label = getSeriesLabel(series);
				if (addSeriesLabel == true && label != null) {
					// A series label ending in a newline puts the sample on the next line, without
					// " : ".
					if (label.endsWith("\n")) {
						str += label;
					} else {
						str += label + " : ";
					}
				}
				if (getSampleLabel(sample) != null) {
					str += getSampleLabel(sample);
				}
			}
		}

		// add value if value labels are on
		if (isValueLabelsOn() == true
				&& valueLabelStyle == BarChart.VALUE_LABELS_FLOATING) {

			// A per-series prefix or postfix overrides the general one.
			String prefix = getLabel("valueLabelPrefix_" + series);
			if (prefix == null)
				prefix = getLabel("valueLabelPrefix");
			String postfix = getLabel("valueLabelPostfix_" + series);
			if (postfix == null)
				postfix = getLabel("valueLabelPostfix");

			// The value is appended after any label. For example, series "A", sample "B" and value
			// 12 give "A : B : 12".
			if (str.length() > 0) {

				String value = formatNumber(getSampleValue(series, sample), getSampleDecimalCount(series));
				value = prefix == null ? value
						: prefix + value;
				value = postfix == null ? value : value
						+ postfix;

				if (str.endsWith("\n")) {
					str += value;
				} else {
					str = str + " : " + value;
				}
			} else {
				str = formatNumber(getSampleValue(series, sample), getSampleDecimalCount(series));
				str = prefix == null ? str
						: prefix + str;
				str = postfix == null ? str
						: str + postfix;
			}
		}
		return str;
	}

	/**
	 * Paints the value labels for this chart (value label style must be inside or
	 * outside).
	 */
	private void paintValueLabels(Graphics g, Rectangle graphBounds) {

		// removes any clip, which might be on because of the 3D mode
		g.setClip(0, 0, Short.MAX_VALUE, Short.MAX_VALUE);

		int sampleCount = getSampleCount();
		int seriesCount = getSeriesCount();
		// Floating value labels are drawn by paintFloatingLabels, not here.
		if (sampleCount == 0 || seriesCount == 0 || valueLabelStyle == BarChart.VALUE_LABELS_FLOATING)
			return;
		Font theFont = getFont("valueLabelFont");
		Dimension containerSize = getSize();
		g.setFont(theFont);
		FontMetrics metrics = g.getFontMetrics();
		boolean is3D = is3DModeOn();
		int top = graphBounds.y;
		// In 3D the bottom edge reaches down and the left edge reaches out by the depth.
		int bottom = top + graphBounds.height
				- (is3D ? depth3dPoint.y : 0);
		int left = graphBounds.x
				- (is3D ? depth3dPoint.x : 0);
		int right = graphBounds.x + graphBounds.width;
		Color backgroundColor = getChartBackground();
		int angle = getLabelAngle("valueLabelAngle");
		int fontHeight = metrics.getHeight();

		int descent = metrics.getDescent();
		int ascent = metrics.getAscent();

		////////////////////////
		// Stacked bars with outside labels: one positive and one negative
		// total per group of bars
		////////////////////////
		if (valueLabelStyle == BarChart.VALUE_LABELS_OUTSIDE && seriesCount > 1 && barType == BarChart.STACKED_BARS) {
			// In this mode only series 0's switch controls the totals.
			if (this.isValueLabelsOn(0) == false)
				return;
			int decimals = getSampleDecimalCount(0);
			String prefix = getLabel("valueLabelPrefix");
			String postfix = getLabel("valueLabelPostfix");
			for (int sample = 0; sample < sampleCount; sample++) {
				// For example, a group 3, −2, 5 gives "8" above the stack and "−2" below it.
				double positiveValue = 0.0, negativeValue = 0.0;

				// calculates positive value and negative value of bars
				boolean found = false;
				for (int series = 0; series < seriesCount; series++) {
					ChartSample chartSample = getSample(series, sample);
					if (chartSample != null && chartSample.value != null && !chartSample.value.isNaN()) {
						found = true;
						double v = chartSample.getFloatValue();
						if (v >= 0)
							positiveValue += v;
						else
							negativeValue += v;
					}
				}

				if (found == false)
					continue;

				// creates the strings to be drawn
				String str = formatNumber(positiveValue, decimals);
				str = prefix == null ? str : prefix
						+ str;
				str = postfix == null ? str
						: str + postfix;
				Dimension textSize = getLabelSize(str, theFont);
				Dimension size = getAngledLabelSize(textSize, angle);
				int strLen1 = metrics.stringWidth(str);

				String str2 = formatNumber(negativeValue, decimals);
				str2 = prefix == null ? str2 : prefix
						+ str2;
				str2 = postfix == null ? str2
						: str2 + postfix;
				Dimension textSize2 = getLabelSize(str2, theFont);
				Dimension size2 = getAngledLabelSize(textSize2, angle);
				int strLen2 = metrics.stringWidth(str2);

				// finds bars to draw labels beside
				Rectangle topBar = barBounds[0][sample];
				Rectangle bottomBar = barBounds[0][sample];
				for (int obj = 0; obj < barBounds.length; obj++) {
					Rectangle bar = barBounds[obj][sample];
					if (bar != null) {
						if (gridAlignment == 1) {
							if (bar.y < topBar.y)
								topBar = bar;
							if (bar.y + bar.height > bottomBar.y + bottomBar.height)
								bottomBar = bar;
						} else {
							if (bar.x + bar.width > topBar.x + topBar.width)
								topBar = bar;
							if (bar.x < bottomBar.x)
								bottomBar = bar;
						}
					}
				}

				// positions the labels
				int positiveX = topBar.x + topBar.width / 2 - size.width / 2, positiveY = topBar.y - 2;
				// Rotated labels are lifted by their full height so they end above the bar.
				if (angle % 180 != 0)
					positiveY -= size.height;

				int negativeX = bottomBar.x + bottomBar.width / 2 - size2.width / 2, negativeY = bottomBar.y
						+ bottomBar.height + fontHeight - descent;
				if (angle % 180 != 0)
					negativeY = bottomBar.y + bottomBar.height + 2;

				// Horizontal bars put the totals beside the stack, positive on the right and
				// negative on the left.
				if (gridAlignment == 0) {
					positiveX = topBar.x + topBar.width + 2;
					positiveY = topBar.y + topBar.height / 2 + fontHeight
							/ 2 - descent + 1;
					negativeX = bottomBar.x - strLen2 - 1;
					negativeY = positiveY;
				}

				if (is3D == true) {
					if (gridAlignment == 1) {
						positiveX += depth3dPoint.x;
						positiveY += depth3dPoint.y;
					} else {
						positiveX += depth3dPoint.x;
						positiveY += depth3dPoint.y;
					}
				}

				// keeps the labels within the graph area
				if (gridAlignment == 1) {
					if (angle % 180 == 0) {
						positiveY = Math.max(positiveY, graphBounds.y - 2);
						positiveY = Math.min(graphBounds.y
								+ graphBounds.height - 2, positiveY);

						negativeY = Math.max(graphBounds.y + ascent
								- (is3D ? depth3dPoint.y : 0), negativeY);
						negativeY = Math.min(graphBounds.y + graphBounds.height
								+ ascent - (is3D ? depth3dPoint.y : 0), negativeY);
					} else {
						positiveY = Math.max(positiveY, graphBounds.y - size.height - 2);
						positiveY = Math.min(positiveY, graphBounds.y
								+ graphBounds.height - size.height - 2);

						negativeY = Math.min(negativeY, graphBounds.y
								+ graphBounds.height + 2 - (is3D ? depth3dPoint.y : 0));
						negativeY = Math.max(negativeY, graphBounds.y + 2
								- (is3D ? depth3dPoint.y : 0));
					}
				} else {
					positiveX = Math.min(graphBounds.x + graphBounds.width + 2, positiveX);
					positiveX = Math.max(graphBounds.x + 2, positiveX);
					negativeX = Math.max(graphBounds.x - strLen2 - 1
							- (is3D ? depth3dPoint.x : 0), negativeX);
					negativeX = Math.min(graphBounds.x + graphBounds.width - strLen2
							- 1 - (is3D ? depth3dPoint.x : 0), negativeX);
				}

				boolean drawPos = true;
				boolean drawNeg = true;

				// don't draw if outside graph rect
				if (gridAlignment == 1) {
					// Labels whose centre is more than 3 pixels outside the graph are not drawn.
					if (positiveX + strLen1 / 2 < left - 3
							|| positiveX + strLen1 / 2 > right + 3) {
						drawPos = false;
					}
					if (negativeX + strLen2 / 2 < left - 3
							|| negativeX + strLen2 / 2 > right + 3) {
						drawNeg = false;
					}
				} else {
					if (positiveY - fontHeight / 2 < top - 3
							|| positiveY - fontHeight / 2 > bottom) {
						drawPos = false;
					}
					if (negativeY - fontHeight / 2 < top - 3
							|| negativeY - fontHeight / 2 > bottom) {
						drawNeg = false;
					}
				}

				g.setColor(getForeground());

				// paints positive and negative labels if significant enough to
				// paint
				if (positiveValue >= 0.0 && upperRange[0] > 0.0 && drawPos == true
						&& (positiveValue != 0.0 || negativeValue >= 0.0)) {
					paintLabel(g, str, positiveX, positiveY,
							textSize, 0, gridAlignment == 1 ? angle : 0);
				}

				// Only a negative total is drawn, and only when the range shows negative values.
				if (negativeValue < 0.0 && lowerRange[0] < 0.0 && drawNeg == true) {
					paintLabel(g, str2, negativeX, negativeY,
							textSize2, 0, gridAlignment == 1 ? angle : 0);
				}
			}

			////////////////////////
			// goes through each bar
			////////////////////////
		} else {
			if (valueLabelStyle == BarChart.VALUE_LABELS_OUTSIDE
					|| valueLabelStyle == BarChart.VALUE_LABELS_INSIDE) {
				for (int sample = 0; sample < sampleCount; sample++) {
					for (int series = 0; series < seriesCount; series++) {
						ChartSample chartSample = getSample(series, sample);
						if (chartSample == null || chartSample.value == null || chartSample.value.isNaN()
								|| !this.isValueLabelsOn(series))
							continue;

						// A per-series prefix or postfix overrides the general one.
						String prefix = getLabel("valueLabelPrefix_" + series);
						if (prefix == null)
							prefix = getLabel("valueLabelPrefix");
						String postfix = getLabel("valueLabelPostfix_" + series);
						if (postfix == null)
							postfix = getLabel("valueLabelPostfix");

						// sets position for the label (not to be confused with
						// the corner of the bar)
						double value = chartSample.getFloatValue();
						int decimals = getSampleDecimalCount(series);
						String valueStr = formatNumber(value, decimals);
						valueStr = prefix == null ? valueStr
								: prefix + valueStr;
						valueStr = postfix == null ? valueStr : valueStr
								+ postfix;

						Dimension textSize = getLabelSize(valueStr, theFont);
						Dimension size = getAngledLabelSize(textSize, angle);
						Rectangle bar = barBounds[series][sample];
						int xloc = 0, yloc = 0;
						boolean draw = true;

						// paints outside label
						if (valueLabelStyle == BarChart.VALUE_LABELS_OUTSIDE) {
							if (gridAlignment == 1) {
								xloc = bar.x + bar.width / 2 - size.width / 2;
								if (value >= 0) {

									if (angle % 180 == 0) {
										yloc = bar.y - 2;
										yloc = Math.max(top - 2, yloc);
										yloc = Math.min(bottom - 1, yloc);
									} else {
										yloc = bar.y - 2 - size.height;
										yloc = Math.max(yloc, top - size.height - 2);
										yloc = Math.min(yloc, bottom - size.height - 2);
									}

									if (angle % 180 > 0 && angle % 180 < 90) {
										xloc = bar.x + bar.width - size.width + 1;
									} else if (angle % 180 > 90) {
										xloc = bar.x - 1;
									}

									// With one series, the label follows the 3D top face. It is
									// still kept below the top of the graph.
									if (is3D == true && seriesCount == 1) {
										yloc += depth3dPoint.y;
										xloc += depth3dPoint.x;
										if (angle % 180 == 0) {
											yloc = Math.max(top - 2, yloc);
										} else {
											yloc = Math.max(top - size.height - 2, yloc);
										}
									}
								} else {
									if (angle % 180 == 0) {
										yloc = bar.y + bar.height + ascent;
										yloc = Math.min(bottom + ascent, yloc);
										if (is3D == true) {
											yloc = Math.max(top - depth3dPoint.y + ascent, yloc);
										} else {
											yloc = Math.max(top + ascent, yloc);
										}
									} else {
										yloc = bar.y + bar.height + 3;
										yloc = Math.min(bottom + 3, yloc);
										if (is3D == true) {
											yloc = Math.max(top - depth3dPoint.y + 2, yloc);
										} else {
											yloc = Math.max(top + 2, yloc);
										}
									}

									if (angle % 180 > 0 && angle % 180 < 90) {
										xloc = bar.x - 1;
									} else if (angle % 180 > 90) {
										xloc = bar.x + bar.width - size.width + 1;
									}
								}
							} else { // vertical alignment
								if (value >= 0) {
									xloc = bar.x + bar.width + 3;
									xloc = Math.min(graphBounds.x + graphBounds.width + 3, xloc);
									xloc = Math.max(left + 3, xloc);
								} else {
									xloc = bar.x - textSize.width - 3;
									xloc = Math.max(left - textSize.width - 3, xloc);
									xloc = Math.min(left + graphBounds.width - textSize.width - 3, xloc);
								}
								yloc = bar.y + bar.height / 2 + fontHeight / 2 - descent + 1;
								// The same 3D shift applies to positive horizontal bars in a
								// single-series chart.
								if (is3D == true && seriesCount == 1 && value >= 0) {
									yloc += depth3dPoint.y;
									xloc += depth3dPoint.x;
									xloc = Math.min(graphBounds.x + graphBounds.width + 3, xloc);
								}
							}

						} else { // Paints value label inside bar.
							if (gridAlignment == 1) {
								xloc = bar.x + bar.width / 2 - size.width / 2 + 1;
								if (value >= 0) {
									if (angle % 180 == 0) {
										yloc = bar.y + metrics.getAscent();
										yloc = Math.max(yloc, graphBounds.y + size.height - 1);
										yloc = Math.min(yloc, graphBounds.y + graphBounds.height - 2);
									} else {
										yloc = bar.y + 3;
										yloc = Math.min(yloc, bar.y + bar.height - size.height - 2);
										yloc = Math.max(yloc, graphBounds.y + 3);
									}
								} else {
									if (angle % 180 == 0) {
										yloc = bar.y + bar.height - 2;
										yloc = Math.min(yloc, graphBounds.y + graphBounds.height - 2
												- (is3D ? depth3dPoint.y : 0));
										yloc = Math.max(yloc, graphBounds.y + size.height - 1);
									} else {
										yloc = bar.y + bar.height - size.height - 2;
										yloc = Math.min(yloc, graphBounds.y + graphBounds.height
												- size.height - 2 - (is3D ? depth3dPoint.y : 0));
										yloc = Math.max(yloc, graphBounds.y + 3
												- (is3D ? depth3dPoint.y : 0));
									}
								}

								// don't draw stacked labels that don't fit in bar
								if (barType == BarChart.STACKED_BARS && seriesCount > 1) {
									// With several stacked series, a label that does not fit
									// inside its bar is dropped.
									draw = size.height < bar.height;
								}
							} else { // vertical alignment
								yloc = bar.y + bar.height / 2 + fontHeight / 2 - descent + 1;
								if (value >= 0) {
									xloc = bar.x + bar.width - textSize.width - 1;
									xloc = Math.max(xloc, bar.x + 2);
									xloc = Math.min(xloc, graphBounds.x + graphBounds.width - textSize.width - 1);
								} else {
									xloc = bar.x + 2;
									xloc = Math.max(xloc, graphBounds.x + 2
											- (is3D ? depth3dPoint.x : 0));
									xloc = Math.min(xloc, graphBounds.x + graphBounds.width - textSize.width - 1
											- (is3D ? depth3dPoint.x : 0));
								}

								// don't draw stacked labels that don't fit in bar
								if (barType == BarChart.STACKED_BARS && seriesCount > 1) {
									draw = size.width < bar.width;
								}
							}
						}

						Color labelFgColor = null;
						if (valueLabelStyle == BarChart.VALUE_LABELS_OUTSIDE) {
							g.setColor(getForeground());
							labelFgColor = backgroundColor;

							// paints inside the bar
						} else {

							// automatically sets fg color to black or white
							Color color = this.getSampleColor(0);
							if (multiColorOn) {
								if (this.getSeriesCount() <= 1
										&& barType != BarChart.STACKED_BARS
										&& !multiSeriesOn) {
									color = getSampleColor(sample);
								} else {
									color = getSampleColor(series);
								}
							}
							labelFgColor = color;

							// The text is black on bars whose average RGB is above 110, otherwise
							// white. For example, (200, 200, 50) averages 150 and gets black.
							if ((color.getRed() + color.getGreen() + color.getBlue()) / 3 > 110) {
								g.setColor(Color.black);
							} else {
								g.setColor(Color.white);
							}
						}

						// don't draw labels outside the graph area
						if (gridAlignment == 1) {
							// A label whose centre is more than 3 pixels outside the graph is
							// skipped.
							if (xloc + size.width / 2 < left - 3
									|| xloc + size.width / 2 > right + 3) {
								draw = false;
							}
						} else {
							if (yloc - fontHeight / 2 < top - 3
									|| yloc - fontHeight / 2 > bottom) {
								draw = false;
							}
						}

						if (draw == true)
							paintLabel(g, valueStr, xloc, yloc, textSize, 0, gridAlignment == 1 ? angle : 0);
					}
				}
			}
		}
	}

	/**
	 * Sets the fraction of the space available per group of bars that the bars
	 * occupy. Clamped to 0.0 to 1.0. If 1.0 is used, no gap between groups of
	 * bars will exist. Default value is 0.4.
	 */
	public void setBarWidth(double widthPercent) {
		// For example, 1.5 becomes 1.0 and −0.2 becomes 0.0.
		widthPercent = Math.max(0.0, widthPercent); // lowest 0.0
		widthPercent = Math.min(1.0, widthPercent); // highest 1.0
		barWidthFraction = widthPercent;
		hasChanged = true;
		autoRepaint();
	}

	/**
	 * Returns the fraction of the space available per group of bars that the
	 * bars occupy. For side by side bars, the width of a single bar is this
	 * fraction divided by the number of series. The default value is 0.4.
	 */
	public double getBarWidth() {
		return barWidthFraction;
	}

	/**
	 * Sets where the bar labels will be placed on the barChart. BAR_LABELS_BELOW
	 * - positions the sample labels below the bars. BAR_LABELS_FLOATING -
	 * positions the floating labels. BAR_LABELS_BELOW_AND_FLOATING - positions
	 * labels below the bars and as floating labels. Default is
	 * BAR_LABELS_BELOW.
	 */
	public void setBarLabelStyle(int style) {
		switch (style) {
			case BAR_LABELS_BELOW:
			case BAR_LABELS_FLOATING:
			case BAR_LABELS_BELOW_AND_FLOATING:
				barLabelStyle = style;
				hasChanged = true;
				autoRepaint();
				return;
			default:
				throw new IllegalArgumentException("Invalid barLabelStyle: "
						+ style);
		}
	}

	/**
	 * Returns the current barLabelStyle.
	 */
	public int getBarLabelStyle() {
		return barLabelStyle;
	}

	public void render(Graphics g) {
		// Double buffering is used only outside servlet mode.
		render(g, !isServletModeOn());
	}

	/**
	 * Paints a complete view of the chart to the given Graphics context.
	 * 
	 * The 'doubleBuffer' parameter specifies if the component should be painted
	 * to the offscreen buffer before it's drawn to the actual Graphics object.
	 * If false, the chart is painted directly to g.
	 */
	void render(Graphics g, boolean doubleBuffer) {

		// getGraphBounds returns cached bounds while the chart is unchanged.
		Rectangle graphBounds = getGraphBounds();
		Rectangle dataBounds = getDataBounds(graphBounds); // area where data is drawn

		calculateChartData(graphBounds, dataBounds);

		///////////////////////////////
		// sets the graph parameters for all overlay charts before any are drawn
		///////////////////////////////
		for (int obj = 0; obj < overlayCharts.size(); obj++) {
			// All overlays get their layout before anything is drawn.
			Chart chart = (Chart) overlayCharts.elementAt(obj);
			if (chart == null || isOverlayChartOn(obj) == false)
				continue;
			Rectangle graph = new Rectangle(graphBounds);
			Rectangle data = new Rectangle(dataBounds);
			// adds 3d shifts to rectangles
			if (is3DModeOn()) {
				// In 3D, overlays are shifted onto the back plane of the bars.
				graph.x -= depth3dPoint.x;
				graph.y -= depth3dPoint.y;
				data.x -= depth3dPoint.x;
				data.y -= depth3dPoint.y;
			}

			chart.calculateChartData(graph, data);
		}

		Dimension size = getSize();

		// The buffer is created lazily at least 1×1 pixels, since an image needs a positive size.
		// hasChanged is forced so the new buffer gets painted.
		if (doubleBuffer && offscreen == null) {
			offscreen = createImage(Math.max(1, size.width), Math.max(1, size.height));
			hasChanged = true;
		}

		// paint everything to the offscreen buffer if it has changed
		if (doubleBuffer == false || hasChanged == true || offscreen == null) {

			// paints directly to g when not double buffering
			if (!externalGraphicsOn && !doubleBuffer) {
				// Without buffering or external graphics, painting goes directly to g.
				og = g;
			}

			else if (doubleBuffer || externalGraphicsOn) {
				// paint all components on offscreen graphics context
				if (!externalGraphicsOn && offscreen != null)
					og = offscreen.getGraphics();
				// clears the entire component
				og.setColor(this.getBackground());
				// The whole component is cleared, since the buffer keeps its old contents.
				og.fillRect(0, 0, size.width, size.height);
			}

			// paints title, legend, grid and bar labels
			paintTitle(og, size);

			if (isLegendOn())
				paintLegend(og, graphBounds, getLegendLabels());

			paintGrid(og, graphBounds);
			paintBarLabels(og, graphBounds);
			if (upperRange != lowerRange) {

				// paint this chart
				renderData(og, graphBounds, dataBounds);

				// paint overlay charts that are on
				for (int obj = 0; obj < overlayCharts.size(); obj++) {

					Chart chart = (Chart) overlayCharts.elementAt(obj);
					if (chart == null || isOverlayChartOn(obj) == false)
						continue;
					Rectangle graph = new Rectangle(graphBounds);
					Rectangle data = new Rectangle(dataBounds);
					graph.x -= depth3dPoint.x;
					graph.y -= depth3dPoint.y;
					data.x -= depth3dPoint.x;
					data.y -= depth3dPoint.y;
					// Line charts get bounds that start and end at the group centres, so points
					// line up with the bars.
					if (chart instanceof LineChart) {
						chart.renderData(og, graph, this.getLineChartBounds(data));
					} else if (chart instanceof PieChart) {
						chart.renderData(og, graph, data);
					} else {
						chart.renderData(og, graphBounds, dataBounds);
					}
				}
			}
			if (!externalGraphicsOn) {
				// og is disposed only when it was created here, never when it is the caller's g.
				if (og != g) {
					og.dispose();
				}
			}

			// Cleared so the next render only copies the cached image until a setter marks the
			// chart changed again.
			hasChanged = false;
		}
		// draws the offscreen buffer to the graphics context
		if ((externalGraphicsOn || doubleBuffer) && offscreen != null) {

			g.drawImage(offscreen, 0, 0, this);
		}

		// paints the floating labels, which are painted on every render
		paintFloatingLabels(g, graphBounds);
	}

	/**
	 * Called by paintBar method.
	 */
	private void paint3DBar(Graphics g, Rectangle bounds, boolean selected, double value) {

		// top face
		Polygon face1 = new Polygon();
		// Top face: front-left, back-left, back-right, front-right.
		face1.addPoint(bounds.x, bounds.y);
		face1.addPoint(face1.xpoints[0] + depth3dPoint.x, face1.ypoints[0]
				+ depth3dPoint.y);
		face1.addPoint(face1.xpoints[1] + bounds.width, face1.ypoints[1]);
		face1.addPoint(bounds.x + bounds.width, bounds.y);

		// side face
		Polygon face2 = new Polygon();
		// Side face: front-top-right, back-top-right, back-bottom-right, front-bottom-right.
		face2.addPoint(bounds.x + bounds.width, bounds.y);
		face2.addPoint(face1.xpoints[2], face1.ypoints[2]);
		face2.addPoint(face1.xpoints[2], face1.ypoints[2] + bounds.height);
		face2.addPoint(bounds.x + bounds.width, bounds.y + bounds.height);

		// The top face is one step darker than the front.
		g.setColor(g.getColor().darker());
		g.fillPolygon(face1);

		// This darkens the already darkened color, so the side face is two steps darker.
		g.setColor(g.getColor().darker());
		g.fillPolygon(face2);

		if (barOutlineOn == true) {

			// draws 3D equivalent of an outline
			if (barOutlineColor != null) {
				g.setColor(barOutlineColor);
			} else {
				g.setColor(getChartForeground());
			}

			g.drawPolygon(face1);
			g.drawPolygon(face2);

			if (selected == true) {
				// The selection lines run one pixel inside the face edges.
				g.drawLine(face2.xpoints[1] - 1, face2.ypoints[1] + 1, face2.xpoints[2] - 1, face2.ypoints[2]);
				g.drawLine(face1.xpoints[1], face1.ypoints[1] + 1, face1.xpoints[2] - 1, face1.ypoints[2] + 1);
				if (gridAlignment == 1) {
					g.drawLine(face2.xpoints[2] - 1, face2.ypoints[2], face2.xpoints[3] - 1, face2.ypoints[3]);
					g.drawLine(face1.xpoints[0] + 1, face1.ypoints[0], face1.xpoints[1] + 1, face1.ypoints[1]);
					if (bounds.height != 0) {
						g.drawLine(face2.xpoints[0], face2.ypoints[0] + 1, face2.xpoints[1], face2.ypoints[1] + 1);
					} else {
						g.drawLine(face1.xpoints[3] - 1, face1.ypoints[3] - 1, face1.xpoints[0] + 1, face1.ypoints[0] - 1);
					}
				} else {
					g.drawLine(face2.xpoints[2], face2.ypoints[2] - 1, face2.xpoints[3], face2.ypoints[3] - 1);
					g.drawLine(face1.xpoints[0], face1.ypoints[0] + 1, face1.xpoints[1], face1.ypoints[1] + 1);
					if (bounds.width != 0) {
						g.drawLine(face1.xpoints[2] - 1, face1.ypoints[2], face1.xpoints[3] - 1, face1.ypoints[3]);
					} else {
						g.drawLine(face2.xpoints[3] + 1, face2.ypoints[3] - 1, face2.xpoints[0] + 1, face2.ypoints[0] + 1);
					}
				}
			}
		} else {

			// draws 3D equivalent of an outline
			if (selected == true) {

				if (barOutlineColor != null) {
					g.setColor(barOutlineColor);
				} else {
					g.setColor(getChartForeground());
				}

				g.drawPolygon(face1);
				g.drawLine(face2.xpoints[1], face2.ypoints[1], face2.xpoints[2], face2.ypoints[2]);
				if (gridAlignment == 1) {
					g.drawLine(face2.xpoints[2], face2.ypoints[2], face2.xpoints[3], face2.ypoints[3]);
				} else {
					g.drawLine(face2.xpoints[2], face2.ypoints[2] - 1, face2.xpoints[3], face2.ypoints[3] - 1);
					g.drawLine(face2.xpoints[3] - 1, face2.ypoints[3] - 1, face2.xpoints[0] - 1, face2.ypoints[0]);
				}
			}

		}
	}

	/**
	 * Method called by the render method when there are line charts added as
	 * overlays to the bar charts. Makes sure line charts start and end at the
	 * center of the first bar group in the bar chart.
	 */
	private Rectangle getLineChartBounds(Rectangle dataBounds) {
		Rectangle lineChartBounds = new Rectangle(dataBounds);
		int seriesCount = (barType != BarChart.STACKED_BARS) ? this
				.getSeriesCount() : 1;

		if (barBounds != null && barBounds.length > 0 && barBounds[0] != null
				&& barBounds[0].length > 0) {
			// The shift is the distance from the data edge to the centre of the first group.
			// Stacked bars count as one series. For example, bar x 130, width 20 and 2 series with
			// data x 100 give a shift of 50.
			int shift = barBounds[0][0].x + barBounds[0][0].width * seriesCount / 2
					- dataBounds.x;
			lineChartBounds.x += shift;
			// The width shrinks by twice the shift, so the right end mirrors the left.
			lineChartBounds.width -= shift * 2;
		}
		return lineChartBounds;
	}

	/**
	 * Returns the bounds (Rectangle) for the graph area, leaving room for the
	 * legend, labels, range labels and the 3D depth.
	 */
	public Rectangle getGraphBounds() {

		// returns the cached bounds if nothing has changed
		if (hasChanged == false && currentBounds != null)
			return currentBounds;

		Rectangle bounds = super.getGraphBounds(getLegendLabels());
		Dimension size = getSize();
		int leftEdge = bounds.x;
		// The four edges are margins inside the component. The bounds are rebuilt from them at the
		// end.
		int rightEdge = size.width - bounds.width - bounds.x;
		int topEdge = bounds.y;
		int bottomEdge = size.height - bounds.height - bounds.y;

		// accounts for range adjusters
		for (int range = 0; range < rangeAdjusterOn.length; range++) {
			if (rangeAdjusterOn[range] == true) {
				if (gridAlignment == 1) {
					// Each range adjuster takes 6 pixels on its side.
					if (rangeAdjusterPosition[range] == 0) {
						leftEdge += 6;
					} else {
						rightEdge += 6;
					}
				} else {
					if (rangeAdjusterPosition[range] == 0) {
						bottomEdge += 6;
					} else {
						topEdge += 6;
					}
				}
			}
		}

		// accounts for bar label size
		if (sampleLabelsOn == true
				&& (barLabelStyle == BarChart.BAR_LABELS_BELOW
						|| barLabelStyle == BarChart.BAR_LABELS_BELOW_AND_FLOATING)) {
			Font theFont = getFont("barLabelFont");
			FontMetrics metrics = this.getFontMetrics(theFont);
			int angle = getLabelAngle("barLabelAngle");
			if (gridAlignment == 1) {
				int maxHeight = 0;
				String[] labels = getBarLabels();
				// Room is made for the tallest label at its angle. Unrotated labels give back the
				// descent.
				for (int index = 0; index < labels.length; index++) {
					Dimension textSize = getLabelSize(labels[index], theFont);
					Dimension size2 = getAngledLabelSize(textSize, angle);
					maxHeight = Math.max(size2.height, maxHeight);
				}
				bottomEdge += maxHeight;
				if (angle % 180 == 0)
					bottomEdge -= metrics.getMaxDescent();
			} else {
				int maxLength = 0;
				String[] labels = getBarLabels();
				for (int index = 0; index < labels.length; index++) {
					Dimension textSize = getLabelSize(labels[index], theFont);
					Dimension size2 = getAngledLabelSize(textSize, angle);
					maxLength = Math.max(maxLength, size2.width);
				}
				leftEdge += maxLength;
			}
		}

		// accounts for range labels and target labels
		boolean rangeIsOn = false;
		for (int range = 0; range < rangeOn.length; range++) {
			rangeIsOn = rangeOn[range] ? true : rangeIsOn;
		}
		if (rangeIsOn == true || rangeLabelsOn || targetsLabel.size() > 0) {

			// doesn't support angle rotation
			FontMetrics metrics = getFontMetrics(getFont("rangeLabelFont"));
			String prefix = getLabel("rangeLabelPrefix");
			String postfix = getLabel("rangeLabelPostfix");

			if (gridAlignment == 1) {

				// finds the widest target label on each side
				int maxLeftWidth = 0, maxRightWidth = 0;
				Enumeration enumeration = targetsLabel.keys();
				while (enumeration.hasMoreElements()) {
					String key = (String) enumeration.nextElement();
					String str = getTargetLabel(key);
					if (str != null && str.length() > 0) {
						// Target labels are placed on range 0's side.
						if (rangePosition[0] == 0) {
							maxLeftWidth = Math.max(maxLeftWidth, metrics.stringWidth(str));
						} else {
							maxRightWidth = Math.max(maxRightWidth, metrics.stringWidth(str));
						}
					}
				}

				if (rangeLabelsOn == true && rangeOn[0] == true) {
					int decimals = this.getRangeDecimalCount(0);
					String str = formatNumber(upperRange[0], decimals);
					String str2 = formatNumber(lowerRange[0], decimals);
					str = prefix == null ? str
							: prefix + str;
					str2 = prefix == null ? str2 : prefix
							+ str2;
					str = postfix == null ? str
							: str + postfix;
					str2 = postfix == null ? str2 : str2
							+ postfix;
					if (rangePosition[0] == 0) {
						maxLeftWidth = Math.max(maxLeftWidth, metrics.stringWidth(str));
						maxLeftWidth = Math.max(maxLeftWidth, metrics.stringWidth(str2));
					} else {
						maxRightWidth = Math.max(maxRightWidth, metrics.stringWidth(str));
						maxRightWidth = Math.max(maxRightWidth, metrics.stringWidth(str2));
					}
				}

				if (rangeOn[1]) {
					int decimals = this.getRangeDecimalCount(1);
					String str = formatNumber(upperRange[1], decimals);
					String str2 = formatNumber(lowerRange[1], decimals);
					if (rangePosition[1] == 0) {
						maxLeftWidth = Math.max(maxLeftWidth, metrics.stringWidth(str));
						maxLeftWidth = Math.max(maxLeftWidth, metrics.stringWidth(str2));
					} else {
						maxRightWidth = Math.max(maxRightWidth, metrics.stringWidth(str));
						maxRightWidth = Math.max(maxRightWidth, metrics.stringWidth(str2));
					}
				}
				// The left margin always gets 2 pixels for the ticks. The right margin only does
				// when it holds labels.
				leftEdge += maxLeftWidth + 2; // for ticks
				rightEdge += maxRightWidth > 0 ? maxRightWidth + 2 : 0;

			} else {

				// accounts for target value text
				if (targetsValue.size() > 0) {
					topEdge += metrics.getMaxAscent();
				}

				if (rangeLabelsOn == true && rangeOn[0] == true) {
					if (rangePosition[0] == 0) {
						bottomEdge += metrics.getMaxAscent();
						if (targetsLabel.size() > 0)
							bottomEdge += metrics.getHeight();
					} else {
						topEdge += metrics.getMaxAscent();
						if (targetsLabel.size() > 0)
							topEdge += metrics.getHeight();
					}

					// maximum value on right
					int decimals = this.getRangeDecimalCount(0);
					String str1 = formatNumber(upperRange[0], decimals);
					str1 = prefix == null ? str1
							: prefix + str1;
					str1 = postfix == null ? str1
							: str1 + postfix;
					// The end labels are centred on the axis ends, so half their width plus 5 must
					// fit in the margin.
					rightEdge = Math.max(rightEdge, metrics.stringWidth(str1) / 2 + 5);
					// minimum value on left
					String str2 = formatNumber(lowerRange[0], decimals);
					str2 = prefix == null ? str2
							: prefix + str2;
					str2 = postfix == null ? str2
							: str2 + postfix;
					leftEdge = Math.max(leftEdge, metrics.stringWidth(str2) / 2 + 5);
				}
				if (rangeOn[1] == true) {
					if (rangePosition[1] == 0) {
						bottomEdge += metrics.getMaxAscent();
					} else {
						topEdge += metrics.getMaxAscent();
					}
					// maximum value on right
					int decimals = this.getRangeDecimalCount(1);
					String str1 = formatNumber(upperRange[1], decimals);
					rightEdge = Math.max(rightEdge, metrics.stringWidth(str1) / 2 + 5);
					// minimum value on left
					String str2 = formatNumber(lowerRange[1], decimals);
					leftEdge = Math.max(leftEdge, metrics.stringWidth(str2) / 2 + 5);
				}

			}
		}

		// accounts for value labels
		if (isValueLabelsOn(0) == true
				&& valueLabelStyle == BarChart.VALUE_LABELS_OUTSIDE) {

			Font theFont = getFont("valueLabelFont");
			FontMetrics metrics = getFontMetrics(theFont);
			int decimals = this.getSampleDecimalCount(0);
			if (gridAlignment == 1) {

				double value = getHighestValue(0);
				int angle2 = getLabelAngle("valueLabelAngle");
				String str = formatNumber(value, decimals);
				Dimension textSize = getLabelSize(str, theFont);
				Dimension size2 = getAngledLabelSize(textSize, angle2);
				// Room is made above for the label of the highest value.
				topEdge += size2.height - 4; // accounts for label of greatest bar value

				// adds room for the label of the lowest negative value
				value = getLowestValue(0);
				if (value < 0.0) {
					str = formatNumber(value, decimals);
					textSize = getLabelSize(str, theFont);
					size2 = getAngledLabelSize(textSize, angle2);
					// Room is made below for the label of the lowest negative value.
					bottomEdge += size2.height - 2;
					if (angle2 % 180 == 0)
						bottomEdge -= metrics.getDescent();
				}

			} else {

				// adds room on the right if the label of the highest value
				// sticks out of the graph
				double value = getHighestValue(0);
				double range = 0.0;
				if ((upperRange[0] - lowerRange[0]) != 0.0) {
					range = (value - lowerRange[0])
							/ (upperRange[0] - lowerRange[0]);
				}
				// A temporary layout is used to find where the largest value's label ends.
				bounds.x = leftEdge;
				bounds.width = size.width - leftEdge - rightEdge;
				int xloc = (int) Math.round(bounds.x + range * bounds.width);
				int strWidth = metrics.stringWidth(formatNumber(value, decimals));
				xloc += strWidth;
				if (xloc > bounds.x + bounds.width) {
					// Only the overflow is added, at most the text width.
					rightEdge += Math
							.min(xloc - bounds.width - bounds.x, strWidth);
				}

				// repeats process for the left edge with the lowest value
				value = getLowestValue(0);
				range = 0.0;
				if ((upperRange[0] - lowerRange[0]) != 0.0) {
					range = (value - lowerRange[0])
							/ (upperRange[0] - lowerRange[0]);
				}
				xloc = (int) Math.round(bounds.x + range * bounds.width);
				strWidth = metrics.stringWidth(formatNumber(value, decimals));
				xloc -= strWidth;
				if (xloc < bounds.x) {
					// The left overflow is capped at the text width minus 6, less 10 more with the
					// sample scroller.
					leftEdge += Math.min(bounds.x - xloc, strWidth - 6
							- (sampleScrollerOn ? 10 : 0));
				}
			}
		}

		// account for room for axis labels
		String label = getLabel("sampleAxisLabel");
		if (label != null) {
			int angle = getLabelAngle("sampleAxisLabelAngle");
			// The sample axis label is rotated only when bars are horizontal.
			angle = gridAlignment != 0 ? 0 : angle;
			Font theFont = getFont("sampleAxisLabelFont");
			FontMetrics metrics = getFontMetrics(theFont);
			Dimension textSize = getLabelSize(label, theFont);
			Dimension size2 = getAngledLabelSize(textSize, angle);
			if (gridAlignment == 1) {
				bottomEdge += size2.height + 3;
			} else {
				leftEdge += size2.width + 5;
			}
		}

		for (int range = 0; range < 2; range++) {

			label = range == 0 ? getLabel("rangeAxisLabel")
					: getLabel("rangeAxisLabel_"
							+ (range + 1));
			if (label != null && rangeOn[range] == true) {

				int angle = range == 0 ? getLabelAngle("rangeAxisLabelAngle")
						: getLabelAngle("rangeAxisLabelAngle_"
								+ (range + 1));
				// Range axis labels are rotated only when bars are vertical.
				angle = gridAlignment != 1 ? 0 : angle;
				Font theFont = getFont("rangeAxisLabelFont");
				FontMetrics metrics = getFontMetrics(theFont);
				Dimension textSize = getLabelSize(label, theFont);
				Dimension size2 = getAngledLabelSize(textSize, angle);

				if (gridAlignment == 1) {
					if (rangePosition[range] == 0) {
						leftEdge += size2.width + 20;
					} else {
						rightEdge += size2.width + 20;
					}

				} else {
					if (rangePosition[range] == 0) {
						bottomEdge += size2.height + 5
								- (angle % 360 == 0 ? metrics.getDescent() : 0);
					} else {
						topEdge += size2.height + 5;
					}
				}
			}
		}

		/////////////////////////////////////////////
		// leaves room for the 3D depth if 3D mode is on
		/////////////////////////////////////////////
		if (is3DModeOn()) {

			// A fixed depth is added to the bottom and left margins.
			if (depth3d >= 0) {
				bottomEdge += depth3d;
				leftEdge += depth3d;

			} else {

				int sampleCount = Math.max(1, getSampleCount());

				// Side-by-side series each take one bar width, so they count as separate bars.
				if (barType == BarChart.SIDE_BY_SIDE_BARS) {
					sampleCount *= Math.max(1, getSeriesCount());
				}

				if (gridAlignment == 1) {
					int space = 0;
					// The space is solved so that the left margin equals the automatic 3D depth of
					// 1.25 bar widths. With bar width f·(W − s)/n, setting s = 1.25·f·(W − s)/n
					// gives s = 1.25·f·W / (n + 1.25·f). For example, W = 400, n = 4 and f = 0.4
					// give 400·0.5/4.5 = 44 pixels.
					if ((sampleCount + barWidthFraction * 1.25) > 0.0) {
						space = (int) ((bounds.width * barWidthFraction * 1.25) / (sampleCount + barWidthFraction * 1.25));
					}
					leftEdge += space;
					bounds.width = size.width - leftEdge - rightEdge;

					double barWidth = 0.0;
					if (sampleCount > 0) {
						// Integer division comes first. For example, 356/4 = 89, times 0.4 gives
						// 35.6, and divided by 1.25 that is 28 pixels.
						barWidth = bounds.width / sampleCount * barWidthFraction;
					}
					bottomEdge += (int) Math.round(barWidth / 1.25f);

				} else {
					int space = 0;
					if ((1.25f * sampleCount + barWidthFraction * 0.75) > 0.0) {
						// This is the same calculation for horizontal bars, using 1.25·n and the
						// 0.75 factor.
						space = (int) ((bounds.height * barWidthFraction * 0.75) / (1.25f * sampleCount + barWidthFraction * 0.75));
					}
					bottomEdge += space;
					bounds.height = size.height - topEdge - bottomEdge;
					double barHeight = bounds.height / sampleCount
							* barWidthFraction;
					leftEdge += (int) Math.round(barHeight * 1.25f * 0.75f);
				}
			}

		}

		Insets insets = getGraphInsets();
		if (insets != null) {
			// An inset of −1 keeps the computed margin. Any other value replaces it.
			topEdge = insets.top != -1 ? insets.top
					: topEdge;
			leftEdge = insets.left != -1 ? insets.left : leftEdge;
			bottomEdge = insets.bottom != -1 ? insets.bottom
					: bottomEdge;
			rightEdge = insets.right != -1 ? insets.right : rightEdge;
		}

		bounds.x = leftEdge;
		// The −1 keeps the right and bottom borders inside the component.
		bounds.width = size.width - leftEdge - rightEdge - 1;
		bounds.y = topEdge;
		bounds.height = size.height - topEdge - bottomEdge - 1;

		// The result is cached for reuse while the chart is unchanged.
		currentBounds = bounds;
		return bounds;
	}

	/**
	 * Sets the color for the bar line outlines. If null, then the foreground
	 * color is used.
	 */
	public void setBarOutlineColor(Color color) {
		barOutlineColor = color;
		hasChanged = true;
		autoRepaint();
	}

	/**
	 * Turns the outline around the bars on or off. On by default.
	 */
	public void setBarOutlineOn(boolean on) {
		this.barOutlineOn = on;
		hasChanged = true;
		autoRepaint();
	}

	/**
	 * Returns the pixel position on the screen for the given value on the first
	 * range.
	 */
	public int getValuePosition(double value) {
		return getValuePosition(0, value, getGraphBounds());
	}

	/**
	 * Returns true if multi series mode is on.
	 */
	public boolean isMultiSeriesOn() {
		return multiSeriesOn;
	}

	/**
	 * Paints the zero line for 3D charts. Called by the renderData method.
	 */
	private void paint3DZeroDivider(Graphics g, Rectangle graphBounds, int range) {
		// The range index is clamped to a valid one.
		range = Math.min(rangeOn.length - 1, Math.max(0, range)); // force range to be valid
		if (rangeOn[range] == false)
			return;
		g.setColor(range == 0 ? getChartForeground() : getRangeColor(range));

		// clamps the zero line to the graph area
		if (gridAlignment == 1) {
			// The zero line is clamped to the graph so a zero outside the visible range draws on
			// the edge.
			int zeroLine2 = Math.max(zeroLine[range], graphBounds.y);
			zeroLine2 = Math.min(zeroLine2, graphBounds.y
					+ graphBounds.height);
			// The back zero line is drawn, with a diagonal down to the front right corner.
			int x = graphBounds.x - depth3dPoint.x, y = zeroLine2
					- depth3dPoint.y;
			g.drawLine(x, y, x + graphBounds.width, y);
			g.drawLine(x + graphBounds.width, y, graphBounds.x + graphBounds.width,
					zeroLine2);
		} else { // vertical
			int zeroLine2 = Math.max(zeroLine[range], graphBounds.x);
			zeroLine2 = Math.min(zeroLine2, graphBounds.x + graphBounds.width);
			int y = graphBounds.y - depth3dPoint.y, x = zeroLine2
					- depth3dPoint.x;
			g.drawLine(x, y, x, y + graphBounds.height);
			// The diagonal joins the back zero line to the front top.
			g.drawLine(x, y, zeroLine2, graphBounds.y);
		}
	}

	/**
	 * Paints a floating label for the given bar, near the mouse position.
	 * Called by paintFloatingLabels.
	 */
	private void paintFloatingLabel(Graphics g, Rectangle graphBounds, int series, int sample, String str, Font theFont, FontMetrics metrics) {
		if (series < 0 || series >= getSeriesCount() || sample < 0
				|| sample >= getSampleCount())
			return;

		// Bars outside the visible area, including the 3D depth, get no label.
		Rectangle bar = barBounds[series][sample];
		if (bar == null)
			return;

		// makes sure the bar falls inside the bounds where labels can be
		// painted
		if (gridAlignment == 1) {
			if (bar.x + bar.width < graphBounds.x - depth3dPoint.x
					|| bar.x > graphBounds.x + graphBounds.width)
				return;
			if (bar.y + bar.height < graphBounds.y
					|| bar.y > graphBounds.y + graphBounds.height - depth3dPoint.y)
				return;
		} else {
			if (bar.y + bar.height < graphBounds.y
					|| bar.y > graphBounds.y + graphBounds.height - depth3dPoint.y)
				return;
			if (bar.x + bar.width < graphBounds.x - depth3dPoint.x
					|| bar.x > graphBounds.x + graphBounds.width)
				return;
		}

		Dimension textSize = getLabelSize(str, theFont);
		int xloc = mousePosition.x + 3;

		// sets xloc and yloc depending on alignment
		if (gridAlignment == 1) {
			// Labels on vertical bars are centred on the bar horizontally and follow the mouse
			// vertically.
			xloc = bar.x + bar.width / 2 - textSize.width / 2 + 1; // center on bar
		} else {
			// no mouse position: center on bar
			if (mousePosition.x < 0)
				xloc = bar.x + bar.width / 2 - textSize.width / 2;
		}
		// Labels follow the mouse height, but are centred on the bar for horizontal bars or when
		// there is no position.
		int yloc = mousePosition.y - textSize.height + metrics.getAscent();
		if (gridAlignment == 0 || mousePosition.y < 0)
			yloc = bar.y + bar.height / 2 - textSize.height / 2 + metrics.getAscent();

		// keeps the label from rising above the top of a stacked bar
		if (barType == BarChart.STACKED_BARS
				&& yloc - textSize.height / 2 < bar.y) {
			// The label is kept below the top of a stacked bar.
			yloc = bar.y + textSize.height / 2 + 1;

			// accounts for the 3D top face if the mouse is above the bar
		} else if (is3DModeOn() == true && depth3dPoint.y != 0
				&& gridAlignment == 1 && mousePosition.y < bar.y
				&& mousePosition.y >= 0) {
			// Above the bar, the label follows the slope of the top face. For example, depth (25,
			// −16) with the mouse 8 pixels up gives a shift of 12.
			xloc += (-depth3dPoint.x * (bar.y - mousePosition.y))
					/ depth3dPoint.y;

			// keeps the label from overlapping the next bar
			Rectangle bar2 = null;
			if (series < this.getSeriesCount() - 1) {
				// The next bar is the next series, or the first series of the next group.
				bar2 = barBounds[series + 1][sample];
			} else if (sample < this.getSampleCount() - 1) {
				bar2 = barBounds[0][sample + 1];
			}
			if (bar2 != null) {
				int du = (-depth3dPoint.x * (bar2.y - mousePosition.y))
						/ depth3dPoint.y;
				// The label is kept 10 pixels left of that bar or of its slanted top face.
				if (yloc >= bar2.y && xloc > bar2.x - 10) {
					xloc = bar2.x - 10;
				} else if (yloc < bar2.y && xloc > bar2.x + du - 10) {
					xloc = bar2.x + du - 10;
				}
			}
		}

		// doesn't let the label go outside the component
		Dimension size = getSize();

		// The label is kept 3 pixels inside the component.
		xloc = Math.max(xloc, 3);
		xloc = Math.min(xloc, size.width - textSize.width - 3);
		yloc = Math.max(yloc, metrics.getAscent() + 1);
		yloc = Math.min(yloc, size.height - textSize.height
				+ metrics.getAscent() - 1);

		int fontHeight = metrics.getHeight();
		int descent = metrics.getDescent();

		g.setColor(new Color(255, 255, 231));
		// Fixed light background. The frame is one pixel up and left of it.
		g.fillRect(xloc - 2, yloc - fontHeight + descent * 2 - 2, textSize.width + 5, textSize.height);
		g.setColor(this.getChartForeground());

		// The frame uses a darker version of the bar color in multi-color mode, and the chart
		// foreground otherwise.
		if (this.getSeriesCount() == 1 && this.multiColorOn) {
			g.setColor(getSampleColor(sample).darker());
		} else if (this.multiColorOn) {
			g.setColor(getSampleColor(series).darker());
		}

		g.drawRect(xloc - 3, yloc - fontHeight + descent * 2 - 3, textSize.width + 5, textSize.height);
		g.setColor(Color.black);

		paintLabel(g, str, xloc, yloc, textSize, 0, 0);
	}

}

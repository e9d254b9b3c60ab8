package net.lanvabex.chart;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Panel;

/**
 *  A panel that avoids 'flickering' when painting. That is achieved
 *  by double-buffering (an image is created that is used as a buffer
 *  for the painting)
*/
public class NonFlickerPanel extends Panel
{
  /** The image that'll be used for double buffering */
  private Image offscreen;

  /**
   * Overridden so that any layout change discards the buffer.
   */
  public void invalidate()
  {
    super.invalidate();
    // ensures that the next time 'paint' is called, the image
    // is re-created with the current size
    offscreen = null;
  }

  /**
    *  Constructs the panel
    */
  public NonFlickerPanel()
  {
    super();
  }

  /**
    *  Constructs the panel using specified layout manager
    *
    *  @param layout: the layout to use
    */
  public NonFlickerPanel(LayoutManager layout)
  {
    super(layout);
  }

  /**
    *  Does the actual painting, if the panel has been invalidated
    *  the buffer is re-created
    */
  public void paint(Graphics g)
  {
    // Ensure that a buffer-image has been created with correct size
    // (the image is re-created whenever the panel has been invalidated).
    //
    Dimension d = getSize();

    if (offscreen == null)
    {
      // A zero width or height is raised to 1, so even an empty panel gets a 1x1 buffer.
      d.width = Math.max(1, d.width);
      d.height = Math.max(1, d.height);
      offscreen = createImage(d.width, d.height);
    }

    // Paint the panel into the image.
    Graphics og = null;
    try
    {
      // createImage returns null while the panel is not displayable. The NullPointerException this
      // causes is caught below, and that paint is skipped.
      og = offscreen.getGraphics();
      og.setClip(0,0,d.width,d.height);
      super.paint(og);


      // Blit the image to the screen.
      g.drawImage(offscreen,0,0,null);
    }
    catch (NullPointerException e)
    {
      if (og != null)
        throw e;
      // no buffer image could be created; painting is skipped
    }
    finally
    {
      if (og != null)
        og.dispose();
    }
  }

  /**
    *  Performs drawing of panel
    */
  public void update(Graphics g)
  {
    // Calls paint directly, skipping the AWT default update that first clears the background,
    // since that clearing is what causes the flicker.
    paint(g);
  }
}

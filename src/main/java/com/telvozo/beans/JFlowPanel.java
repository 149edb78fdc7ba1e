/*
 * Swing panel that wraps its children into left-aligned rows. Inside a viewport, it reports a
 * preferred height that fits those rows at the viewport's width, so a scroll pane around it
 * scrolls only vertically.
 */
package com.telvozo.beans;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;

/**
 * A panel that lays its components in rows wrapping to the width of the scroll pane around it, and
 * grows downward as the rows need.
 */
public class JFlowPanel extends JPanel implements Scrollable {

    public JFlowPanel() {
        super(new FlowLayout(FlowLayout.LEFT));
    }

    /**
     * The height of the rows that FlowLayout makes at the viewport's width.
     */
    @Override
    public Dimension getPreferredSize() {
        if (!(getParent() instanceof JViewport)) {
            return super.getPreferredSize();
        }
        FlowLayout layout = (FlowLayout) getLayout();
        Insets insets = getInsets();
        int width = getParent().getWidth();
        // Usable row width is the viewport width less the side insets and one horizontal gap at
        // each end of the row.
        int maxWidth = width - insets.left - insets.right - layout.getHgap() * 2;
        int x = 0;
        int rowsHeight = 0;
        int rowHeight = 0;
        for (Component component : getComponents()) {
            Dimension size = component.getPreferredSize();
            // A wrap happens only when the row already holds a component, so a component wider
            // than the row still gets a row of its own.
            if (x > 0 && x + size.width > maxWidth) {
                rowsHeight += rowHeight + layout.getVgap();
                x = 0;
                rowHeight = 0;
            }
            x += (x > 0 ? layout.getHgap() : 0) + size.width;
            rowHeight = Math.max(rowHeight, size.height);
        }
        // The loop never closes the last row, so its height is added here. E.g. viewport 300, no
        // insets, gap 5: maxWidth is 290, and three 100-wide buttons give x 100, then 205, then
        // wrap, so two rows.
        return new Dimension(width, insets.top + insets.bottom + layout.getVgap() * 2 + rowsHeight + rowHeight);
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 20;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return visibleRect.height;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }
}

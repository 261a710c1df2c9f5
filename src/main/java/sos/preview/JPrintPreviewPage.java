/*
 * Draws one page of a Printable as a preview: a block with a border and a shadow, scaled to fit
 * this component without changing the page's aspect ratio. The pane's renderer can add a page
 * number below the block, and the imageable area can be outlined with a dashed margin. The
 * constructor passes default sizes, colours and a stroke to Utility.initDefault under UIManager
 * keys, and installDefaults then reads those keys. getFixedWidth and getFixedHeight report the
 * pixels that do not depend on page size, and getScaleablePreferredSize reports the unscaled page
 * size. paint works out the same layout again on every call, then hands the Printable a graphics
 * that is clipped to the imageable area and scaled.
 */
package sos.preview;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.HashMap;
import java.util.Map;

import javax.swing.CellRendererPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

import sos.preview.core.PageNumberRenderer;
import sos.preview.core.Scaleable;

public class JPrintPreviewPage extends JPanel implements Scaleable {
    private Printable printable;
    private PageFormat pageFormat;
    private int pageIndex;
    private JPrintPreviewPane printPreviewPane;
    private CellRendererPane rendererPane;
    /**
     * Clamped to zero or more in installDefaults, and drawn on both sides, so every size formula
     * counts it twice.
     */
    private int borderThickness;
    /**
     * How far the shadow is offset down and right. It is counted once per axis.
     */
    private int shadowThickness;
    private Color shadowColor;

    private Color marginColor;
    /**
     * The default set in the constructor is a 1-pixel butt-capped stroke with 5-unit dashes and
     * 5-unit gaps.
     */
    private Stroke marginStroke;

    public static final Object BORDER_THICKNESS_KEY =
            "sos.preview.JPrintPreviewPage.borderThickness";
    public static final Object SHADOW_THICKNESS_KEY =
            "sos.preview.JPrintPreviewPage.shadowThickness";
    public static final Object BACKGROUND_KEY =
            "sos.preview.JPrintPreviewPage.background";
    public static final Object FOREGROUND_KEY =
            "sos.preview.JPrintPreviewPage.foreground";
    public static final Object SHADOW_COLOR_KEY =
            "sos.preview.JPrintPreviewPage.shadowColor";

    public static final Object MARGIN_COLOR_KEY =
            "sos.preview.JPrintPreviewPage.marginColor";
    public static final Object MARGIN_STROKE_KEY =
            "sos.preview.JPrintPreviewPage.marginStroke";

    /**
     * Static, so all pages share it. Each constructor puts the same three entries again, and paint
     * adds them to its Graphics2D.
     */
    private static final Map hints = new HashMap();

    public JPrintPreviewPage(
            JPrintPreviewPane previewPane,
            Printable printable,
            PageFormat format,
            int index
    ) {
        hints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        hints.put(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        hints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        // These defaults must be in place before installDefaults below reads the same keys from
        // UIManager.
        Utility.initDefault(BORDER_THICKNESS_KEY, new Integer(1));
        Utility.initDefault(SHADOW_THICKNESS_KEY, new Integer(3));
        Utility.initDefault(BACKGROUND_KEY, new ColorUIResource(Color.white));
        Utility.initDefault(FOREGROUND_KEY, new ColorUIResource(Color.black));
        Utility.initDefault(SHADOW_COLOR_KEY,
                new ColorUIResource(Color.black.brighter()));
        Utility.initDefault(MARGIN_COLOR_KEY, new ColorUIResource(Color.gray));
        Utility.initDefault(MARGIN_STROKE_KEY,
                new BasicStroke(1f, BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_ROUND, 0.0f,
                new float[]{5}, 0.0f));
        printPreviewPane = previewPane;
        this.printable = printable;
        pageFormat = format;
        pageIndex = index;
        installDefaults();
        // Adds the CellRendererPane that paint needs to stamp the page-number component.
        installChildren();
    }

    /**
     * With border 1, shadow 3, no insets and a 15-pixel page number, this gives 1+1+3+15 = 20
     * pixels.
     */
    public double getFixedHeight() {
        Insets insets = getInsets();
        double pageNumberHeight = 0.0;
        JPrintPreviewPane previewPane = getJPrintPreviewPane();
        // The page-number component is requested with the same selection and focus state that
        // paint uses, so the height reserved here matches what is painted.
        if (previewPane.getPageNumbersAreShown()) {
            int index = getPageIndex();
            boolean selected = previewPane.isPageSelected(index);
            int pageNumber = index + 1;
            PageNumberRenderer pageNumberRenderer =
                    previewPane.getPageNumberRenderer();
            Component component =
                    pageNumberRenderer.getPageNumberRendererComponent(
                            previewPane, pageNumber, selected, isFocusOwner()
                    );
            Dimension dimension = component.getPreferredSize();
            pageNumberHeight = dimension.getHeight();
        }
        return borderThickness + borderThickness + shadowThickness +
                pageNumberHeight + insets.top + insets.bottom;
    }

    /**
     * Unlike getPreferredSize, this width ignores the page-number width and counts only borders,
     * shadow and insets.
     */
    public double getFixedWidth() {
        Insets insets = getInsets();
        return borderThickness + borderThickness + shadowThickness +
                insets.left + insets.right;
    }

    /**
     * Unscaled size. For a 612x792 page with border 1, shadow 3 and no insets, the block is
     * 617x797. A page number adds its height, and it widens the result only if the label is wider
     * than 617.
     */
    public Dimension getPreferredSize() {
        PageFormat pageformat = getPageFormat();
        double pageWidth = pageformat.getWidth();
        double pageHeight = pageformat.getHeight();
        Insets insets = getInsets();
        double widthWithBorders =
                pageWidth + insets.left + insets.right + borderThickness +
                borderThickness + shadowThickness;
        double heightWithBorders =
                pageHeight + insets.top + insets.bottom + borderThickness +
                borderThickness + shadowThickness;
        JPrintPreviewPane previewPane = getJPrintPreviewPane();
        double preferredWidth = widthWithBorders;
        double preferredHeight = heightWithBorders;
        if (previewPane.getPageNumbersAreShown()) {
            int index = getPageIndex();
            boolean selected = previewPane.isPageSelected(index);
            PageNumberRenderer pageNumberRenderer =
                    previewPane.getPageNumberRenderer();
            int pageNumber = index + 1;
            Component component =
                    pageNumberRenderer.getPageNumberRendererComponent(
                            previewPane, pageNumber, selected, isFocusOwner()
                    );
            Dimension dimension = component.getPreferredSize();
            preferredWidth = Math.max(widthWithBorders, dimension.getWidth());
            preferredHeight += dimension.getHeight();
        }
        // Fractions are dropped by the int casts.
        return new Dimension((int) preferredWidth, (int) preferredHeight);
    }

    public JPrintPreviewPane getJPrintPreviewPane() {
        return printPreviewPane;
    }

    public PageFormat getPageFormat() {
        return pageFormat;
    }

    public Printable getPrintable() {
        return printable;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * The page size in PageFormat units, truncated to ints, with no border, shadow or page number.
     */
    public Dimension getScaleablePreferredSize() {
        PageFormat pageformat = getPageFormat();
        double width = pageformat.getWidth();
        double height = pageformat.getHeight();
        return new Dimension((int) width, (int) height);
    }

    protected void installDefaults() {
        borderThickness = UIManager.getInt(BORDER_THICKNESS_KEY);
        // A negative UI value would make the layout subtractions in paint add space instead, so it
        // is clamped to zero.
        borderThickness = Math.max(0, borderThickness);
        shadowThickness = UIManager.getInt(SHADOW_THICKNESS_KEY);
        shadowThickness = Math.max(0, shadowThickness);
        shadowColor = UIManager.getColor(SHADOW_COLOR_KEY);
        marginColor = UIManager.getColor(MARGIN_COLOR_KEY);
        marginStroke = (Stroke) UIManager.get(MARGIN_STROKE_KEY);
        Utility.installDefaultBackground(this, BACKGROUND_KEY);
        Utility.installDefaultForeground(this, FOREGROUND_KEY);
    }

    private void installChildren() {
        // paint draws the renderer's component through this pane, so the component never has to be
        // laid out as a child of this panel.
        rendererPane = new CellRendererPane();
        add(rendererPane);
    }

    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        PageFormat format = getPageFormat();
        g2.addRenderingHints(hints);
        double pageWidth = format.getWidth();
        double pageHeight = format.getHeight();
        double viewWidth = getWidth();
        double viewHeight = getHeight();
        Insets insets = getInsets();
        JPrintPreviewPane previewPane = getJPrintPreviewPane();
        double pageNumberHeight = 0.f;
        double viewHeightExceptPageNumber = viewHeight;
        PageNumberRenderer pageNumberRenderer = null;
        Component component = null;
        int index = getPageIndex();
        // Read even when page numbers are hidden, because the border colour below also depends on
        // selection.
        boolean selected = previewPane.isPageSelected(index);
        int pageNumber = index + 1;
        if (previewPane.getPageNumbersAreShown()) {
            pageNumberRenderer = previewPane.getPageNumberRenderer();
            component =
                    pageNumberRenderer.getPageNumberRendererComponent(
                            previewPane, pageNumber, selected, isFocusOwner()
                    );
            Dimension dimension = component.getPreferredSize();
            pageNumberHeight = dimension.getHeight();
            // The page-number strip is taken off the bottom first, so only the remaining height is
            // used to scale the page.
            viewHeightExceptPageNumber -= pageNumberHeight;
        }
        // Space left for the page interior once insets, both borders and the shadow are removed.
        double pageViewWidth = viewWidth - insets.left - insets.right -
                borderThickness - borderThickness - shadowThickness;
        double pageViewHeight = viewHeightExceptPageNumber - insets.top -
                insets.bottom - borderThickness - borderThickness - shadowThickness;
        double hScale = pageViewWidth / pageWidth;
        double vScale = pageViewHeight / pageHeight;
        // The smaller ratio keeps the aspect ratio. A 612x792 page in a 300x300 interior gives
        // hScale 0.49 and vScale 0.379, so 0.379 is used and the page is about 232x300.
        double viewScale = Math.min(hScale, vScale);
        double realViewWidth = pageWidth * viewScale;
        double realViewHeight = pageHeight * viewScale;
        // Centres the page along the axis with spare room. In the example, hDelta is (300-232)/2 =
        // 34 and vDelta is 0.
        double hDelta = (pageViewWidth - realViewWidth) / 2.0f;
        double vDelta = (pageViewHeight - realViewHeight) / 2.0f;
        int leftBlank = (int) (insets.left + hDelta);
        int topBlank = (int) (insets.top + vDelta);
        // The block covers the scaled page plus both borders and the shadow.
        int blockWidth =
                (int) (realViewWidth + borderThickness + borderThickness + shadowThickness);
        int blockHeight =
                (int) (realViewHeight + borderThickness + borderThickness + shadowThickness);
        Color foreground = getForeground();
        Color background = getBackground();
        Color savedColor = g2.getColor();
        // The three fills are ordered so each one partly covers the last. The shadow rectangle is
        // offset by shadowThickness, the border rectangle sits at the block origin, and the
        // background is inset by borderThickness.
        g2.setColor(shadowColor);
        g2.fillRect(leftBlank + shadowThickness, topBlank + shadowThickness,
                blockWidth - shadowThickness, blockHeight - shadowThickness);
        if (selected) {
            // A selected page gets its border colour from the pane's selection foreground.
            g2.setColor(previewPane.getSelectionForeground());
        } else {
            g2.setColor(foreground);
        }
        g2.fillRect(leftBlank, topBlank, blockWidth - shadowThickness,
                blockHeight - shadowThickness);
        g2.setColor(background);
        g2.fillRect(leftBlank + borderThickness, topBlank + borderThickness,
                blockWidth - borderThickness - borderThickness - shadowThickness,
                blockHeight - borderThickness - borderThickness - shadowThickness);
        // The caller's colour is restored before the page number and the printable are drawn.
        g2.setColor(savedColor);
        if (previewPane.getPageNumbersAreShown()) {
            // The label strip starts right under the block and spans the full width inside the
            // insets, not just the block's width.
            Rectangle rectangle =
                    new Rectangle(
                    insets.left,
                    topBlank + blockHeight,
                    (int) (viewWidth - insets.left - insets.right),
                    (int) pageNumberHeight
                    );
            rendererPane.paintComponent(g2, component, this, rectangle);
        }
        try {
            // Moves the origin to the top-left of the interior, just inside the border, so page
            // coordinate (0,0) lands there.
            g2.translate(leftBlank + borderThickness, topBlank + borderThickness);
            // The imageable rectangle is converted to view pixels. It is used both as the clip and
            // as the margin outline.
            int scaledLeftBlank = (int) (format.getImageableX() * viewScale);
            int scaledTopBlank = (int) (format.getImageableY() * viewScale);
            int scaledPageWidth = (int) (format.getImageableWidth() * viewScale);
            int scaledPageHeight = (int) (format.getImageableHeight() * viewScale);
            // A copy is used so the clip and the scale do not affect g2, which later draws the
            // margins in unscaled pixels.
            Graphics2D pageGraphics = (Graphics2D) g2.create();
            pageGraphics.clip(
                    new Rectangle(
                    scaledLeftBlank,
                    scaledTopBlank,
                    scaledPageWidth,
                    scaledPageHeight
                    )
                    );
            // The scale is applied after the clip, so the clip stays in view pixels while the
            // printable draws in page units.
            pageGraphics.scale(viewScale, viewScale);
            Printable printable = getPrintable();
            try {
                // The returned page-exists flag is ignored. The copy is disposed even if print
                // throws.
                printable.print(pageGraphics, format, index);
            } finally {
                pageGraphics.dispose();
            }
            Container container = previewPane.getParent().getParent();
            JScrollPane scrollPane = (JScrollPane) container;
            // Drawn after the printable so the outline sits on top of the page content.
            if (previewPane.getMarginsAreShown()) {
                paintMargins(g2, scaledLeftBlank, scaledTopBlank, scaledPageWidth, scaledPageHeight);
            }
        } catch (Exception e) {
            // Any exception from the printing steps is printed and swallowed, so it does not leave
            // paint.
            e.printStackTrace();
        }
    }

    private void paintMargins(
            Graphics2D g2,
            int x,
            int y,
            int w,
            int h
    ) {
        // drawRect with the dashed stroke covers w+1 by h+1 pixels. The colour and stroke stay set
        // on the graphics that was passed in.
        g2.setColor(marginColor);
        g2.setStroke(marginStroke);
        g2.drawRect(x, y, w, h);
    }
}

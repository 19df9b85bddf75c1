package zalrevan;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Iterator;

import org.jfree.chart.annotations.CategoryAnnotation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.PlotState;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.data.category.CategoryDataset;

/**
 * A category plot with a band of description columns left of the data area.
 * Each MultiColumnCategoryTextAnnotation with the value Double.MAX_VALUE is drawn in its own
 * column of the band, and each column gets a header above it.
 */
public class MultiColumnCategoryPlot extends CategoryPlot
{
    /**
     * This is the gap in pixels between a header and the top of its column; it is also added to
     * each header's height.
     */
    private static final double HEADER_PADDING = 4.0;

    private int m_NumColumns;
    private int[] m_ColumnWidths = new int[0];
    /**
     * Widths and indices are set separately, and the widths need at least m_NumColumns entries, or
     * getColumnArea throws. The angles may be shorter, since a missing angle counts as 0.
     */
    private int[] m_ColumnIndices = new int[0];
    private double[] m_RotateHeaderAngles = new double[0];
    private String[] m_ColumnHeaders = new String[0];
    private String[] m_ColumnAligns = new String[0];
    private String m_HeaderFontName = MainDocumentClass.DEFAULT_HEADER_FONT_NAME;
    private int m_HeaderFontSize = MainDocumentClass.DEFAULT_HEADER_FONT_SIZE;
    /**
     * Headers are bold italic until setHeaderFontStyle is called.
     */
    private int m_HeaderFontStyle = Font.BOLD | Font.ITALIC;
    private Rectangle2D m_PlotArea;
    private Rectangle2D m_DataArea;

    public MultiColumnCategoryPlot(CategoryDataset dataset, CategoryAxis domainAxis, ValueAxis rangeAxis,
            CategoryItemRenderer renderer)
    {
        super(dataset, domainAxis, rangeAxis, renderer);
        // the row keys are not shown, the description columns stand in their place
        domainAxis.setTickLabelsVisible(false);
    }

    public void setNumColumns(int value)
    {
        m_NumColumns = value;
        // copyOf keeps the existing entries and pads with null, so this must be called before
        // setColumnHeader or setColumnAlign with a higher column.
        m_ColumnHeaders = Arrays.copyOf(m_ColumnHeaders, value);
        m_ColumnAligns = Arrays.copyOf(m_ColumnAligns, value);
    }

    public void setColumnWidths(int[] value)
    {
        m_ColumnWidths = value;
    }

    public void setColumnIndices(int[] value)
    {
        m_ColumnIndices = value;
    }

    public void setRotateColumnHeaders(double[] value)
    {
        m_RotateHeaderAngles = value;
    }

    public void setHeaderFontName(String value)
    {
        m_HeaderFontName = value;
    }

    public void setHeaderFontSize(int value)
    {
        m_HeaderFontSize = value;
    }

    public void setHeaderFontStyle(boolean bold, boolean italic)
    {
        // With both false the style is Font.PLAIN.
        m_HeaderFontStyle = (bold ? Font.BOLD : Font.PLAIN) | (italic ? Font.ITALIC : Font.PLAIN);
    }

    public void setColumnHeader(String header, int column)
    {
        m_ColumnHeaders[column] = header;
    }

    public void setColumnAlign(String align, int column)
    {
        m_ColumnAligns[column] = align;
    }

    // the plot area of the last draw
    public Rectangle2D getPlotArea()
    {
        return m_PlotArea;
    }

    // the data area of the last draw
    public Rectangle2D getDataArea()
    {
        return m_DataArea;
    }

    @Override
    public void draw(Graphics2D g2, Rectangle2D area, Point2D anchor, PlotState parentState, PlotRenderingInfo info)
    {
        Font headerFont = new Font(m_HeaderFontName, m_HeaderFontStyle, m_HeaderFontSize);
        double headerHeight = 0.0;

        m_PlotArea = (Rectangle2D) area.clone();
        // set again by drawAnnotations, unless the plot is too small to draw
        m_DataArea = null;
        // keep room at the top for the column headers
        for (int i = 0; i < m_NumColumns; i++)
        {
            headerHeight = Math.max(headerHeight, getHeaderHeight(g2, headerFont, i));
        }
        // The plot is drawn below the headers. For example, an area 400 high with headers 30 high
        // draws the plot 370 high, starting 30 lower.
        super.draw(g2, new Rectangle2D.Double(area.getX(), area.getY() + headerHeight,
                area.getWidth(), area.getHeight() - headerHeight), anchor, parentState, info);

        // Headers are drawn only when drawAnnotations ran, because their positions come from the
        // data area.
        if (m_DataArea != null)
        {
            g2.setFont(headerFont);
            g2.setPaint(Color.BLACK);
            for (int i = 0; i < m_NumColumns; i++)
            {
                drawColumnHeader(g2, i);
            }
        }
    }

    /* Description annotations (value Double.MAX_VALUE) are drawn in their column of the band left of
       the data area; the other annotations are drawn as usual */
    @Override
    protected void drawAnnotations(Graphics2D g2, Rectangle2D dataArea)
    {
        Shape savedClip = g2.getClip();
        Iterator it;
        CategoryAnnotation annotation;
        MultiColumnCategoryTextAnnotation textAnnotation;
        int column;

        m_DataArea = (Rectangle2D) dataArea.clone();
        it = getAnnotations().iterator();
        while (it.hasNext())
        {
            annotation = (CategoryAnnotation) it.next();
            if (annotation instanceof MultiColumnCategoryTextAnnotation)
            {
                textAnnotation = (MultiColumnCategoryTextAnnotation) annotation;
                column = textAnnotation.getColumn();
                // An annotation with a column beyond m_NumColumns is drawn in the data area like
                // any other.
                if ((textAnnotation.getValue() == Double.MAX_VALUE) && (column < m_NumColumns))
                {
                    Rectangle2D columnArea = getColumnArea(column);
                    // The clip keeps long text inside its column, and it is restored before the
                    // next annotation.
                    g2.setClip(columnArea);
                    textAnnotation.draw(g2, this, columnArea, getDomainAxis(), getRangeAxis());
                    g2.setClip(savedClip);
                    continue;
                }
            }
            annotation.draw(g2, this, dataArea, getDomainAxis(), getRangeAxis());
        }
    }

    // the rectangle of a description column: its share of the band left of the data area, as high as the data area
    private Rectangle2D getColumnArea(int column)
    {
        // Columns run right to left from the data area's left edge. With widths {100, 60} and minX
        // 300, column 1 starts at 240 and column 0 at 140.
        double x = m_DataArea.getMinX();
        for (int i = column; i < m_NumColumns; i++)
        {
            x -= m_ColumnWidths[i];
        }
        return new Rectangle2D.Double(x, m_DataArea.getMinY(), m_ColumnWidths[column], m_DataArea.getHeight());
    }

    private String[] getHeaderLines(int column)
    {
        String header = m_ColumnHeaders[column];
        if ((header == null) || (header.length() == 0))
            return new String[0];
        // Lines are split only on "\r\n", so a lone "\n" stays within one line.
        return header.split("\r\n");
    }

    private double getHeaderAngle(int column)
    {
        // Angles are held in degrees.
        if (column < m_RotateHeaderAngles.length)
            return Math.toRadians(m_RotateHeaderAngles[column]);
        return 0.0;
    }

    // the height of a header once turned by its angle
    private double getHeaderHeight(Graphics2D g2, Font font, int column)
    {
        FontMetrics fm = g2.getFontMetrics(font);
        String[] lines = getHeaderLines(column);
        double width = 0.0;
        double height = lines.length * fm.getHeight();
        double angle = getHeaderAngle(column);

        // An empty header takes no height, not even the padding.
        if (lines.length == 0)
            return 0.0;
        for (String line : lines)
        {
            width = Math.max(width, fm.stringWidth(line));
        }
        // For example, an 80-wide, 30-high header turned 90 degrees needs 80 + 4 = 84; unturned it
        // needs 30 + 4 = 34.
        return (width * Math.abs(Math.sin(angle))) + (height * Math.abs(Math.cos(angle))) + HEADER_PADDING;
    }

    // draws a header above its column, aligned as the column is; a turned header starts at the foot of its column
    private void drawColumnHeader(Graphics2D g2, int column)
    {
        FontMetrics fm = g2.getFontMetrics();
        String[] lines = getHeaderLines(column);
        // Alignment is matched by substring without case, so "Right" aligns right and anything
        // without "left" or "right" is centred.
        String align = (m_ColumnAligns[column] == null) ? "" : m_ColumnAligns[column].toLowerCase();
        double angle = getHeaderAngle(column);
        Rectangle2D columnArea = getColumnArea(column);
        AffineTransform savedTransform = g2.getTransform();
        double anchorX;
        double lineX;
        double lineY;

        if (align.contains("left"))
            anchorX = columnArea.getMinX();
        else if (align.contains("right"))
            anchorX = columnArea.getMaxX() - 5.0;
        else
            anchorX = columnArea.getCenterX();

        g2.translate(anchorX, columnArea.getMinY() - HEADER_PADDING);
        // A negative rotation turns the text counterclockwise on screen, since the y axis points
        // down.
        g2.rotate(-angle);
        // the last line stands at the foot, the ones before it above
        lineY = -fm.getDescent() - ((lines.length - 1) * fm.getHeight());
        for (String line : lines)
        {
            lineX = 0.0;
            // Turned headers are not shifted, so each line starts at the anchor.
            if (angle == 0.0)
            {
                if (align.contains("right"))
                    lineX = -fm.stringWidth(line);
                else if (!align.contains("left"))
                    lineX = -fm.stringWidth(line) / 2.0;
            }
            g2.drawString(line, (float) lineX, (float) lineY);
            lineY += fm.getHeight();
        }
        g2.setTransform(savedTransform);
    }
}

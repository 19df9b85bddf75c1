/*
 * Draws a category text annotation with two changes to placement and layout. A value of
 * Double.MAX_VALUE pins the text to a fixed spot in the data area instead of a range-axis
 * position, and text containing newlines is drawn line by line as a block centred vertically on
 * the anchor. The domain position comes from the category's index in the plot's primary dataset. A
 * column index given by the caller is stored and returned but plays no part in drawing.
 */
package zalrevan;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.annotations.CategoryTextAnnotation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.CategoryDataset;
import org.jfree.text.TextUtilities;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.TextAnchor;

public class MultiColumnCategoryTextAnnotation extends CategoryTextAnnotation
{
    private int m_Column;
    private boolean m_IsHeader;
    
    public MultiColumnCategoryTextAnnotation(String text, Comparable category, double value, int column)
    {
        super(text, category, value);
        m_Column = column;
    }
    
    public int getColumn()
    {
        return m_Column;
    }

    /* Overridden to place annotations with a value of Double.MAX_VALUE at a fixed position
       and to draw multi-line text centered on the anchor */
    @Override
    public void draw(Graphics2D g2,
            CategoryPlot plot,
            Rectangle2D dataArea,
            CategoryAxis domainAxis,
            ValueAxis rangeAxis)
    {
        CategoryDataset dataset;
        int catIndex;
        int catCount;
        double rangeValue;
        float anchorX = 0.0f;
        float anchorY = 0.0f;
        PlotOrientation orientation;
        RectangleEdge domainEdge;
        RectangleEdge rangeEdge;
        String tmpTxt;
        String[] tokens;
        int numTokens;
        float newAnchorY;
        Rectangle2D rect;
        
        dataset = plot.getDataset();
        catIndex = dataset.getColumnIndex(getCategory());
        catCount = dataset.getColumnCount();
        rangeValue = this.getValue();
        orientation = plot.getOrientation();
        domainEdge = Plot.resolveDomainAxisLocation(plot.getDomainAxisLocation(),
                orientation);
        rangeEdge = Plot.resolveRangeAxisLocation(plot.getRangeAxisLocation(),
                    orientation);
        // In horizontal plots categories run along y and values along x, so the roles of the two
        // anchor coordinates swap between branches.
        if (orientation == PlotOrientation.HORIZONTAL) {
            anchorY = (float) domainAxis.getCategoryJava2DCoordinate(
                    this.getCategoryAnchor(), catIndex, catCount, dataArea,
                    domainEdge);
            // With the sentinel, x depends on the text anchor: CENTER uses the area's centre,
            // CENTER_RIGHT sits 5 pixels inside the right edge, and every other anchor uses the
            // left edge.
            if (rangeValue == Double.MAX_VALUE)
            {
                if(this.getTextAnchor() == TextAnchor.CENTER)
                {
                    anchorX = (float) dataArea.getCenterX();
                }
                else if(this.getTextAnchor() == TextAnchor.CENTER_RIGHT)
                {
                    anchorX = (float) dataArea.getMaxX() - 5f; //to put it on the right side
                }
                else
                {
                    anchorX = (float) dataArea.getMinX();
                }
            }
            else
            {
                anchorX = (float) rangeAxis.valueToJava2D(this.getValue(),
                        dataArea, rangeEdge);
            }
        }
        else if (orientation == PlotOrientation.VERTICAL) {
            anchorX = (float) domainAxis.getCategoryJava2DCoordinate(
                    this.getCategoryAnchor(), catIndex, catCount, dataArea,
                    domainEdge);
            // In vertical plots the sentinel always gives the vertical centre, whatever the text
            // anchor.
            if (rangeValue == Double.MAX_VALUE)
            {
                anchorY = (float) dataArea.getCenterY();
            }
            else
            {
                anchorY = (float) rangeAxis.valueToJava2D(this.getValue(),
                        dataArea, rangeEdge);
            }
        }

        g2.setFont(getFont());
        g2.setPaint(getPaint());
        
        // draw each line separately, with the block of lines centered on the anchor
        tmpTxt = this.getText();
        tokens = tmpTxt.split("\n");
        numTokens = tokens.length;
        // The bounds height serves as the step between lines.
        rect = TextUtilities.getTextBounds(tmpTxt, g2, g2.getFontMetrics());
        // Shifts the first line up by half the block. Example: 3 lines of height 12 start 12 above
        // the anchor, so the middle line lands on it; 2 lines start 6 above.
        newAnchorY = anchorY - (float)(rect.getHeight() * ((numTokens-1)/2.0));
        
        for(int i=0; i<numTokens; i++)
        {
            // Each line keeps the annotation's anchor and rotation, but lines are stacked straight
            // down in y whatever the rotation angle.
            TextUtilities.drawRotatedString(tokens[i], g2, anchorX, newAnchorY, 
                    this.getTextAnchor(), this.getRotationAngle(),
                    this.getRotationAnchor());
            newAnchorY = (float)(newAnchorY + rect.getHeight());
        }
    }
}

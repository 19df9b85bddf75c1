/*
 * Draws box-and-whisker items for horizontal category plots in which several series share a
 * category band side by side. Whisker colour, mean-marker shape, size and fill come from each
 * CustomBoxAndWhiskerDataItem. The vertical slot for a series is derived from the category bounds,
 * the state's bar width scaled by m_ShapeSizeConstant, and the item margin. Each statistic becomes
 * a Java2D x coordinate, and Double.MAX_VALUE stands for one that is absent or hidden. Every
 * drawing step tests for that sentinel, so partial data draws only its available parts. The
 * dataset must be a DefaultBoxAndWhiskerCategoryDataset whose items are
 * CustomBoxAndWhiskerDataItem, or the casts fail.
 */
package zalrevan;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.BoxAndWhiskerRenderer;
import org.jfree.chart.renderer.category.CategoryItemRendererState;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.statistics.DefaultBoxAndWhiskerCategoryDataset;
import org.jfree.ui.RectangleEdge;
import org.jfree.util.ShapeUtilities;

public class MultiColumnBoxAndWhiskerRenderer extends BoxAndWhiskerRenderer
{
    /**
     * Multiplier on the state's bar width; 1 keeps it unchanged. It scales box height, whisker
     * caps and mean-marker size together.
     */
    private double m_ShapeSizeConstant;

    public MultiColumnBoxAndWhiskerRenderer()
    {
        super();
        m_ShapeSizeConstant = 1;
    }
    
    public void setShapeSizeConstant(double value)
    {
        m_ShapeSizeConstant = value;
    }
    
    /**
     * Draws one item, with row as the series and column as the category; the domain axis runs
     * vertically here.
     */
    @Override
    public void drawHorizontalItem(Graphics2D g2,
                                CategoryItemRendererState state,
                                Rectangle2D dataArea,
                                CategoryPlot plot,
                                CategoryAxis domainAxis,
                                ValueAxis rangeAxis,
                                CategoryDataset dataset,
                                int row,
                                int column)
    {

        DefaultBoxAndWhiskerCategoryDataset bawDataset;
        double categoryEnd;
        double categoryStart;
        double categoryWidth;
        double barWidth;
        double yy;
        int seriesCount;
        int categoryCount;
        double seriesGap;
        double usedWidth;
        double offset;
        Paint itemPaint;
        Stroke itemStroke;
        Paint balColor;
        CustomBoxAndWhiskerDataItem bwDataItem;
        RectangleEdge location;
        Number xQ1; // series value - low end of item
        Number xQ3; // series value - high end of item
        Number xMax; // high end of whisker
        Number xMin; // low end of whisker
        Number xMean; // circle point
        Number xMedian;// line in the middle of the box
        double xxQ1 = Double.MAX_VALUE; // java2D coordinate for Q1
        double xxQ3 = Double.MAX_VALUE; // java2D coordinate for Q3
        double xxMax = Double.MAX_VALUE; // java2D coordinate for max value
        double xxMin = Double.MAX_VALUE; // java2D coordinate for min value
        double xxMean = Double.MAX_VALUE; // java2D coordinate for mean
        double xxMedian = Double.MAX_VALUE; // java2D coordinate for median
        Shape box;
            
        bawDataset = (DefaultBoxAndWhiskerCategoryDataset) dataset;
        // Bounds of the category band along the vertical domain axis.
        categoryEnd = domainAxis.getCategoryEnd(column, getColumnCount(), dataArea, plot.getDomainAxisEdge());
        categoryStart = domainAxis.getCategoryStart(column, getColumnCount(), dataArea, plot.getDomainAxisEdge());
        categoryWidth = Math.abs(categoryEnd - categoryStart);
        barWidth = state.getBarWidth() * m_ShapeSizeConstant;
        yy = categoryStart;
        seriesCount = getRowCount();
        categoryCount = getColumnCount();
                
        // Example: data height 400, item margin 0.2, 4 categories, 3 series gives gap
        // 400*0.2/(4*2) = 10. With barWidth 20 the used width is 60+20 = 80, and a band of 100
        // leaves offset 10, so row 2 starts at categoryStart+10+2*30 = +70.
        if(seriesCount > 1)
        {
            seriesGap = dataArea.getHeight() * getItemMargin() / (categoryCount * (seriesCount - 1));
            usedWidth = (barWidth * seriesCount) + (seriesGap * (seriesCount - 1));
            offset = (categoryWidth - usedWidth) / 2;
            yy = yy + offset + (row * (barWidth + seriesGap));
        }
        else
        {
            // With one series the bar is simply centred in the band.
            offset = (categoryWidth - barWidth) / 2;
            yy = yy + offset;
        }

        itemPaint = getItemPaint(row, column);
        g2.setPaint(itemPaint);
        
        itemStroke = getItemStroke(row, column);
        g2.setStroke(itemStroke);
        
        bwDataItem = (CustomBoxAndWhiskerDataItem) bawDataset.getItem(row, column);

        // setColor replaces the item paint just set, so whiskers and caps use the data item's
        // whisker colour.
        g2.setColor(bwDataItem.getWhiskerColor());

        location = plot.getRangeAxisEdge();

        xQ1 = bawDataset.getQ1Value(row, column);
        xQ3 = bawDataset.getQ3Value(row, column);
        xMax = bawDataset.getMaxRegularValue(row, column);
        xMin = bawDataset.getMinRegularValue(row, column);
        xMean = bawDataset.getMeanValue(row, column);
        xMedian = bawDataset.getMedianValue(row, column);

        // Statistics that are null keep the MAX_VALUE sentinel and are skipped by every later
        // drawing step.
        if(xQ1!=null)
        {
            xxQ1 = rangeAxis.valueToJava2D(xQ1.doubleValue(), dataArea, location);
        }
        if(xQ3!=null)
        {
            xxQ3 = rangeAxis.valueToJava2D(xQ3.doubleValue(), dataArea, location);
        }
        if(xMax!=null)
        {
            xxMax = rangeAxis.valueToJava2D(xMax.doubleValue(), dataArea, location);
        }
        if(xMin!=null)
        {
            xxMin = rangeAxis.valueToJava2D(xMin.doubleValue(), dataArea, location);
        }
        // A hidden mean or median also keeps the sentinel, so it is treated as missing both for
        // its own mark and as a whisker end.
        if(isMeanVisible() && xMean!=null)
        {
            xxMean = rangeAxis.valueToJava2D(xMean.doubleValue(), dataArea, location);
        }
        if(isMedianVisible() && xMedian!=null)
        {
            xxMedian = rangeAxis.valueToJava2D(xMedian.doubleValue(), dataArea, location);
        }

        box = null;

        double yymid = yy + barWidth / 2; //middle of barWidth

        // The upper whisker ends at Q3, or at the mean, then the median, when Q3 is missing. The
        // cap at max is drawn even when no inner end exists.
        if(xxMax < Double.MAX_VALUE)
        {
            if(xxQ3 < Double.MAX_VALUE)
            {
                g2.draw(new Line2D.Double(xxMax, yymid, xxQ3, yymid)); //always w/ mid
            }
            else
            {
                if(xxMean < Double.MAX_VALUE)
                {
                    g2.draw(new Line2D.Double(xxMax, yymid, xxMean, yymid)); //always w/ mid
                }
                else
                {
                    if(xxMedian < Double.MAX_VALUE)
                    {
                        g2.draw(new Line2D.Double(xxMax, yymid, xxMedian, yymid)); //always w/ mid
                    }
                }

            }
            g2.draw(new Line2D.Double(xxMax, yy, xxMax, yy + barWidth));
        }

        // Lower whisker mirrors the upper one, falling back from Q1 to mean to median.
        if(xxMin < Double.MAX_VALUE)
        {
            if(xxQ1 < Double.MAX_VALUE)
            {
                g2.draw(new Line2D.Double(xxMin, yymid, xxQ1, yymid));
            }
            else
            {
                if(xxMean < Double.MAX_VALUE)
                {
                    g2.draw(new Line2D.Double(xxMin, yymid, xxMean, yymid));
                }
                else
                {
                    if(xxMedian < Double.MAX_VALUE)
                    {
                        g2.draw(new Line2D.Double(xxMin, yymid, xxMedian, yymid));
                    }
                }

            }
            g2.draw(new Line2D.Double(xxMin, yy, xxMin, yy + barWidth));
        }

        // The box needs both quartiles; min and abs keep the width positive on an inverted axis,
        // e.g. xxQ1=300, xxQ3=200 gives x 200, width 100.
        if(xxQ1 < Double.MAX_VALUE && xxQ3 < Double.MAX_VALUE)
        {
            box = new Rectangle2D.Double(Math.min(xxQ1, xxQ3), yy,
                    Math.abs(xxQ1 - xxQ3), barWidth);
            if(getFillBox())
            {
                g2.fill(box);
            }
            // Outline stroke and paint replace the whisker settings and stay in effect for the
            // drawing that follows.
            g2.setStroke(getItemOutlineStroke(row, column));
            g2.setPaint(getItemOutlinePaint(row, column));
            g2.draw(box);
        }

        //set the paint color of the mean shapes
        balColor = getArtifactPaint();

        g2.setPaint(balColor);
        // As with the whiskers, setColor overrides the artifact paint, so the marker and the
        // median line take the item's shape colour.
        g2.setColor(bwDataItem.getShapeColor());

        double aRadius = 0;    // average
        if(xxMean < Double.MAX_VALUE)
        {
            // Example: bar width 20 and shape size 1.5 give a radius of 20/4*1.5 = 7.5.
            aRadius = (barWidth / 4) * bwDataItem.getShapeSize();
            // The marker is drawn while its centre lies within one radius of the data area, so
            // markers that are partly clipped still appear.
            if((xxMean > dataArea.getMinX() - aRadius)
                    && (xxMean < dataArea.getMaxX() + aRadius))
            {
                Shape shape2D = null; //TODO: default shape for invalid values?
                float shapeSize;
                boolean fillShape = bwDataItem.getFillShape();
                int shapeType = bwDataItem.getShapeType();

                // The ellipse gets a diameter of twice the radius and is placed by its top-left
                // corner, while the other shapes take the radius as size and are built around the
                // origin.
                if(shapeType == 0) // ellipse
                {
                    shapeSize = (float) aRadius * 2;
                }
                else
                {
                    shapeSize = (float) aRadius;
                }

                if(shapeType == 0) // ellipse
                {
                    shape2D = new Ellipse2D.Double(xxMean - aRadius, yymid - aRadius,
                            shapeSize, shapeSize);
                }
                else if(shapeType == 1) // cross
                {
                    shape2D = ShapeUtilities.createRegularCross(shapeSize, shapeSize);
                }
                else if(shapeType == 3) // up triangle
                {
                    shape2D = ShapeUtilities.createUpTriangle(shapeSize);
                }
                else if(shapeType == 4) // down triangle
                {
                    shape2D = ShapeUtilities.createDownTriangle(shapeSize);
                }
                else if(shapeType == 2) // diamond
                {
                    shape2D = ShapeUtilities.createDiamond(shapeSize);
                }

                // the ellipse is already positioned, the other shapes are centered on the origin
                if(shapeType != 0)
                {
                    // Moves the origin-centred shape onto the mean point at the bar's middle.
                    shape2D = ShapeUtilities.createTranslatedShape(shape2D, xxMean, yymid);
                }
                
                if(fillShape)
                {
                    g2.fill(shape2D);
                }
                g2.draw(shape2D);
            }
        }

        // The median line spans the bar's full height in the current colour and stroke.
        if(xxMedian < Double.MAX_VALUE)
        {
            g2.draw(new Line2D.Double(xxMedian, yy, xxMedian, yy + barWidth));
        }

        //OK, now add the tool tips...
        //box may be null, in which case nothing is drawn
        if((state.getInfo() != null) && (box != null))
        {
            EntityCollection entities = state.getEntityCollection();
            if(entities != null)
            {
                addItemEntity(entities, dataset, row, column, box);
            }
        }

    }
}

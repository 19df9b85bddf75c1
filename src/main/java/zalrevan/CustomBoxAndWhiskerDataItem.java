package zalrevan;

import java.awt.Color;

import org.jfree.data.statistics.BoxAndWhiskerItem;

/**
 * One row of the forest plot: the estimate (mean) with its lower and upper limits (min and max),
 * and how its whisker and shape are drawn by the MultiColumnBoxAndWhiskerRenderer.
 * Q1 and Q3 stay null so the whisker is drawn through the estimate; the median is the mean,
 * since JFreeChart takes an item's median as its value.
 */
public class CustomBoxAndWhiskerDataItem extends BoxAndWhiskerItem
{
    private Color m_WhiskerColor;
    private Color m_ShapeColor;
    private double m_ShapeSize;
    // shape codes as in MainDocumentClass.getShapeType: 0 circle, 1 square, 2 diamond, 3 triangle up, 4 triangle down
    private int m_ShapeType;
    private boolean m_FillShape;

    /**
     * The colours and size are stored as given, with no check against null.
     */
    public CustomBoxAndWhiskerDataItem(double mean, double min, double max, Color whiskerColor, Color shapeColor, double shapeSize)
    {
        // The arguments are mean, median, Q1, Q3, the lowest and highest regular values, the
        // lowest and highest outliers, and the outlier list; min and max become the regular range,
        // and with no outliers none are drawn.
        super(mean, mean, null, null, min, max, null, null, null);
        m_WhiskerColor = whiskerColor;
        m_ShapeColor = shapeColor;
        m_ShapeSize = shapeSize;
        // Each item starts as a filled circle until the setters change it.
        m_ShapeType = 0;
        m_FillShape = true;
    }

    public Color getWhiskerColor()
    {
        return m_WhiskerColor;
    }

    public void setWhiskerColor(Color value)
    {
        m_WhiskerColor = value;
    }

    public Color getShapeColor()
    {
        return m_ShapeColor;
    }

    public void setShapeColor(Color value)
    {
        m_ShapeColor = value;
    }

    public double getShapeSize()
    {
        return m_ShapeSize;
    }

    public void setShapeSize(double value)
    {
        m_ShapeSize = value;
    }

    public int getShapeType()
    {
        return m_ShapeType;
    }

    public void setShapeType(int value)
    {
        m_ShapeType = value;
    }

    public boolean getFillShape()
    {
        return m_FillShape;
    }

    public void setFillShape(boolean value)
    {
        m_FillShape = value;
    }
}

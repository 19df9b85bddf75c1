/*
 * Runs the forest plot end to end: it writes tab-separated or Excel input to a temporary folder,
 * reads it into MainDocumentClass, changes settings and builds the chart. It then checks dataset
 * items, description annotations, axis ranges and pixels of a rendered image. Each test starts
 * from a fresh document whose settings live in the temporary folder. setSettings follows each
 * batch of setSetting calls with getSpecificsFromSettingsMap, and createPlot rebuilds the chart
 * after clearing the last warning. Tests that read the plot's data or plot area draw it first.
 */
package zalrevan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.data.statistics.DefaultBoxAndWhiskerCategoryDataset;
import org.jfree.ui.RectangleEdge;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ForestPlotTest
{
    /**
     * Setting values count columns from 1, so 5 is Study, 6 Year and 7 Color, while
     * getColumnHeader counts from 0.
     */
    private static final String HEADER = "ID\tLower\tUpper\tEstimate\tStudy\tYear\tColor";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MainDocumentClass doc;

    @Before
    public void setUp()
    {
        // the settings file is written to and read from the test's own folder
        System.setProperty("user.dir", tmp.getRoot().getPath());
        System.setProperty("user.home", tmp.getRoot().getPath());
        doc = new MainDocumentClass();
        // Passing null in a folder with no settings yet still succeeds, so every test begins from
        // the same starting settings.
        assertTrue(doc.readSettingsFile(null));
    }

    private File writeInput(String... rows) throws Exception
    {
        File input = tmp.newFile();
        // Each argument becomes one line, so a value with an embedded line break is passed as two
        // arguments.
        Files.write(input.toPath(), (HEADER + "\n" + String.join("\n", rows) + "\n").getBytes("UTF-8"));
        return input;
    }

    private void readStudies() throws Exception
    {
        // Estimates 1, 2 and 4 with limits 0.5 to 2, 1 to 4 and 2 to 8; the limits set the
        // expected axis bounds in the auto-scale test.
        assertTrue(doc.readInputFile(writeInput("1\t0.5\t2\t1\tSmith\t2001\tblue",
                "2\t1\t4\t2\tJones\t2005\tgreen", "3\t2\t8\t4\tWhite\t999\tred")));
    }

    private void setSettings(String... namesAndValues)
    {
        // Name and value pairs; settings not named keep their values from earlier calls in the
        // same test, as the filter tests rely on.
        for (int i = 0; i < namesAndValues.length; i += 2)
            doc.setSetting(namesAndValues[i], namesAndValues[i + 1]);
        doc.getSpecificsFromSettingsMap();
    }

    private CategoryPlot createPlot()
    {
        // Cleared first, so getLastWarning afterwards holds only what this build reported.
        doc.clearLastWarning();
        assertTrue(doc.createChartPanel());
        return doc.getChartPanel().getChart().getCategoryPlot();
    }

    private CustomBoxAndWhiskerDataItem item(CategoryPlot plot, int column)
    {
        // Series 0 holds every plotted row, and column is the row's position after filtering and
        // sorting, e.g. 1 is the second plotted row.
        return (CustomBoxAndWhiskerDataItem) ((DefaultBoxAndWhiskerCategoryDataset) plot.getDataset()).getItem(0, column);
    }

    // the description texts of the plot, in the order of its rows
    private List<String> plottedDescriptions()
    {
        List<String> texts = new ArrayList<String>();
        // With two description columns the texts run column by column: for two rows, Smith, Jones,
        // 2001, "".
        for (Object annotation : createPlot().getAnnotations())
            texts.add(((MultiColumnCategoryTextAnnotation) annotation).getText());
        return texts;
    }

    private BufferedImage draw(CategoryPlot plot)
    {
        // 800 by 500 pixels; the data and plot areas the pixel checks read come from this draw.
        BufferedImage image = new BufferedImage(800, 500, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = image.createGraphics();
        doc.getChartPanel().getChart().draw(g2, new Rectangle(800, 500));
        g2.dispose();
        return image;
    }

    private int countInkPixels(BufferedImage image, Rectangle2D area)
    {
        int count = 0;
        // A one-pixel border is skipped on every side, so lines along an area's edge are not
        // counted; any pixel that is not pure white counts as ink.
        for (int x = (int) area.getMinX() + 1; x < (int) area.getMaxX() - 1; x++)
            for (int y = (int) area.getMinY() + 1; y < (int) area.getMaxY() - 1; y++)
                if ((image.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF)
                    count++;
        return count;
    }

    @Test
    public void readsTextFileIntoPlotDataset() throws Exception
    {
        // Row 2's estimate is n/a; row 3's quoted description spans a line break and must come
        // back as the single value "Brown\nand Lee".
        assertTrue(doc.readInputFile(writeInput("1\t0.8\t1.9\t1.2\tSmith\t2001\tblue",
                "2\t0.3\t0.9\tn/a\tBad\t2003\tred", "3\t0.3\t0.9\t0.5\t\"Brown", "and Lee\"\t1999\tgreen")));
        CategoryPlot plot = createPlot();

        // The n/a estimate sets the non-numeric flag, and its row is dropped, leaving two columns.
        assertTrue(doc.getNonNumericFound());
        assertEquals(2, plot.getDataset().getColumnCount());
        assertEquals(1.2, item(plot, 0).getMean().doubleValue(), 0.0);
        // The lower and upper limits become the item's min and max regular values, and the
        // estimate becomes its mean.
        assertEquals(0.8, item(plot, 0).getMinRegularValue().doubleValue(), 0.0);
        assertEquals(1.9, item(plot, 0).getMaxRegularValue().doubleValue(), 0.0);
        assertEquals(Arrays.asList("Smith", "Brown\nand Lee"), plottedDescriptions());
    }

    @Test
    public void rejectsInputWithoutData() throws Exception
    {
        // A missing file fails with false rather than an exception.
        assertFalse(doc.readInputFile(new File(tmp.getRoot(), "missing.txt")));
        // four columns are too few: no row is read
        assertFalse(doc.readInputFile(writeInput("1\t0.8\t1.9\t1.2")));
        assertTrue(doc.getLastError().startsWith("No data was read"));
        // a file that is no workbook is an error, not an exception
        assertFalse(doc.readExcelFile(writeInput("1,0.8,1.9,1.2,Smith")));
        assertTrue(doc.getLastError().startsWith("Error in readExcelFile"));
    }

    @Test
    public void readsExcelWorkbooksIntoPlotDataset() throws Exception
    {
        // The same sheet goes through both formats: XSSF writes .xlsx and HSSF writes .xls, and
        // the file suffix matches.
        for (Workbook workbook : new Workbook[] { new XSSFWorkbook(), new HSSFWorkbook() })
        {
            File input = new File(tmp.getRoot(), "input" + ((workbook instanceof HSSFWorkbook) ? ".xls" : ".xlsx"));
            // null leaves a cell out, "=" starts a formula; the first row has a cell past the header
            Object[][] rows = { { null, "Lower", "Upper", "Estimate", "Study", "Year" },
                    { "1", 0.8, 1.9, 1.2, "Smith", "2001", "blue" }, { "2", 0.3, 0.9, "n/a", "Bad" },
                    { null, 1.5, 4.0, "=B4+1", "=\"Jo\"&\"nes\"" }, { "4", null, 2.0, 1.0, "Gap" } };
            for (int r = 0; r < rows.length; r++)
            {
                // Row 0 creates the sheet; every later row goes into that first sheet.
                Row row = (r == 0) ? workbook.createSheet().createRow(0) : workbook.getSheetAt(0).createRow(r);
                for (int i = 0; i < rows[r].length; i++)
                {
                    // Doubles become numeric cells and other strings text cells, so "1" and "2001"
                    // are stored as text.
                    if (rows[r][i] instanceof Double)
                        row.createCell(i).setCellValue((Double) rows[r][i]);
                    else if ((rows[r][i] != null) && ((String) rows[r][i]).startsWith("="))
                        row.createCell(i).setCellFormula(((String) rows[r][i]).substring(1));
                    else if (rows[r][i] != null)
                        row.createCell(i).setCellValue((String) rows[r][i]);
                }
            }
            // Caches each formula's result in the file: =B4+1 adds 1 to row 4's lower limit,
            // giving 1.5 + 1 = 2.5, and the string formula gives Jones.
            workbook.getCreationHelper().createFormulaEvaluator().evaluateAll();
            FileOutputStream out = new FileOutputStream(input);
            workbook.write(out);
            out.close();

            assertTrue(doc.readExcelFile(input));
            // Adds Year, column 6, as the second description column after Study.
            setSettings("num.desc.columns", "2", "desc.column.index2", "6");
            CategoryPlot plot = createPlot();
            assertTrue(doc.getNonNumericFound());
            // rows short of a number, as the last one without its lower limit, are left out and flagged
            assertTrue(doc.getMissingData());
            // Of the four data rows, Bad (n/a estimate) and Gap (no lower limit) are dropped,
            // while the row with no ID and the row with an extra seventh cell are kept.
            assertEquals(2, plot.getDataset().getColumnCount());
            assertEquals(2.5, item(plot, 1).getMean().doubleValue(), 0.0);
            assertEquals(1.5, item(plot, 1).getMinRegularValue().doubleValue(), 0.0);
            assertEquals(4.0, item(plot, 1).getMaxRegularValue().doubleValue(), 0.0);
            // each row keeps its own cells: the second row has no year
            assertEquals(Arrays.asList("Smith", "Jones", "2001", ""), plottedDescriptions());
            // Index 4 counted from 0 is the fifth header, Study.
            assertEquals("Study", doc.getColumnHeader(4));
        }
    }

    @Test
    public void drawsDescriptionColumnsLeftOfDataAreaAndShapesAtEstimates() throws Exception
    {
        readStudies();
        // Study and Year columns, 100 and 60 pixels wide; the bands below assume they sit side by
        // side ending at the data area's left edge, so the first spans from 160 to 60 pixels left
        // of it.
        setSettings("num.desc.columns", "2", "desc.column.index2", "6", "desc.column.width1", "100", "desc.column.width2", "60");
        MultiColumnCategoryPlot plot = (MultiColumnCategoryPlot) createPlot();
        BufferedImage image = draw(plot);
        Rectangle2D dataArea = plot.getDataArea();
        Rectangle2D band1 = new Rectangle2D.Double(dataArea.getMinX() - 160, dataArea.getMinY(), 100, dataArea.getHeight());
        Rectangle2D band2 = new Rectangle2D.Double(dataArea.getMinX() - 60, dataArea.getMinY(), 60, dataArea.getHeight());
        // Covers both description columns above the data area, from the top of the plot area down.
        Rectangle2D headers = new Rectangle2D.Double(dataArea.getMinX() - 160, plot.getPlotArea().getMinY(),
                160, dataArea.getMinY() - plot.getPlotArea().getMinY());

        // Each region only needs some ink; what is drawn there is not checked.
        assertTrue(countInkPixels(image, band1) > 0);
        assertTrue(countInkPixels(image, band2) > 0);
        assertTrue(countInkPixels(image, headers) > 0);
        // the shape (black by default) stands at the estimate of the second row
        double x = plot.getRangeAxis().valueToJava2D(2.0, dataArea, RectangleEdge.BOTTOM);
        // The middle of category 1 of 3 is the centre of the second row's band.
        double y = plot.getDomainAxis().getCategoryMiddle(1, 3, dataArea, RectangleEdge.LEFT);
        assertEquals(Color.BLACK.getRGB(), image.getRGB((int) x, (int) y));
    }

    @Test
    public void exportsChartAsSvg() throws Exception
    {
        readStudies();
        MultiColumnCategoryPlot plot = (MultiColumnCategoryPlot) createPlot();
        draw(plot);
        File svg = tmp.newFile("chart.svg");

        doc.exportChartAsSVG(null, svg);
        String text = new String(Files.readAllBytes(svg.toPath()), "UTF-8");
        // the export is as large as the plot area of the last draw, and draws its texts as paths
        assertTrue(text.contains("<svg"));
        // The width is truncated to whole pixels to match the SVG's px value.
        assertTrue(text.contains("width=\"" + (int) plot.getPlotArea().getWidth() + "px\""));
        assertTrue(text.contains("<path"));
    }

    @Test
    public void sortsByFirstColumnNumericallyThenBySecondAsTextWithoutCase() throws Exception
    {
        assertTrue(doc.readInputFile(writeInput("1\t1\t2\t1\tJones\t2005", "2\t1\t2\t1\tSmith\t999",
                "3\t1\t2\t1\tadams\t2005", "4\t1\t2\t1\tBrown\t2001")));

        // Sorts by Year as numbers, so 999 comes before 2001, then breaks the 2005 tie by Study
        // ignoring case: adams before Jones.
        setSettings("sort.column.1", "6", "sort.column.2", "5");
        assertEquals(Arrays.asList("Smith", "Brown", "adams", "Jones"), plottedDescriptions());
        // Clearing only the first sort column restores file order, even though sort.column.2 is
        // still 5.
        setSettings("sort.column.1", "None");
        assertEquals(Arrays.asList("Jones", "Smith", "adams", "Brown"), plottedDescriptions());
    }

    @Test
    public void filterKeepsRowsMatchingAnyListedValue() throws Exception
    {
        readStudies();

        // Values are separated by |; contains ignores case, so JONES matches Jones and whi matches
        // White.
        setSettings("filter.column.1", "5", "filter.value.1", "JONES|whi", "filter.match.type", "contains");
        assertEquals(Arrays.asList("Jones", "White"), plottedDescriptions());
        // Exact matching still ignores case, so JONES keeps Jones, but whi no longer matches
        // White.
        setSettings("filter.match.type", "exact");
        assertEquals(Arrays.asList("Jones"), plottedDescriptions());
        // * keeps all three rows.
        setSettings("filter.value.1", "*");
        assertEquals(3, plottedDescriptions().size());
    }

    @Test
    public void filterLogicCombinesFilterColumns() throws Exception
    {
        readStudies();

        // Study containing s matches Smith and Jones, and Color containing green matches only
        // Jones; by default a row must pass both filters.
        setSettings("num.filter.columns", "2", "filter.column.1", "5", "filter.value.1", "s",
                "filter.column.2", "7", "filter.value.2", "green", "filter.match.type", "contains");
        assertEquals(Arrays.asList("Jones"), plottedDescriptions());
        // With or, passing either filter is enough: Smith and Jones pass by name, and White passes
        // neither.
        setSettings("filter.logic", "or");
        assertEquals(Arrays.asList("Smith", "Jones"), plottedDescriptions());
        // a filter column past the input's columns is ignored, with a warning
        setSettings("filter.column.2", "9");
        // Column 9 lies beyond the seven columns, so filter 1 alone decides the result.
        assertEquals(Arrays.asList("Smith", "Jones"), plottedDescriptions());
        assertTrue(doc.getLastWarning().contains("Filter column 2"));
    }

    @Test
    public void dataColumnsSetEachRowsWhiskerAndShape() throws Exception
    {
        // Column 6 gives both the whisker and the shape color, 7 the shape type, 8 the fill and 9
        // the size; purple and big on the second row are not recognized.
        assertTrue(doc.readInputFile(writeInput("1\t1\t2\t1\tSmith\tblue\tsquare\tno\t2",
                "2\t1\t2\t1\tJones\tpurple\tTriangle Down\tyes\tbig")));
        setSettings("whisker.color.column", "6", "shape.color.column", "6", "shape.type.column", "7",
                "shape.fill.column", "8", "shape.size.column", "9");
        // the warnings are collected from the start, before any is cleared
        assertTrue(doc.createChartPanel());
        CategoryPlot plot = createPlot();

        assertEquals(Color.BLUE, item(plot, 0).getWhiskerColor());
        assertEquals(Color.BLUE, item(plot, 0).getShapeColor());
        // Lower-case square still gives 1, its index in the type list counted from Circle as 0;
        // Triangle Down gives 4.
        assertEquals(1, item(plot, 0).getShapeType());
        // no turns the fill off, and yes on the second row turns it on.
        assertFalse(item(plot, 0).getFillShape());
        assertEquals(2.0, item(plot, 0).getShapeSize(), 0.0);
        // unknown values fall back to the defaults, with warnings
        assertEquals(Color.BLACK, item(plot, 1).getWhiskerColor());
        assertEquals(4, item(plot, 1).getShapeType());
        assertTrue(item(plot, 1).getFillShape());
        // big is not a number, so the size stays 1.0, while the first row's 2 gives 2.0.
        assertEquals(1.0, item(plot, 1).getShapeSize(), 0.0);
        assertTrue(doc.getLastWarning().contains("Unrecognized color (purple)"));
        assertTrue(doc.getLastWarning().contains("Non-numeric value (big)"));
    }

    @Test
    public void autoScaledAxisSpansTheFilteredRowsWithMargin() throws Exception
    {
        readStudies();

        // Over all three rows the limits run from 0.5 to 8; the expected bounds are 0.5 × 0.9 =
        // 0.45 and 8 × 1.1 = 8.8.
        setSettings("xaxis.auto.scale", "true", "xaxis.log", "true");
        CategoryPlot plot = createPlot();
        assertArrayEquals(new double[] { 0.45, 8.8 },
                new double[] { plot.getRangeAxis().getLowerBound(), plot.getRangeAxis().getUpperBound() }, 1e-9);
        // Linear and filtered to Jones, with limits 1 to 4: a margin of 10% of the span of 3 gives
        // 0.7 and 4.3.
        setSettings("xaxis.log", "false", "filter.column.1", "5", "filter.value.1", "jones");
        plot = createPlot();
        assertArrayEquals(new double[] { 0.7, 4.3 },
                new double[] { plot.getRangeAxis().getLowerBound(), plot.getRangeAxis().getUpperBound() }, 1e-9);
        // with no row left to scale to, the axis keeps its default range
        setSettings("filter.value.1", "nobody");
        plot = createPlot();
        assertArrayEquals(new double[] { 0.1, 100.0 },
                new double[] { plot.getRangeAxis().getLowerBound(), plot.getRangeAxis().getUpperBound() }, 1e-9);
    }
}

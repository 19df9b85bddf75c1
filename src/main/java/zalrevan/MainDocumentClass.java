/*
 * Loads forest-plot rows from a tab-delimited text file or from the first sheet of an Excel
 * workbook, keeps a string map of named settings that is saved and loaded as tab-separated lines,
 * and builds a horizontal JFreeChart box-and-whisker chart with a table of description columns
 * drawn to its left. The usual order is readSettingsFile or setSettings, which fill the map, copy
 * selected values into fields and add missing defaults; then readInputFile, readExcelFile or
 * rereadLastFile, which fill m_MeanMinMaxDataList and the header list; then createChartPanel,
 * which sorts and filters those rows and builds m_Chart and m_ChartPanel. The export methods
 * return at once and getPopupMenuItems returns an empty list until that chart exists. The readers
 * and saveSettingsFile report failure by returning false and leaving a message in m_LastError,
 * while non-critical problems are appended to m_LastWarning.
 */
package zalrevan;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JComboBox;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.freehep.graphicsio.emf.EMFGraphics2D;
import org.freehep.graphicsio.pdf.PDFGraphics2D;
import org.freehep.graphicsio.svg.SVGGraphics2D;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.AxisSpace;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.BoxAndWhiskerToolTipGenerator;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.renderer.category.BoxAndWhiskerRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.statistics.BoxAndWhiskerCategoryDataset;
import org.jfree.data.statistics.DefaultBoxAndWhiskerCategoryDataset;
import org.jfree.ui.TextAnchor;

/**
 * This class contains the business logic for the ZalreVan application.
 * 
 * It reads the settings and input data and draws the forest plot using JFreeChart classes,
 * with a MultiColumnCategoryPlot for the description columns.
 */

public class MainDocumentClass
{
    // Global class variables
    private String m_SettingsFilename;
    /**
     * Path of the current data file; rereadLastFile picks the reader from its extension, and
     * saveSettingsFile stores it as input.file.name.
     */
    private String m_InputFileName;
    /**
     * Copied from ref.line.enabled and ref.line2.enabled only when those keys exist;
     * createChartPanel adds one range marker for each flag that is true.
     */
    private boolean m_RefLineEnabled;
    private boolean m_RefLine2Enabled;
    /**
     * Set from xaxis.log at the start of createChartPanel and then read by getMinMaxAxisValues and
     * isNearRefLine, so both see the axis type of the most recent chart build.
     */
    private boolean m_XAxisLog;
    /**
     * Range given to the value axis: computed from the data by getMinMaxAxisValues when auto
     * scaling, otherwise read from xaxis.min and xaxis.max; isNearRefLine reuses these limits to
     * turn a value into a screen position.
     */
    private double m_XAxisMin;
    private double m_XAxisMax;
    private double m_WhiskerThickness;
    /**
     * Colour names rather than Color objects; getJavaColor converts them at each use, so an
     * unknown name adds a warning every time it is converted.
     */
    private String m_WhiskerColor;
    private String m_ShapeColor;

    /**
     * Saved as xaxis.auto.scale by saveSettingsFile; when true, createChartPanel takes the axis
     * range from the filtered data instead of the stored limits.
     */
    private boolean m_XAxisAutoScale;
    /**
     * Remembered dialog locations, file name and image type live in these fields and reach the
     * settings map only when saveSettingsFile copies them in.
     */
    private String m_LastImageDirectory;
    private String m_LastInputDirectory;
    private String m_LastSettingsDirectory;
    private String m_LastSettingsFilename;
    private String m_LastImageFileType;
    /**
     * Column count of the input: text reading takes it from the header line when that line has at
     * least num.columns fields, and Excel reading raises it to the widest row seen.
     */
    private int m_NumColumns;
    /**
     * Number of description columns beside the plot, from num.desc.columns; it sizes the arrays
     * built by getColumnWidthsFromMap and bounds the header and annotation loop in
     * createChartPanel.
     */
    private int m_NumDescColumns;
    /**
     * Number of filter.column.N and filter.value.N pairs that checkFilter evaluates, counting from
     * 1.
     */
    private int m_NumFilterColumns;
    /**
     * Header text from the input's first row, indexed by zero-based column; both readers keep list
     * position equal to column index, which getColumnHeader, checkFilter and the auto header
     * lookup rely on.
     */
    private List m_ExcelColHeadersList;
    /**
     * Per description column, rebuilt by getColumnWidthsFromMap on each chart build: pixel width,
     * zero-based source column (negative means none) and header rotation, all handed to the plot.
     */
    private int[] m_ColumnWidths;
    private int[] m_ColumnIndices;
    private double[] m_RotateHeaderAngles;

    // Input data - made into global variables for retrieval in the get<name> routines.
    private List m_MeanMinMaxDataList;
    /**
     * Zero-based input columns used as first and second sort keys by MeanMinMaxData.compareTo; -1,
     * or any value outside the row, means that key is not used.
     */
    private int m_SortColumn1;
    private int m_SortColumn2;
    /**
     * Zero-based columns whose per-row text overrides whisker colour, shape colour, shape size,
     * shape type and fill; -1 means the global setting applies to every row.
     */
    private int m_WhiskerColorColumn;
    private int m_ShapeColorColumn;
    private int m_ShapeSizeColumn;
    private int m_ShapeTypeColumn;
    private int m_ShapeFillColumn;
    // Variable to hold any error messages
    private String m_LastError;
    // Variable to hold any warning (non-critical error) messages.
    private String m_LastWarning;
    
    // variables used elsewhere in this class, and made into global variables for efficiency.
    // m_ChartPanel is retrieved through getChartPanel()
    private ChartPanel m_ChartPanel;
    /**
     * Chart built by createChartPanel; it is set to null at the start of every build, and the
     * export and popup methods test it before use.
     */
    private JFreeChart m_Chart;
    /**
     * True after a successful read: readInputFile sets it to its own result, while readExcelFile
     * sets it only when the read succeeds.
     */
    private boolean m_ChartLoaded;
    
    /**
     * Flags from the last read: a non-numeric value where a number was needed, and, for Excel
     * input, a row with some numbers but not the full set of mean and both limits.
     */
    private boolean m_NonNumericFound;
    private boolean m_MissingData;

    // Class constants
    public static final int DEFAULT_COLUMN_WIDTH = 120;
    /**
     * One-based value for desc.column.index1; after the subtraction in getColumnWidthsFromMap it
     * is column 4, the column both readers also keep as the row description.
     */
    public static final int DEFAULT_COLUMN_IDX_1 = 5;
    /**
     * Marks an unused column; stored as a one-based setting it becomes -2 after conversion, so the
     * checks in this class test for a negative value rather than for -1 itself.
     */
    public static final int DEFAULT_COLUMN_IDX_NONE = -1;
    
    /**
     * Default for num.columns when reading text, and the bound for data records: a record needs
     * more than this many tab fields because columns 1 to 4 hold lower limit, upper limit, mean
     * and description.
     */
    private static final int MIN_INPUT_COLS = 4;
    
    /**
     * Defaults are kept in the form createDefaultSettings writes into the settings map, so boolean
     * defaults such as the enabled flags are the strings "true" and "false".
     */
    public static final String DEFAULT_CHART_TITLE = "Forest Plot";
    public static final String DEFAULT_CHART_TITLE_FONT_NAME = "Arial";
    public static final String DEFAULT_CHART_TITLE_FONT_STYLE = "Bold";
    public static final int DEFAULT_CHART_TITLE_FONT_SIZE = 16;
    public static final int DEFAULT_CHART_TITLE_BOTTOM_MARGIN = 5;
    public static final int DEFAULT_CHART_TITLE_TOP_MARGIN = 5;
    public static final String DEFAULT_REF_LINE_COLOR = "blue";
    public static final String DEFAULT_REF_LINE_TYPE = "dashed";
    public static final double DEFAULT_REF_LINE_THICKNESS = 1.0;
    public static final String DEFAULT_REF_LINE_ENABLED = "true";
    public static final double DEFAULT_REF_LINE_VALUE = 1.0;
    public static final String DEFAULT_REF_LINE2_COLOR = "green";
    public static final String DEFAULT_REF_LINE2_TYPE = "dashed";
    public static final double DEFAULT_REF_LINE2_THICKNESS = 1.0;
    public static final String DEFAULT_REF_LINE2_ENABLED = "false";
    public static final double DEFAULT_REF_LINE2_VALUE = 10.0;
    private static final double DEFAULT_WHISKER_THICKNESS = 1.0;
    private static final String DEFAULT_WHISKER_COLOR = "red";
    private static final String DEFAULT_SHAPE_COLOR = "black";
    public static final String DEFAULT_X_AXIS_TITLE = "Risk Estimate";
    public static final String DEFAULT_X_AXIS_TITLE_FONT_NAME = "Arial";
    public static final int DEFAULT_X_AXIS_TITLE_FONT_SIZE = 12;
    public static final String DEFAULT_X_AXIS_TITLE_FONT_STYLE = "Normal";
    public static final String DEFAULT_X_AXIS_LOG = "true";
    /**
     * Fallback axis range, used for fixed scaling when the keys are missing and by
     * getMinMaxAxisValues when the filtered data give no usable range.
     */
    public static final double DEFAULT_X_AXIS_MIN = 0.1;
    public static final double DEFAULT_X_AXIS_MAX = 100.0;
    private static final int DEFAULT_NUM_COLUMNS = 4;
    private static final int DEFAULT_NUM_DESC_COLUMNS = 1;
    private static final int DEFAULT_NUM_FILTER_COLUMNS = 1;
    public static final String DEFAULT_HEADER_FONT_NAME = "Arial";
    public static final int DEFAULT_HEADER_FONT_SIZE = 14;
    /**
     * Font styles are matched by substring, so "Bold,Italic" produces Font.BOLD combined with
     * Font.ITALIC wherever a style string is turned into a Font.
     */
    public static final String DEFAULT_HEADER_FONT_STYLE = "Bold,Italic";
    // The auto key word in the header name indicates the program should read the column header as read from the Excel file
    private static final String DEFAULT_COLUMN_HEADER = "auto";
    /**
     * Alignment text is matched by substring in createChartPanel: text containing neither "left"
     * nor "right" is centred.
     */
    public static final String DEFAULT_COLUMN_ALIGN = "Center";
    public static final String DEFAULT_DESC_FONT_NAME = "Arial";
    public static final int DEFAULT_DESC_FONT_SIZE = 10;
    public static final String DEFAULT_DESC_FONT_STYLE = "Normal";
    /**
     * Passed unchanged to the renderer's setShapeSizeConstant in createChartPanel when
     * shape.size.factor is missing or not a number.
     */
    private static final double DEFAULT_SHAPE_SIZE_FACTOR = 1.0;
    /**
     * "None" is not an integer, so Integer.parseInt fails on it and getSpecificsFromSettingsMap
     * turns every such column setting into -1.
     */
    private static final String DEFAULT_SORT_COLUMN = "None";
    private static final String DEFAULT_COLOR_COLUMN = "None";
    private static final String DEFAULT_FILTER_COLUMN = "None";
    private static final String DEFAULT_SHAPE_SIZE_COLUMN = "None";
    private static final String DEFAULT_SHAPE_TYPE_COLUMN = "None";
    private static final String DEFAULT_SHAPE_FILL_COLUMN = "None";
    private static final String DEFAULT_SHAPE_TYPE = "Circle";
    private static final String DEFAULT_SHAPE_FILL = "True";
    /**
     * A filter value equal to this wildcard disables that filter in checkFilter.
     */
    private static final String DEFAULT_FILTER_VALUE = "*";
    /**
     * checkFilter combines filters with AND only for exactly "and" after lowercasing; any other
     * logic text combines them with OR.
     */
    private static final String DEFAULT_FILTER_LOGIC = "and";
    /**
     * Any match type containing "contains" does substring matching in checkFilter; every other
     * value requires the whole cell text to equal a filter value.
     */
    private static final String DEFAULT_FILTER_MATCH_TYPE = "contains";
    public static final int DEFAULT_SELECTED_TAB = 0;
    
    // m_SettingsMap maps setting names to setting values.
    // Converting settings to values is done as needed
    private Map m_SettingsMap = new TreeMap();
    
    /**
     * One input row: mean and confidence limits as numbers, the column-4 text in desc, every cell
     * as text in descCols, and index, its position among the accepted rows. The index serves as
     * the chart category key and as the order when no sort column is set. compareTo reads the
     * enclosing object's sort column fields, so changing them changes the sort result.
     */
    private class MeanMinMaxData implements Comparable
    {
        Integer index;
        double mean;
        double min;
        double max;
        String desc;
        String[] descCols;
        
        // constructor for use with input from Excel files
        public MeanMinMaxData(int a_Idx, double a_Mean, double a_Min, double a_Max, String a_Desc)
        {
            index = a_Idx;
            mean = a_Mean;
            min = a_Min;
            max = a_Max;
            desc = a_Desc;
        }
        
        // constructor for use with input from tab delimited text files
        // this constructor converts the numeric data stored as strings into doubles
        public MeanMinMaxData(int a_Idx, String a_Mean, String a_Min, String a_Max, String a_Desc)
        {
            index = a_Idx;
            // Throws NumberFormatException on any non-numeric text, which readInputFile catches to
            // skip the row; arguments arrive as mean, min, max, which the text columns hold at
            // positions 3, 1 and 2.
            mean = Double.parseDouble(a_Mean);
            min = Double.parseDouble(a_Min);
            max = Double.parseDouble(a_Max);
            // Quotes are removed because a quoted field spanning several lines keeps its quote
            // marks after the record is split on tabs.
            desc = a_Desc.replace("\"", "");
        }
 
        /**
         * Must be called after construction, since getDesc and compareTo read descCols, which
         * stays null until then; null entries, such as Excel columns with no cell, become empty
         * strings and every double quote is removed.
         */
        public void setColumnData(String[] allData)
        {
            int numCols = allData.length;
            descCols = new String[numCols];
            for (int i=0; i<numCols; i++)
            {
                if (allData[i] == null)
                    descCols[i] = "";
                else
                    descCols[i] = allData[i].replace("\"", "");
            }
        }
        
        /**
         * Any index outside the row, including -1 for an unset column, gives an empty string, so
         * callers need no bounds check of their own.
         */
        public String getDesc(int index)
        {
            if ((index < 0) || (index >= descCols.length))
                return "";
            else
                return descCols[index];
        }
        
        public int getIndex()
        {
            return index;
        }

        // custom compare routine, first test the numeric value of the desc fields in
        // the sort columns. If either one of those aren't numeric values,
        // do the comparison again against the alpha value of these fields
        @Override
        public int compareTo(Object o)
        {
            // With no valid first sort column the input index decides the order, even when a
            // second sort column is set.
            int returnValue = 0;
            MeanMinMaxData o2 = (MeanMinMaxData)o;
            // if the first sort field isn't set, keep the original input order
            if ((m_SortColumn1 >= 0) && (m_SortColumn1 < descCols.length) )
            {
                try
                {
                    // Both sides must parse as numbers for a numeric comparison; empty text also
                    // fails to parse, so it forces the text branch. Example: "10" against "9"
                    // compares as numbers and is positive, while "10a" against "9" falls back to
                    // lowercase text and sorts first.
                    returnValue = Double.valueOf(descCols[m_SortColumn1]).compareTo(Double.valueOf(o2.getDesc(m_SortColumn1)));
                }
                catch ( NumberFormatException ex)
                {
                    returnValue = descCols[m_SortColumn1].toLowerCase().compareTo(o2.getDesc(m_SortColumn1).toLowerCase());
                }
                
                // Only ties on the first key consult the second; ties on both return 0, and
                // because Collections.sort is stable such rows keep their current list order.
                if (returnValue == 0)
                {
                    if ((m_SortColumn2 >= 0) && (m_SortColumn2 < descCols.length))
                    {
                        try
                        {
                            returnValue = Double.valueOf(descCols[m_SortColumn2]).compareTo(Double.valueOf(o2.getDesc(m_SortColumn2)));
                        }
                        catch ( NumberFormatException ex)
                        {
                            returnValue = descCols[m_SortColumn2].toLowerCase().compareTo(o2.getDesc(m_SortColumn2).toLowerCase());
                        }
                    }
                }
            }
            else
                returnValue = index.compareTo(o2.getIndex());
            
            return returnValue;
        }
    }

    /**
     * Log axis that disallows negatives and labels only exact powers of ten from 0.001 to 10000;
     * every other tick value gets an empty label, so only decade ticks show text.
     */
    public class CustomLogarithmicAxis extends LogarithmicAxis
    {

        public CustomLogarithmicAxis(String title)
        {
            super(title);
            setAllowNegativesFlag(false);
        }

        @Override
        protected String makeTickLabel(double val, boolean forceFmtFlag)
        {
            String returnValue = "";
            
            // Tick values are matched by exact double equality, and the label styles differ: 0.1
            // shows as "0.1" while 0.01 and 0.001 drop the leading zero.
            if (val == 0.001)
                returnValue = ".001";
            else if (val == 0.01)
                returnValue = ".01";
            else if (val == 0.1)
                returnValue = "0.1";
            else if (val == 1.0)
                returnValue = "1";
            else if (val == 10.0)
                returnValue = "10";
            else if (val == 100.0)
                returnValue = "100";
            else if (val == 1000.0)
                returnValue = "1000";
            else if (val == 10000.0)
                returnValue = "10000";
            
            return returnValue;
        }
        
    }
    
    /**
     * Leaves the settings-derived fields at Java defaults, with column counts zero and
     * m_SettingsFilename, m_LastImageFileType and m_LastError null, until readSettingsFile or
     * setSettings runs; the sort and style column fields start at -1 so nothing is sorted or
     * overridden.
     */
    public MainDocumentClass()
    {
        // allocate defaults
        m_MeanMinMaxDataList = new ArrayList();
        m_ExcelColHeadersList = new ArrayList();
        m_ChartLoaded = false;
        m_InputFileName = "";
        m_LastWarning = "";
        m_LastImageDirectory = "";
        m_LastInputDirectory = "";
        m_LastSettingsDirectory = "";
        m_LastSettingsFilename = "";

        m_SortColumn1 = DEFAULT_COLUMN_IDX_NONE;
        m_SortColumn2 = DEFAULT_COLUMN_IDX_NONE;
        m_WhiskerColorColumn = DEFAULT_COLUMN_IDX_NONE;
        m_ShapeColorColumn = DEFAULT_COLUMN_IDX_NONE;
        m_ShapeSizeColumn = DEFAULT_COLUMN_IDX_NONE;
        m_ShapeTypeColumn = DEFAULT_COLUMN_IDX_NONE;
        m_ShapeFillColumn = DEFAULT_COLUMN_IDX_NONE;
    }

// Getter/setter methods
    public String getSettingsFilename()
    {
        return m_SettingsFilename;
    }

    public void setSettingsFilename(String value)
    {
        this.m_SettingsFilename = value;
    }

    public String getInputFileName()
    {
        return m_InputFileName;
    }

    public void setInputFileName(String value)
    {
        this.m_InputFileName = value;
    }

    public String getLastImageDirectory()
    {
        return m_LastImageDirectory;
    }

    public void setLastImageDirectory(String value)
    {
        this.m_LastImageDirectory = value;
    }

    public String getLastInputDirectory()
    {
        return m_LastInputDirectory;
    }

    public void setLastInputDirectory(String value)
    {
        this.m_LastInputDirectory = value;
    }
    
    public String getLastSettingsDirectory()
    {
        return m_LastSettingsDirectory;
    }

    public void setLastSettingsDirectory(String value)
    {
        this.m_LastSettingsDirectory = value;
    }

    public String getLastSettingsFilename()
    {
        return m_LastSettingsFilename;
    }

    public void setLastSettingsFilename(String value)
    {
        this.m_LastSettingsFilename = value;
    }

    public String getLastImageFileType()
    {
        return m_LastImageFileType;
    }

    public void setLastImageFileType(String value)
    {
        this.m_LastImageFileType = value;
    }
    
    public boolean getNonNumericFound()
    {
        return m_NonNumericFound;
    }
    
    public boolean getMissingData()
    {
        return m_MissingData;
    }
    
    public ChartPanel getChartPanel()
    {
        return m_ChartPanel;
    }
    
    public String getLastError()
    {
        return m_LastError;
    }
    
    public String getLastWarning()
    {
        return m_LastWarning;
    }
    
    public void clearLastWarning()
    {
        m_LastWarning = "";
    }
    
    public boolean isChartLoaded()
    {
        return m_ChartLoaded;
    }
    
    // general routine for setting a value in the m_SettingsMap (entire settings list from the file)
    public void setSetting(String key, String value)
    {
        // Changes only the map: fields such as m_SortColumn1 or m_RefLineEnabled keep their values
        // until getSpecificsFromSettingsMap runs again, while values read straight from the map at
        // chart time apply on the next createChartPanel.
        m_SettingsMap.put(key, value);
    }
    
    public String getSetting(String key)
    {
        // Returns null for a missing key, unlike getSettingFromMap, which falls back to a
        // caller-given default.
        return (String)m_SettingsMap.get(key);
    }
    
    public int getNumColHeaders()
    {
        return m_ExcelColHeadersList.size();
    }
    
    /**
     * A negative index gives an empty string; an index past the headers read gives a one-based
     * name, so index 6 with five headers gives "Column 7".
     */
    public String getColumnHeader(int idx)
    {
        if (idx < 0)
            return "";
        if (idx >= m_ExcelColHeadersList.size())
            return "Column " + (idx+1);
        else
            return (String)m_ExcelColHeadersList.get(idx);
    }

    public int getColumnIndexForDesc(int descIdx)
    {
        // desc.column.indexN is one-based while descIdx is zero-based: descIdx 0 reads
        // desc.column.index1, whose default of 5 yields column 4.
        return this.getIntValueFromMap("desc.column.index" + (descIdx+1)) - 1;
    }

    /**
     * Distinct values of one column over all rows, whether or not they pass the filter, in
     * TreeSet's case-sensitive order; newlines become "~" so the values match the form checkFilter
     * compares against and fit on one settings line.
     */
    public Set<String> getAllColumnValues(int colIdx)
    {
        Set<String> valuesSet = new TreeSet<String>();
        String valueStr;
        Iterator it = m_MeanMinMaxDataList.iterator();
        while (it.hasNext())
        {
            MeanMinMaxData dataEl = (MeanMinMaxData)it.next();
            valueStr = dataEl.getDesc(colIdx);
            valueStr = valueStr.replace("\n", "~");
            valuesSet.add(valueStr);
        }
       
        return valuesSet;
    }
    
    /**
     * Snapshot of the map as key, tab, value lines in key order, since the map is a TreeMap;
     * entries with a null key or value are left out, and setSettings reads the same format back.
     */
    public List getSettings()
    {
        List returnValue = new ArrayList();
        Iterator it = m_SettingsMap.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry entry = (Map.Entry)it.next();
            if ((entry.getKey() != null) && (entry.getValue() != null))
                returnValue.add(entry.getKey().toString() + "\t" + entry.getValue().toString());
        }
        
        return returnValue;
    }
    
    // Replaces the settings map with the given list of tab separated "name value" lines.
    public void setSettings(List settingsList)
    {
        String line;
        String[] tokens;
        
        Iterator it = settingsList.iterator();
        // Clearing first drops every key missing from the list; createDefaultSettings then refills
        // those with defaults.
        m_SettingsMap.clear();
        while (it.hasNext())
        {
            line = (String)it.next();
            // String.split drops trailing empty strings, so a line holding a key and a tab but no
            // value yields one token and is skipped, letting the default take its place.
            tokens = line.split("\t");
            if ((tokens.length > 1) && (tokens[1] != null))
                m_SettingsMap.put(tokens[0], tokens[1]);            
        }
        
        // calls to initialize the global variables from the TreeMap.
        getSpecificsFromSettingsMap();
        // just in case there are any missing settings, fill them in here.
        createDefaultSettings();
    }
    
// public methods called from the outside program
    public boolean readSettingsFile(File inFile)
    {
        BufferedReader rdr;
        String line;
        String[] tokens;
        String currDir;
        boolean returnValue = true;
        
        // Whichever file is read, m_SettingsFilename is first set to MetaPlotSettings.txt in the
        // working directory, so a later saveSettingsFile(null) writes there unless the
        // home-directory branch below replaces it.
        currDir = System.getProperty("user.dir");
        m_SettingsFilename = currDir + System.getProperty("file.separator") + "MetaPlotSettings.txt";
        // with no file given, look in the working directory first, then in the user's home directory
        if (inFile == null)
        {
            inFile = new File(m_SettingsFilename);
            if (!inFile.exists())
            {
                currDir = System.getProperty("user.home");
                m_SettingsFilename = currDir + System.getProperty("file.separator") + "MetaPlotSettings.txt";
                inFile = new File(m_SettingsFilename);
                if (!inFile.exists())
                {
                    // it still doesn't exist, this is most likely the first time the program is run, so create a default settings file here
                    createDefaultSettings();
                    // Here m_SettingsFilename names the file in the home directory, so the
                    // defaults are written there and then read back below like any other settings
                    // file; if writing fails the read is skipped and returnValue stays false.
                    returnValue = saveSettingsFile(null);
                }
            }
        }
        
        if (returnValue)
        {
            // Reading replaces the whole map, so settings absent from the file come back only as
            // defaults from createDefaultSettings.
            m_SettingsMap.clear();
            try
            {
                rdr = new BufferedReader(new FileReader(inFile));
                while ((line = rdr.readLine()) != null)
                {
                    // Only the first two tab-separated fields count; lines without a tab, blank
                    // lines included, are ignored, and a later line with the same key overwrites
                    // an earlier one.
                    tokens = line.split("\t");
                    if (tokens.length > 1)
                        m_SettingsMap.put(tokens[0], tokens[1]);
                }
                
                rdr.close();
            }
            catch ( IOException ex)
            {
                m_LastError = "Error reading settings file: " + ex.getMessage();
                returnValue = false;
            } 
        }   
    
        // Runs even after a failed read, so the fields reflect whatever the map holds; the fields
        // are derived before defaults are added, so a missing key gets the fallback coded in
        // getSpecificsFromSettingsMap.
        getSpecificsFromSettingsMap();
        // to prevent errors if settings are missing, fill in any missing settings at this point.
        createDefaultSettings();
        
        return returnValue;
    }

    // This routine is called after retrieving a setting change to force a rereading of the input
    // file to regenerate the chart. If a new input file has been selected, it reads that instead.
    public boolean rereadLastFile()
    {
        // Names ending in .txt in any case go to readInputFile and every other name, .xls and
        // .xlsx included, to readExcelFile; either way the current row list is replaced.
        String prevFileName;
        File lastFile;
        boolean returnValue;
        
        // re-read the input file with the existing settings
        prevFileName = getInputFileName();
        lastFile = new File(prevFileName);
        if (prevFileName.toLowerCase().endsWith(".txt"))
            returnValue = readInputFile(lastFile);
        else
            returnValue = readExcelFile(lastFile);
        
        return returnValue;
    }

    public boolean readInputFile(File a_InpFile)
    {
        boolean returnValue = true;
        BufferedReader rdr;
        String line;
        String[] tokens;
        String lineToParse = "";
        int idx;
        MeanMinMaxData mmmData;
        
        // Reset for each read, so these flags and the row list describe only the file being read
        // now.
        m_NonNumericFound = false;
        m_MissingData = false;
        m_MeanMinMaxDataList.clear();
        
        if (!a_InpFile.exists())
        {
            returnValue = false;
            m_LastError = "Input file does not exist";
        }
        else
        {
            try
            {
               // the number of columns is taken from the header line if it has at least this many columns
                m_NumColumns = getIntValueFromMap("num.columns", MIN_INPUT_COLS);
                m_ExcelColHeadersList.clear();
                
                rdr = new BufferedReader(new FileReader(a_InpFile));
                // the first row contains column headers
                line = rdr.readLine();
                if (line != null)
                {
                    // Headers are stored only when the first line has at least num.columns fields;
                    // otherwise the header list stays empty and getColumnHeader falls back to
                    // "Column n" names.
                    tokens = line.split("\t");
                    // the input data is a tab delimited list, so tokens might not be the number of columns.
                    if (tokens.length >= m_NumColumns)
                    {
                        m_NumColumns = tokens.length;
                        for (int i=0; i < tokens.length; i++)
                            m_ExcelColHeadersList.add(tokens[i].trim());
                    }
                }
                
                idx = 0;
                // the subsequent rows contain the data
                // a quoted field may span several lines, so lines are joined until parseThisLine() says the record is complete
                while ((line = rdr.readLine()) != null)
                {
                    // Continuation lines are joined with "\n", which remains in the cell text;
                    // getAllColumnValues and checkFilter turn it into "~" before comparing.
                    if (lineToParse.length() > 0)
                        lineToParse = lineToParse + "\n";
                    lineToParse = lineToParse + line;

                    // A record is split only once it holds an even number of quote marks; an odd
                    // count means a quoted field continues, so the text is kept and the next line
                    // is appended.
                    if (parseThisLine(lineToParse))
                    {
                        tokens = lineToParse.split("\t");
                        // More than MIN_INPUT_COLS tokens means at least five fields, so index 4
                        // exists; shorter records are dropped without setting either flag.
                        if (tokens.length > MIN_INPUT_COLS)
                        {
                            try
                            {
                                // Text columns 1, 2 and 3 hold lower limit, upper limit and mean,
                                // and the constructor takes the mean first, hence the order 3, 1,
                                // 2; idx counts accepted rows only, so indices stay consecutive
                                // when rows are skipped.
                                mmmData = new MeanMinMaxData(idx, tokens[3], tokens[1], tokens[2], tokens[4]);
                                mmmData.setColumnData(tokens);
                                m_MeanMinMaxDataList.add(mmmData);
                                idx++;
                            }
                            catch (NumberFormatException ex)
                            {
                                // rows with a non-numeric value are skipped
                                m_NonNumericFound = true;
                            }
                        }
                        // Cleared after every complete record, whether or not it was accepted, so
                        // the next line starts a new record.
                        lineToParse = "";
                    }
                }
                
                rdr.close();
            }
            catch ( IOException ex)
            {
                m_LastError = "Error reading settings file: " + ex.getMessage();
                returnValue = false;
            } 
        }
        
        // An empty result counts as failure even when the file read without exceptions, for
        // example a file with only a header line.
        if (m_MeanMinMaxDataList.isEmpty())
        {
            m_LastError = "No data was read from the input file. Please make sure the file matches "
                    + "the format shown in the Help - Input Format window";
            returnValue = false;
        }

        m_ChartLoaded = returnValue;
        
        return returnValue;
    }
    
    private String getStringFromTokens(int index, String[] tokens)
    {
        if ((index < 0) || (index >= tokens.length))
        {
            return "";
        }            
        else
            return tokens[index];
    }
     
    public boolean readExcelFile(File a_InpFile)
    {
        boolean returnValue = true;
        int mmmIdx = 0;
        int colIdx;
        int rowIdx;
        int numCols;
        int cellType;
        String cellStr;
        String desc;
        String[] descArray = null;
        double lowerCL;
        double upperCL;
        double mean;
        boolean dataFound = false;
        boolean blankFound = false;

        m_NonNumericFound = false;
        m_MissingData = false;
        m_MeanMinMaxDataList.clear();
        // Earlier warnings are cleared here; the header list is cleared when the first row is
        // reached rather than at the start.
        m_LastWarning = "";
        
        try (InputStream inp = new FileInputStream(a_InpFile))
        {
            Workbook workbook;
            // The choice is by name: a name ending in ".xls", case-sensitive, is opened as the
            // older binary format through POIFSFileSystem, and any other name as an XSSF workbook.
            if (a_InpFile.getName().endsWith(".xls")) 
                workbook = new HSSFWorkbook(new POIFSFileSystem(inp));
            else
                workbook = new XSSFWorkbook(inp);

            // Only the first sheet is read; other sheets in the workbook are ignored.
            Sheet sheet1 = workbook.getSheetAt(0);
            
            rowIdx = 0;
            colIdx = 0;
            // The loop visits only rows that exist in the sheet, so rowIdx counts visited rows and
            // the first existing row is taken as the header row even if it is not the sheet's
            // first row.
            for (Row row : sheet1) 
            {
                colIdx = 0;
                dataFound = false;
                blankFound = false;
                // Double.MAX_VALUE marks a value not yet seen; the acceptance test after the cell
                // loop requires all three to have been replaced by real numbers.
                lowerCL = Double.MAX_VALUE;
                upperCL = Double.MAX_VALUE;
                mean = Double.MAX_VALUE;
                desc = "";

                // getLastCellNum is one past the last cell's column index, or -1 for a row with no
                // cells, hence the Math.max; descArray thus has a slot for every column up to the
                // last cell.
                numCols = row.getLastCellNum();
                descArray = new String[Math.max(numCols, 0)];
                if (rowIdx == 0)
                    m_ExcelColHeadersList.clear();
                
                // the first row holds the column headers, the following rows hold the data
                for (Cell cell : row) 
                {
                    // cells that were never filled in are skipped, so take the column from the cell
                    colIdx = cell.getColumnIndex();
                    cellType = getResultType(cell);
                    if (rowIdx == 0)
                    {
                        cellStr = getCellStringValue(cell);
                        // Pads with empty strings for cells that were never created, so the list
                        // index stays equal to the column index; headers in columns 0 and 2 give
                        // three entries with an empty middle one.
                        while (m_ExcelColHeadersList.size() < colIdx)
                            m_ExcelColHeadersList.add("");
                        m_ExcelColHeadersList.add(cellStr);
                    }
                    else
                    {
                        // save the data in the appropriate variables 
                        switch (colIdx)
                        {
                            // Columns 1 to 3 must be numeric: a numeric cell, or a formula whose
                            // cached result is numeric, sets the value and dataFound; a blank cell
                            // marks the row for rejection; any other type sets m_NonNumericFound
                            // and leaves the value unset, which also rejects the row.
                            case 1:
                                // CI lower
                                if (cellType == Cell.CELL_TYPE_NUMERIC)
                                {
                                    lowerCL = cell.getNumericCellValue();
                                    dataFound = true;
                                }
                                else if (cellType == Cell.CELL_TYPE_BLANK)
                                    blankFound = true;
                                else
                                    m_NonNumericFound = true;
                                break;
                            case 2:
                                // CI upper
                                if (cellType == Cell.CELL_TYPE_NUMERIC)
                                {
                                    upperCL = cell.getNumericCellValue();
                                    dataFound = true;
                                }
                                else if (cellType == Cell.CELL_TYPE_BLANK)
                                    blankFound = true;
                                else
                                    m_NonNumericFound = true;
                                break;
                            case 3:
                                // Mean value
                                if (cellType == Cell.CELL_TYPE_NUMERIC)
                                {
                                    mean = cell.getNumericCellValue();
                                    dataFound = true;
                                }
                                else if (cellType == Cell.CELL_TYPE_BLANK)
                                    blankFound = true;
                                else
                                    m_NonNumericFound = true;
                                break;
                            // A blank description also rejects the row, so each kept row needs a
                            // value in column 4 as well as the three numbers.
                            case 4:
                                //description  
                                if (cellType == Cell.CELL_TYPE_BLANK)
                                    blankFound = true;
                                else
                                {
                                    desc = getCellStringValue(cell);
                                    descArray[colIdx] = desc;
                                }
                                break;
                        }
                        
                        // Every cell, including columns 1 to 4, is also kept as text, since
                        // description columns, sort keys, filters and per-row styles all read
                        // descCols.
                        cellStr = getCellStringValue(cell);
                        if (colIdx < numCols)
                            descArray[colIdx] = cellStr;
                    }
                    
                    // colIdx becomes one past this cell's column, so m_NumColumns grows to the
                    // column count of the widest row; it is never lowered here.
                    colIdx++;
                    if (colIdx > m_NumColumns)
                        m_NumColumns = colIdx;
                }
                
                // A row is kept only with all three numbers and no blank among columns 1 to 4; a
                // row with some numbers but not all sets m_MissingData, while rows with none, such
                // as note rows, are skipped without any flag.
                if ((mean < Double.MAX_VALUE) && (lowerCL < Double.MAX_VALUE) && (upperCL < Double.MAX_VALUE) && (!blankFound))
                {
                    MeanMinMaxData mmmData = new MeanMinMaxData(mmmIdx, mean, lowerCL, upperCL, desc);
                    mmmData.setColumnData(descArray);
                    m_MeanMinMaxDataList.add(mmmData);
                    mmmIdx++;
                }
                else if (dataFound)
                    m_MissingData = true;
                
                rowIdx++;
            }
        }
        catch ( Exception ex)
        {
            // Any exception, from opening the file or from POI, ends the read; rows gathered
            // before it stay in the list.
            m_LastError = "Error in readExcelFile: " + ex.toString();
            returnValue = false;
        }
        
        if (returnValue)
            m_ChartLoaded = true;
        
        return returnValue;
    }
    
    // the type of the value a cell shows: for a formula cell, that of its last calculated result
    private int getResultType(Cell cell)
    {
        // Lets formula cells count as numeric in readExcelFile, and be formatted as numbers, when
        // their last calculated result was a number.
        if (cell.getCellType() == Cell.CELL_TYPE_FORMULA)
            return cell.getCachedFormulaResultType();
        return cell.getCellType();
    }
    
    private String getCellStringValue(Cell cell)
    {
        // Turns a cell into the text it shows: strings as stored, dates through Date.toString,
        // booleans as "true" or "false", numbers through a Java format built from the cell's Excel
        // number format; blank and error cells give an empty string.
        String returnValue = "";
        double numericValue;
        String excelFmtString;
        String ourFmtString;
        String prefix;
        String suffix;
        int precision;
         
        switch (getResultType(cell)) 
        {
            case Cell.CELL_TYPE_STRING:
                returnValue = cell.getRichStringCellValue().getString();
                break;
            case Cell.CELL_TYPE_NUMERIC:
                if (DateUtil.isCellDateFormatted(cell))
                {
                    returnValue = cell.getDateCellValue().toString();
                }                
                else 
                {
                    // handle all numeric cells as strings for consistency
                    numericValue = cell.getNumericCellValue();
                    // Only formats containing a 0 digit placeholder are translated; others, such
                    // as General, use Double's text, so a cell holding 5 shows as "5.0".
                    excelFmtString = cell.getCellStyle().getDataFormatString();
                    // some cells have a format assigned to them, so we need to pick that up from Excel
                    if (excelFmtString.contains("0"))
                    {
                        ourFmtString = "";
                        prefix = "";
                        suffix = "";
                        // The String.format pattern is built piece by piece. Example: Excel format
                        // "$"#,##0.00 gives prefix "$" from the quoted first character, "," adds
                        // grouping, and two digits after the last '.' give precision 2, so 1234.5
                        // becomes "$1,234.50".
                        ourFmtString = "%";
                        // a quoted prefix character in the Excel format is put in front of the value
                        if (excelFmtString.startsWith("\""))
                            prefix = excelFmtString.substring(1, 2);
                        
                        // add the grouping separator if the Excel format uses one
                        if (excelFmtString.contains(","))
                            ourFmtString = ourFmtString + ",";
                        
                        if (excelFmtString.contains("%"))    
                        {
                            // Percent formats scale by 100, and precision counts the digits
                            // between the last '.' and the last '%'; for "0.0%" that is 3 - 1 - 1
                            // = 1, so 0.1234 becomes "12.3%".
                            numericValue = numericValue * 100;
                            // reset decimal precision from format
                            precision = excelFmtString.contains(".") ? excelFmtString.lastIndexOf('%') - excelFmtString.lastIndexOf('.') - 1 : 0;
                            ourFmtString += "." + precision + "f";
                            suffix = "%";
                        }
                        else if (excelFmtString.contains("E"))
                        {
                            // Scientific formats take precision from the characters between '.'
                            // and 'E': "0.00E+00" gives "%.2E", so 12345 becomes "1.23E+04".
                            precision = excelFmtString.contains(".") ? excelFmtString.indexOf('E') - excelFmtString.indexOf('.') - 1 : 0;
                            ourFmtString = ourFmtString + "." + precision + "E";
                        }    
                        else if (excelFmtString.contains("0") && excelFmtString.contains("."))
                        {
                            // Precision is the count of characters after the last '.', so "0.000"
                            // gives "%.3f" and 2.5 becomes "2.500".
                            precision = excelFmtString.length() - (excelFmtString.lastIndexOf('.')+1);
                            ourFmtString += "." + precision + "f";
                        }
                        else if (excelFmtString.contains("0"))
                            ourFmtString += ".0f";

                        // Formats without a decimal point, such as "0" or "#,##0", end in ".0f"
                        // and round to a whole number; the prefix is set only when the format
                        // starts with a quote, and the suffix only for percentages.
                        returnValue = prefix + String.format(ourFmtString, numericValue) + suffix;
                    }
                    else
                        returnValue = String.valueOf(cell.getNumericCellValue());
                }
                break;
            case Cell.CELL_TYPE_BOOLEAN:
                returnValue = String.valueOf(cell.getBooleanCellValue());
                break;
        }
        
        return returnValue;
    }

    /**
     * Messages are joined one per line; nothing removes duplicates, so a repeated problem, such as
     * an unknown colour on many rows, appears once per occurrence.
     */
    private void addWarning(String warningStr)
    {
        if (m_LastWarning.length() > 0)
            m_LastWarning = m_LastWarning.concat("\n");
        m_LastWarning = m_LastWarning.concat(warningStr);
    }
    
    // returns true if parsing is complete, false if there is more to the line
    private boolean parseThisLine(String line)
    {
        // quoteCnt starts at -1 because the loop body runs once more than there are quotes.
        // Example: a line holding a, a tab and "b has one quote, so quoteCnt ends at 1, the result
        // is false and the reader appends the next line.
        int quoteCnt;
        int quoteIdx;

        quoteCnt = -1;
        quoteIdx = -1;
        // count the number of quotes
        do
        {
            quoteCnt++;
            quoteIdx = line.indexOf("\"", quoteIdx+1);
        }
        while (quoteIdx > -1);

        // must be an even number of quote marks before we can parse
        return ((quoteCnt % 2) == 0);
    }

    // Class support and setup methods                
    public void getSpecificsFromSettingsMap()
    {
        // Copies into fields the settings the code reads from fields rather than from the map:
        // column counts, colours, and the one-based column settings turned into zero-based
        // indices. Booleans and remembered paths change only when their key exists, so absent keys
        // keep earlier values.
        String strColumn;
        String strEnabled;
        String strAutoScale;
        String keyText;
        
        // a missing setting is treated as a legacy file with 4 description columns
        m_NumDescColumns = getIntValueFromMap("num.desc.columns", 4);
        m_NumFilterColumns = getIntValueFromMap("num.filter.columns", DEFAULT_NUM_FILTER_COLUMNS);
        m_ShapeColor = getSettingFromMap("shape.color", DEFAULT_SHAPE_COLOR);
        m_WhiskerColor = getSettingFromMap("whisker.color", DEFAULT_WHISKER_COLOR);
        
        // sortColumn is stored in the m_SettingsMap as a one offset (a value of 1 = column zero, for example),
        // yet it is used internally as a zero offset, so we subtract 1 here. 
        strColumn = getSettingFromMap("sort.column.1", DEFAULT_SORT_COLUMN);
        // Any text that is not an integer, such as the default "None", gives -1, and "3" gives
        // column index 2; the same pattern repeats for each column setting below.
        try
        {
            m_SortColumn1 = Integer.parseInt(strColumn) - 1;
        }
        catch (NumberFormatException ex)
        {
            m_SortColumn1 = DEFAULT_COLUMN_IDX_NONE;
        }
        strColumn = getSettingFromMap("sort.column.2", DEFAULT_SORT_COLUMN);
        try
        {
            m_SortColumn2 = Integer.parseInt(strColumn) - 1;
        }
        catch (NumberFormatException ex)
        {
            m_SortColumn2 = DEFAULT_COLUMN_IDX_NONE;
        }

        strColumn = getSettingFromMap("whisker.color.column", DEFAULT_COLOR_COLUMN);
        try
        {
            m_WhiskerColorColumn = Integer.parseInt(strColumn) - 1;
        }
        catch (NumberFormatException ex)
        {
            m_WhiskerColorColumn = DEFAULT_COLUMN_IDX_NONE;
        }
        strColumn = getSettingFromMap("shape.color.column", DEFAULT_COLOR_COLUMN);
        try
        {
            m_ShapeColorColumn = Integer.parseInt(strColumn) - 1;
        }
        catch (NumberFormatException ex)
        {
            m_ShapeColorColumn = DEFAULT_COLUMN_IDX_NONE;
        }
        strColumn = getSettingFromMap("shape.size.column", DEFAULT_SHAPE_SIZE_COLUMN);
        try
        {
            m_ShapeSizeColumn = Integer.parseInt(strColumn) - 1;
        }
        catch (NumberFormatException ex)
        {
            m_ShapeSizeColumn = DEFAULT_COLUMN_IDX_NONE;
        }
        strColumn = getSettingFromMap("shape.type.column", DEFAULT_SHAPE_TYPE_COLUMN);
        try
        {
            m_ShapeTypeColumn = Integer.parseInt(strColumn) - 1;
        }
        catch (NumberFormatException ex)
        {
            m_ShapeTypeColumn = DEFAULT_COLUMN_IDX_NONE;
        }
        strColumn = getSettingFromMap("shape.fill.column", DEFAULT_SHAPE_FILL_COLUMN);
        try
        {
            m_ShapeFillColumn = Integer.parseInt(strColumn) - 1;
        }
        catch (NumberFormatException ex)
        {
            m_ShapeFillColumn = DEFAULT_COLUMN_IDX_NONE;
        }
        
        // Boolean.parseBoolean is true only for "true" in any case, so any other text, such as
        // "yes", turns the reference line off.
        keyText = "ref.line.enabled";
        if (m_SettingsMap.containsKey(keyText))
        {
            strEnabled = (String)m_SettingsMap.get(keyText);
            m_RefLineEnabled = Boolean.parseBoolean(strEnabled);
        }
        
        keyText = "ref.line2.enabled";
        if (m_SettingsMap.containsKey(keyText))
        {
            strEnabled = (String)m_SettingsMap.get(keyText);
            m_RefLine2Enabled = Boolean.parseBoolean(strEnabled);
        }
        
        keyText = "xaxis.auto.scale";
        if (m_SettingsMap.containsKey(keyText))
        {
            strAutoScale = (String)m_SettingsMap.get(keyText);
            m_XAxisAutoScale = Boolean.parseBoolean(strAutoScale);
        }
        
        keyText = "last.image.directory";
        if (m_SettingsMap.containsKey(keyText))
            m_LastImageDirectory = (String)m_SettingsMap.get(keyText);
        
        keyText = "last.image.file.type";
        if (m_SettingsMap.containsKey(keyText))
            m_LastImageFileType = (String)m_SettingsMap.get(keyText);
        
        keyText = "last.input.directory";
        if (m_SettingsMap.containsKey(keyText))
            m_LastInputDirectory = (String)m_SettingsMap.get(keyText);

        keyText = "last.settings.directory";
        if (m_SettingsMap.containsKey(keyText))
            m_LastSettingsDirectory = (String)m_SettingsMap.get(keyText);

        keyText = "input.file.name";
        if (m_SettingsMap.containsKey(keyText))
            m_InputFileName = (String)m_SettingsMap.get(keyText);
   }
    
    /**
     * A key is added only if absent, so values already in the map, even empty ones, are never
     * overwritten.
     */
    private void createDefaultSetting(String key, String value)
    {
        if (!m_SettingsMap.containsKey(key))
            m_SettingsMap.put(key, value);           
    }

    /**
     * Unparseable text falls back to the default without recording anything, unlike
     * getIntValueFromMap, which also sets m_LastError.
     */
    private double getDoubleValueFromMap(String mapKey, double defaultValue)
    {
        double returnValue = defaultValue;
        String mapValue;
        
        mapValue = (String)m_SettingsMap.get(mapKey);
        if (mapValue != null)
        {
            try
            {
               returnValue = Double.parseDouble(mapValue);
            }
            catch (NumberFormatException ex)
            {                       
                // keep the default value
            }
        }
        
        return returnValue;
    }
    
    /**
     * Fills each missing key with its default so later lookups find a value and the next
     * saveSettingsFile writes a complete file.
     */
    private void createDefaultSettings()
    {
        String keyText;
        
        createDefaultSetting("chart.title", DEFAULT_CHART_TITLE);
        createDefaultSetting("chart.title.font.name", DEFAULT_CHART_TITLE_FONT_NAME);
        createDefaultSetting("chart.title.font.style", DEFAULT_CHART_TITLE_FONT_STYLE);
        createDefaultSetting("chart.title.font.size", String.valueOf(DEFAULT_CHART_TITLE_FONT_SIZE));
        createDefaultSetting("chart.title.margin.bottom", String.valueOf(DEFAULT_CHART_TITLE_BOTTOM_MARGIN));
        createDefaultSetting("chart.title.margin.top", String.valueOf(DEFAULT_CHART_TITLE_TOP_MARGIN));

        // create default settings for the first four description columns
        createDefaultSetting("desc.column.header1", DEFAULT_COLUMN_HEADER);
        createDefaultSetting("desc.column.header2", DEFAULT_COLUMN_HEADER);
        createDefaultSetting("desc.column.header3", DEFAULT_COLUMN_HEADER);
        createDefaultSetting("desc.column.header4", DEFAULT_COLUMN_HEADER);
        createDefaultSetting("desc.column.width1", String.valueOf(DEFAULT_COLUMN_WIDTH));
        createDefaultSetting("desc.column.width2", String.valueOf(DEFAULT_COLUMN_WIDTH));
        createDefaultSetting("desc.column.width3", String.valueOf(DEFAULT_COLUMN_WIDTH));
        createDefaultSetting("desc.column.width4", String.valueOf(DEFAULT_COLUMN_WIDTH));
        // Only the first description column has a source column by default, 5 one-based; columns 2
        // to 4 are stored as -1 and so are skipped when drawing.
        createDefaultSetting("desc.column.index1", String.valueOf(DEFAULT_COLUMN_IDX_1));
        createDefaultSetting("desc.column.index2", String.valueOf(DEFAULT_COLUMN_IDX_NONE));
        createDefaultSetting("desc.column.index3", String.valueOf(DEFAULT_COLUMN_IDX_NONE));
        createDefaultSetting("desc.column.index4", String.valueOf(DEFAULT_COLUMN_IDX_NONE));
        
        createDefaultSetting("desc.font.name", DEFAULT_DESC_FONT_NAME);
        createDefaultSetting("desc.font.size", String.valueOf(DEFAULT_DESC_FONT_SIZE));
        createDefaultSetting("desc.font.style", DEFAULT_DESC_FONT_STYLE);
        
        // Filter 1 defaults are added even while m_NumFilterColumns is still zero, as on a first
        // run before any settings have been read.
        createDefaultSetting("num.filter.columns", String.valueOf(DEFAULT_NUM_FILTER_COLUMNS));
        for (int i = 1; i <= DEFAULT_NUM_FILTER_COLUMNS; i++)
        {
            keyText = "filter.column." + i;     // will be "filter.column.1" for i=1
            createDefaultSetting(keyText, DEFAULT_FILTER_COLUMN);            
            keyText = "filter.value." + i;        // will be "filter.value.1" for i=1
            createDefaultSetting(keyText, DEFAULT_FILTER_VALUE);
        }
        createDefaultSetting("filter.logic", DEFAULT_FILTER_LOGIC);
        createDefaultSetting("filter.match.type", DEFAULT_FILTER_MATCH_TYPE);
        
        createDefaultSetting("header.font.name", DEFAULT_HEADER_FONT_NAME);
        createDefaultSetting("header.font.size", String.valueOf(DEFAULT_HEADER_FONT_SIZE));
        createDefaultSetting("header.font.style", DEFAULT_HEADER_FONT_STYLE);
        
        createDefaultSetting("num.columns", String.valueOf(DEFAULT_NUM_COLUMNS));

        createDefaultSetting("ref.line.color", DEFAULT_REF_LINE_COLOR);
        createDefaultSetting("ref.line.enabled", DEFAULT_REF_LINE_ENABLED);
        createDefaultSetting("ref.line.thickness", String.valueOf(DEFAULT_REF_LINE_THICKNESS));
        createDefaultSetting("ref.line.type", DEFAULT_REF_LINE_TYPE);
        createDefaultSetting("ref.line.value", String.valueOf(DEFAULT_REF_LINE_VALUE));

        createDefaultSetting("ref.line2.color", DEFAULT_REF_LINE2_COLOR);
        createDefaultSetting("ref.line2.enabled", DEFAULT_REF_LINE2_ENABLED);
        createDefaultSetting("ref.line2.thickness", String.valueOf(DEFAULT_REF_LINE2_THICKNESS));
        createDefaultSetting("ref.line2.type", DEFAULT_REF_LINE2_TYPE);
        createDefaultSetting("ref.line2.value", String.valueOf(DEFAULT_REF_LINE2_VALUE));
        
        createDefaultSetting("shape.color", DEFAULT_SHAPE_COLOR);
        createDefaultSetting("shape.color.column", DEFAULT_COLOR_COLUMN);
        createDefaultSetting("shape.fill", DEFAULT_SHAPE_FILL);
        createDefaultSetting("shape.fill.column", DEFAULT_SHAPE_FILL_COLUMN);
        createDefaultSetting("shape.size.column", DEFAULT_SHAPE_SIZE_COLUMN);
        createDefaultSetting("shape.size.factor", String.valueOf(DEFAULT_SHAPE_SIZE_FACTOR));
        createDefaultSetting("shape.type", DEFAULT_SHAPE_TYPE);
        createDefaultSetting("shape.type.column", DEFAULT_SHAPE_TYPE_COLUMN);
        createDefaultSetting("sort.column.1", DEFAULT_SORT_COLUMN);
        createDefaultSetting("sort.column.2", DEFAULT_SORT_COLUMN);
        createDefaultSetting("whisker.thickness", String.valueOf(DEFAULT_WHISKER_THICKNESS));
        createDefaultSetting("whisker.color", DEFAULT_WHISKER_COLOR);
        createDefaultSetting("whisker.color.column", DEFAULT_COLOR_COLUMN);
        
        createDefaultSetting("xaxis.auto.scale", "true");
        createDefaultSetting("xaxis.log", DEFAULT_X_AXIS_LOG);
        createDefaultSetting("xaxis.min", String.valueOf(DEFAULT_X_AXIS_MIN));
        createDefaultSetting("xaxis.max", String.valueOf(DEFAULT_X_AXIS_MAX));
        createDefaultSetting("xaxis.title", DEFAULT_X_AXIS_TITLE);
        createDefaultSetting("xaxis.title.font.name", DEFAULT_X_AXIS_TITLE_FONT_NAME);
        createDefaultSetting("xaxis.title.font.size", String.valueOf(DEFAULT_X_AXIS_TITLE_FONT_SIZE));
        
        createDefaultSetting("num.desc.columns", String.valueOf(DEFAULT_NUM_DESC_COLUMNS));

        // These loops use the counts held in the fields, set by getSpecificsFromSettingsMap, so
        // beyond the fixed entries above they add keys only when those counts are larger.
        for (int i = 1; i <= m_NumDescColumns; i++)
        {
            keyText = "desc.column.width" + i;     // will be "desc.column.width1" for i=1
            createDefaultSetting(keyText, String.valueOf(DEFAULT_COLUMN_WIDTH));
            
            keyText = "desc.column.index" + i;        // will be "desc.column.index1" for i=1
            createDefaultSetting(keyText, String.valueOf(DEFAULT_COLUMN_IDX_NONE));
            
            keyText = "desc.column.header" + i;      // will be "desc.column.header1" for i=1
            createDefaultSetting(keyText, DEFAULT_COLUMN_HEADER);

            keyText = "desc.column.align" + i;      // will be "desc.column.align1" for i=1
            createDefaultSetting(keyText, DEFAULT_COLUMN_ALIGN);
            
            // Rotation is stored as "false" by default; getDoubleValueFromMap cannot parse that
            // and returns 0.0, so headers stay unrotated until a number is set.
            keyText = "desc.column.header.rotate" + i;      // will be "desc.column.header.rotate1" for i=1
            createDefaultSetting(keyText, "false");     // default to unrotated label
        }
        
        for (int i = 1; i <= m_NumFilterColumns; i++)
        {
            keyText = "filter.column." + i;     // will be "filter.column.1" for i=1
            createDefaultSetting(keyText, DEFAULT_FILTER_COLUMN);            
            keyText = "filter.value." + i;        // will be "filter.value.1" for i=1
            createDefaultSetting(keyText, DEFAULT_FILTER_VALUE);
        }
    }

    public boolean saveSettingsFile(File outFile)
    {
        PrintWriter pw;
        Map.Entry mapEntry;
        Iterator it;
        boolean returnValue = true;
        
        // save all the settings that aren't controlled by the user but by the program instead
        m_SettingsMap.put("xaxis.auto.scale", String.valueOf(m_XAxisAutoScale));
        m_SettingsMap.put("last.image.directory", m_LastImageDirectory);
        m_SettingsMap.put("last.input.directory", m_LastInputDirectory);
        m_SettingsMap.put("last.settings.directory", m_LastSettingsDirectory);
        m_SettingsMap.put("input.file.name", m_InputFileName);
        m_SettingsMap.put("last.image.file.type", m_LastImageFileType);
                
        try
        {
            // A null file means the path chosen in readSettingsFile; entries go out in TreeMap key
            // order as key, tab, value lines, replacing the file's previous content.
            if (outFile == null)
                outFile = new File(m_SettingsFilename);
            pw = new PrintWriter(new FileOutputStream(outFile));
            
            it = m_SettingsMap.entrySet().iterator();
            while (it.hasNext())
            {
                mapEntry = (Map.Entry)it.next();
                pw.println(mapEntry.getKey() + "\t" + mapEntry.getValue());
            }
            
            pw.close();
        } 
        catch (IOException ex)
        {
            m_LastError  = "Error writing to settings file: " + ex.getMessage();
            returnValue = false;
        }
        
        return returnValue;
    }

    public int getIntValueFromMap(String key, int defaultValue)
    {
        int returnValue;
        
        // Integer.MAX_VALUE is the not-found marker of the one-argument version, so a missing key
        // or text such as "abc" gives defaultValue, as would a stored value of exactly 2147483647.
        returnValue = getIntValueFromMap(key);
        // if the setting isn't available, return the default value
        if (returnValue == Integer.MAX_VALUE)
            returnValue = defaultValue;

        return returnValue;
    }

    /**
     * Returns Integer.MAX_VALUE when the key is missing or its text is not an integer; only the
     * second case sets m_LastError, and callers using this version directly receive the marker
     * itself.
     */
    public int getIntValueFromMap(String key)
    {
        int returnValue = Integer.MAX_VALUE;
        String strValue;
        
        strValue = (String)m_SettingsMap.get(key);
        if (strValue != null)
        {
            try
            {
                returnValue = Integer.parseInt(strValue);
            }
            catch (NumberFormatException ex)
            {
                // if the setting isn't available, the default value will be returned as a max integer value
                m_LastError = "Unable to get integer value for setting: " + key;
            }
        }
        
        return returnValue;
    }
    
    public boolean getBoolValueFromMap(String key, boolean defaultValue)
    {
        boolean returnValue = defaultValue;
        String strValue;
        
        strValue = (String)m_SettingsMap.get(key);
        // Any stored text other than "true" in any case reads as false; only a missing key yields
        // defaultValue.
        if (strValue != null)
            returnValue = Boolean.parseBoolean(strValue);
        
        return returnValue;
    }

    /**
     * Offers exactly the colour names getJavaColor recognises, so a choice made from this combo
     * never triggers the unknown-colour warning.
     */
    public static void fillColorCombo(JComboBox combo)
    {
        combo.removeAllItems();
        
        combo.addItem("black");

        combo.addItem("red");
        combo.addItem("orange");
        combo.addItem("yellow");
        combo.addItem("green");
        combo.addItem("blue");
        combo.addItem("violet");

        combo.addItem("darkblue");
        combo.addItem("darkgray");
        combo.addItem("darkgreen");
        combo.addItem("darkred");

        combo.addItem("cyan");
        combo.addItem("pink");

        
        combo.addItem("gray");
        combo.addItem("white");


    }
    
    /**
     * Matching is exact and case-sensitive, so "Red" falls back to black with a warning; "violet"
     * maps to Color.MAGENTA, and darkgreen, darkred and darkblue use a single channel of 127.
     */
    public Color getJavaColor(String color)
    {
        Color returnValue;
        
        if (color.equals("green"))
            returnValue = Color.GREEN;
        else if (color.equals("darkgreen"))
            returnValue = new Color(0, 127, 0);
        else if (color.equals("red"))
            returnValue = Color.RED;
        else if (color.equals("darkred"))
            returnValue = new Color(127, 0, 0);
        else if (color.equals("blue"))
            returnValue = Color.BLUE;
        else if (color.equals("darkblue"))
            returnValue = new Color(0, 0, 127);
        else if (color.equals("orange"))
            returnValue = Color.ORANGE;
        else if (color.equals("violet"))
            returnValue = Color.MAGENTA;
        else if (color.equals("yellow"))
            returnValue = Color.YELLOW;
        else if (color.equals("gray"))
            returnValue = Color.GRAY;
        else if (color.equals("darkgray"))
            returnValue = Color.DARK_GRAY;
        else if (color.equals("white"))
            returnValue = Color.WHITE;
        else if (color.equals("pink"))
            returnValue = Color.PINK;
        else if (color.equals("cyan"))
            returnValue = Color.CYAN;
        else if (color.equals("black"))
            returnValue = Color.BLACK;
        else
        {
            addWarning("Unrecognized color (" + color + ") in input data, using default color of black.");
            returnValue = Color.BLACK;
        }
        
       return returnValue;
    }
    
    public boolean createChartPanel()
    {
        // Builds m_Chart and m_ChartPanel from the current rows and settings; returnValue is never
        // set to false, so problems show up as warnings or as exceptions thrown to the caller.
        boolean returnValue = true;
        String xAxisTitle;
        String yAxisTitle;
        DefaultBoxAndWhiskerCategoryDataset dataset;
        NumberAxis rangeAxis;
        BasicStroke refLineStroke;
        Iterator it;
        MeanMinMaxData dataItem = null;
        CustomBoxAndWhiskerDataItem bwItem = null;
        double refLineValue;
        String colorStr;
        double shapeSize;
        double shapeSizeFactor;
        int shapeType;
        boolean fillShape;
        String fillShapeStr;
        String shapeTypeStr;
        Marker refLine;
        int titleFontSize;
        int titleBottomMargin;
        int titleTopMargin;
        TextTitle title;
        String titleStr = "";
        String titleFontName;
        String shapeSizeStr;
        int totalTableWidth;
        int iFontStyle;
        String fontStyle;
        String fontName;
        Font labelFont;
        int fontSize;
        Font descFont;
        int columnIdx;
        MultiColumnCategoryTextAnnotation annot;
        MultiColumnCategoryPlot plot;
        MultiColumnBoxAndWhiskerRenderer renderer;
        String colHeaderStr;
        String colAlignStr;
        AxisSpace axisSpace;
        
        // Cleared first so the export and menu methods see no chart if the build throws part way.
        m_Chart = null;
        m_ChartPanel = null;
        
        // Warnings are appended, not reset, so each build repeats them unless the caller runs
        // clearLastWarning.
        checkForSettingsWarnings();
        
        // assign the GUI values 
        shapeSizeFactor = getDoubleValueFromMap("shape.size.factor", DEFAULT_SHAPE_SIZE_FACTOR);
        
        if (returnValue)
        {
            m_XAxisLog = getBoolValueFromMap("xaxis.log", true);
            // getMinMaxAxisValues depends on m_XAxisLog set just above, because a log axis skips
            // non-positive lower limits and pads the range by factors rather than offsets.
            if (m_XAxisAutoScale)
                getMinMaxAxisValues();
            else
            {
                // getAxisValue returns Double.MAX_VALUE for the text "auto", and that value goes
                // straight into setRange below.
                m_XAxisMin = getAxisValue("xaxis.min", DEFAULT_X_AXIS_MIN);
                m_XAxisMax = getAxisValue("xaxis.max", DEFAULT_X_AXIS_MAX);
            }
            
            xAxisTitle = getSettingFromMap("xaxis.title", DEFAULT_X_AXIS_TITLE);
            yAxisTitle = "";
            
            if (m_XAxisLog)
            {
                // On a log axis only exact decade values get tick labels, as set in
                // CustomLogarithmicAxis.
                rangeAxis = new CustomLogarithmicAxis(xAxisTitle);
            }
            else
                rangeAxis = new NumberAxis(xAxisTitle);

            rangeAxis.setRange(m_XAxisMin, m_XAxisMax);
            rangeAxis.setMinorTickCount(0);

            fontName = getSettingFromMap("xaxis.title.font.name", DEFAULT_X_AXIS_TITLE_FONT_NAME);
            fontSize = getIntValueFromMap("xaxis.title.font.size", DEFAULT_X_AXIS_TITLE_FONT_SIZE);
            fontStyle = getSettingFromMap("xaxis.title.font.style", DEFAULT_X_AXIS_TITLE_FONT_STYLE);

            iFontStyle = Font.PLAIN;
            // Style text is matched by substring: "Bold,Italic" gives BOLD with ITALIC, and text
            // containing neither word gives PLAIN.
            if (fontStyle.toLowerCase().contains("bold"))
                iFontStyle = Font.BOLD;
            if (fontStyle.toLowerCase().contains("italic"))
                iFontStyle = iFontStyle | Font.ITALIC;

            labelFont = new Font(fontName, iFontStyle, fontSize);
            rangeAxis.setLabelFont(labelFont);

            // Sorts the row list in place before the dataset is built, so categories are added,
            // and the rows drawn, in sorted order.
            Collections.sort(m_MeanMinMaxDataList);

            dataset = new DefaultBoxAndWhiskerCategoryDataset();
  
                it = m_MeanMinMaxDataList.iterator();
                while (it.hasNext())
                {
                    dataItem = (MeanMinMaxData)it.next();
                    // apply any filter that has been defined to limit what shows up in the plot
                    if (checkFilter(dataItem))
                    {
                        // Each row starts with the global whisker colour, shape colour and size
                        // 1.0, then per-row columns override them; colours go through
                        // getJavaColor, so an unknown name warns once per row.
                        bwItem = new CustomBoxAndWhiskerDataItem(dataItem.mean, dataItem.min, dataItem.max, 
                                getJavaColor(m_WhiskerColor), getJavaColor(m_ShapeColor), 1.0);

                        // test to override the whisker color with settings from the data file
                        if (m_WhiskerColorColumn > -1)
                        {
                            colorStr = dataItem.getDesc(m_WhiskerColorColumn);
                            bwItem.setWhiskerColor(getJavaColor(colorStr));
                        }
                        if (m_ShapeColorColumn > -1)
                        {
                            colorStr = dataItem.getDesc(m_ShapeColorColumn);
                            bwItem.setShapeColor(getJavaColor(colorStr));
                        }
                        if (m_ShapeSizeColumn > -1)
                        {
                            shapeSizeStr = dataItem.getDesc(m_ShapeSizeColumn);

                            try
                            {
                                // A non-numeric size keeps the 1.0 given at construction and adds
                                // a warning for this row.
                                shapeSize = Double.parseDouble(shapeSizeStr);
                                bwItem.setShapeSize(shapeSize);
                            }
                            catch (NumberFormatException ex)
                            {
                                addWarning("Non-numeric value (" + shapeSizeStr + ") in Shape Size column, using default shape size");
                            }
                        }
                        // if the shape type and fill options are in the input data, override the default 
                        // shape type and fill options
                        if (m_ShapeTypeColumn > -1)
                            shapeTypeStr = dataItem.getDesc(m_ShapeTypeColumn);
                        else
                            shapeTypeStr = getSettingFromMap("shape.type", DEFAULT_SHAPE_TYPE);

                        if (m_ShapeFillColumn > -1)
                        {
                            fillShapeStr = dataItem.getDesc(m_ShapeFillColumn);
                            fillShape = getFillShape(fillShapeStr);
                        }
                        else
                            fillShape = getBoolValueFromMap("shape.fill", true);

                        shapeType = getShapeType(shapeTypeStr);
                        bwItem.setShapeType(shapeType);
                        bwItem.setFillShape(fillShape);
                        // Row key 0 puts every item in one series, which the renderer styles as
                        // series 0; the column key is the row's input index, which the description
                        // annotations also use so text and whisker share a category.
                        dataset.add(bwItem, 0, dataItem.getIndex());
                    } // end of if (checkFilter(dataItem))
                } // end of while (it.hasNext())

                // Must run before createCustomBoxAndWhiskerChart, which hands m_ColumnWidths,
                // m_ColumnIndices and m_RotateHeaderAngles to the plot; the returned total width
                // becomes the left axis space for the description table.
                totalTableWidth = getColumnWidthsFromMap();

            // create the chart...
            m_Chart = createCustomBoxAndWhiskerChart(titleStr, yAxisTitle, yAxisTitle, dataset, returnValue);

            // The chart was created with an empty title; the title configured here replaces it
            // through setTitle.
            titleStr = getSettingFromMap("chart.title", DEFAULT_CHART_TITLE);
            titleFontSize = getIntValueFromMap("chart.title.font.size", DEFAULT_CHART_TITLE_FONT_SIZE);
            fontStyle = getSettingFromMap("chart.title.font.style", DEFAULT_CHART_TITLE_FONT_STYLE);
            titleBottomMargin = getIntValueFromMap("chart.title.margin.bottom", DEFAULT_CHART_TITLE_BOTTOM_MARGIN);
            titleTopMargin = getIntValueFromMap("chart.title.margin.top", DEFAULT_CHART_TITLE_TOP_MARGIN);
            titleFontName = getSettingFromMap("chart.title.font.name", DEFAULT_CHART_TITLE_FONT_NAME);

            iFontStyle = Font.PLAIN;
            if (fontStyle.toLowerCase().contains("bold"))
                iFontStyle = Font.BOLD;
            if (fontStyle.toLowerCase().contains("italic"))
                iFontStyle = iFontStyle | Font.ITALIC;

            title = new TextTitle(titleStr, new Font(titleFontName, iFontStyle, titleFontSize));
            // TextTitle margins are top, left, bottom, right, and only top and bottom come from
            // settings.
            title.setMargin(titleTopMargin, 0.0, titleBottomMargin, 0.0);
            m_Chart.setTitle(title);
            m_Chart.setAntiAlias(false);
            m_Chart.setBackgroundPaint(Color.WHITE);

            // The cast holds because createCustomBoxAndWhiskerChart builds a
            // MultiColumnCategoryPlot.
            plot = (MultiColumnCategoryPlot) m_Chart.getCategoryPlot();
            plot.setBackgroundPaint(Color.WHITE);
            // Horizontal orientation lists categories down the side and runs the value axis along
            // the bottom, leaving the left side for the description table.
            plot.setOrientation(PlotOrientation.HORIZONTAL);
            axisSpace = new AxisSpace();
            // reserve room on the left for the description columns
            axisSpace.setLeft(totalTableWidth);
            plot.setFixedDomainAxisSpace(axisSpace);
            plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
 
            fontName = getSettingFromMap("header.font.name", DEFAULT_HEADER_FONT_NAME);
            plot.setHeaderFontName(fontName);
            fontSize = getIntValueFromMap("header.font.size", DEFAULT_HEADER_FONT_SIZE);
            plot.setHeaderFontSize(fontSize);
            fontStyle = getSettingFromMap("header.font.style", DEFAULT_HEADER_FONT_STYLE);
            plot.setHeaderFontStyle(fontStyle.toLowerCase().contains("bold"), 
                    fontStyle.toLowerCase().contains("italic"));
            plot.setNumColumns(m_NumDescColumns);
            
            fontName = getSettingFromMap("desc.font.name", DEFAULT_DESC_FONT_NAME);
            fontSize = getIntValueFromMap("desc.font.size", DEFAULT_DESC_FONT_SIZE);
            fontStyle = getSettingFromMap("desc.font.style", DEFAULT_DESC_FONT_STYLE);
            iFontStyle = Font.PLAIN;
            if (fontStyle.toLowerCase().contains("bold"))
                iFontStyle = Font.BOLD;
            if (fontStyle.toLowerCase().contains("italic"))
                iFontStyle = iFontStyle | Font.ITALIC;
            descFont = new Font(fontName, iFontStyle, fontSize);

            // set the column headers and any options here now
            for (int i = 0; i < m_NumDescColumns; i++)
            {
               // get the alignment of the column first, because that is needed when placing the description value
                colAlignStr = getSettingFromMap("desc.column.align" + (i+1), DEFAULT_COLUMN_ALIGN);
                // For each description column, one annotation per row that passes the filter, at
                // the row's category in column i; the filter is run again here so the text rows
                // match the plotted whiskers.
                it = m_MeanMinMaxDataList.iterator();
                while (it.hasNext())
                {
                    dataItem = (MeanMinMaxData)it.next();
                    if (checkFilter(dataItem))
                    {
                        // Values come from getColumnWidthsFromMap; a negative index, from a
                        // missing or -1 setting, means this description column has no source and
                        // gets no text.
                        columnIdx = m_ColumnIndices[i];
                        // skip columns whose index setting is missing or set to none
                        if ((columnIdx < Integer.MAX_VALUE) && (columnIdx > -1))
                        {
                            annot = new MultiColumnCategoryTextAnnotation(
                                    dataItem.getDesc(columnIdx), dataItem.getIndex(), Double.MAX_VALUE, i);

                            annot.setFont(descFont);
                            // Alignment is matched by substring: text containing "left" anchors at
                            // the left, "right" at the right, anything else in the centre.
                            if (colAlignStr.toLowerCase().contains("left"))
                                annot.setTextAnchor(TextAnchor.CENTER_LEFT);
                            else if (colAlignStr.toLowerCase().contains("right"))
                                annot.setTextAnchor(TextAnchor.CENTER_RIGHT);
                            else
                                annot.setTextAnchor(TextAnchor.CENTER);

                            plot.addAnnotation(annot);
                            } // end of the if columnIdx... test
                        }
                    }

                // The fallback "ColumnN" applies only when the header key is absent; a stored
                // "auto" or empty header is resolved below.
                colHeaderStr = getSettingFromMap("desc.column.header" + (i+1), "Column" + (i+1));
                // need to do this translation because new line character interferes with parsing input
                // line parameters into name, value tokens
                colHeaderStr = colHeaderStr.replace("~", "\r\n");
                
                // if set to auto, then read the value from the column in the original Excel file
                if ((colHeaderStr.toLowerCase().equals(DEFAULT_COLUMN_HEADER)) || (colHeaderStr.length() == 0))
                {
                    // "auto" or an empty header takes the input header of the column this
                    // description column shows; a column with no source, or one past the headers
                    // read, gets an empty header.
                    columnIdx = m_ColumnIndices[i];
                    if ((columnIdx > -1) && (columnIdx < m_ExcelColHeadersList.size()))
                        colHeaderStr  = (String)m_ExcelColHeadersList.get(columnIdx);
                    else
                        colHeaderStr = "";
                }

                plot.setColumnHeader(colHeaderStr, i);
                plot.setColumnAlign(colAlignStr, i);
            }
            
            if (m_RefLineEnabled)
            {
                refLineValue = getDoubleValueFromMap("ref.line.value", DEFAULT_REF_LINE_VALUE);
                colorStr = getSettingFromMap("ref.line.color", DEFAULT_REF_LINE_COLOR);

                refLine = new ValueMarker(refLineValue);
                refLine.setPaint(getJavaColor(colorStr));
                // if the setting is missing, the default values from createDefaultSettings() are used
                refLineStroke = getRefLineStroke("ref.line.");
                refLine.setStroke(refLineStroke);
                plot.addRangeMarker(refLine);
            }
            
            if (m_RefLine2Enabled)
            {
                refLineValue = getDoubleValueFromMap("ref.line2.value", DEFAULT_REF_LINE2_VALUE);
                colorStr = getSettingFromMap("ref.line2.color", DEFAULT_REF_LINE2_COLOR);

                refLine = new ValueMarker(refLineValue);
                refLine.setPaint(getJavaColor(colorStr));
                // if the setting is missing, the default values from createDefaultSettings() are used
                refLineStroke = getRefLineStroke("ref.line2.");
                refLine.setStroke(refLineStroke);
                plot.addRangeMarker(refLine);
            }
    
            // Replaces the BoxAndWhiskerRenderer made with the plot; the median is hidden and the
            // artifact paint, which colours the whisker end lines, uses the global shape colour.
            renderer = new MultiColumnBoxAndWhiskerRenderer();
            plot.setRenderer(renderer);
            renderer.setMedianVisible(false);
            // changes the color of the lines that make up the ends of the whiskers and the median line
            renderer.setArtifactPaint(getJavaColor(m_ShapeColor));
            
            renderer.setSeriesVisible(0, true);
            m_WhiskerThickness = getDoubleValueFromMap("whisker.thickness", DEFAULT_WHISKER_THICKNESS);
            // Whisker width comes from whisker.thickness cast to float, and the series colour is
            // the global whisker colour; per-row colours travel in the data items.
            renderer.setSeriesStroke(0, new BasicStroke((float)m_WhiskerThickness));
            renderer.setSeriesPaint(0, getJavaColor(m_WhiskerColor));
            renderer.setSeriesItemLabelsVisible(0, true);
            
            // The chart was created with a legend, but its only series is hidden from it.
            renderer.setBaseSeriesVisibleInLegend(false);
            renderer.setShapeSizeConstant(shapeSizeFactor);
            
            // Replaces the NumberAxis built in createCustomBoxAndWhiskerChart with the axis
            // configured above, which carries the range and label font.
            plot.setRangeAxis(rangeAxis);
            
            plot.setRenderer(renderer);

            // ChartPanel flags are properties, save, print, zoom and tooltips in that order, so
            // properties, save and zoom are on while print and tooltips are off.
            m_ChartPanel = new ChartPanel(m_Chart, true, true, false, true, false);
        } // if (returnValue)
        
        return returnValue;
    }

    private void getMinMaxAxisValues()
    {
        // The maximum starts at 0 and the minimum at Double.MAX_VALUE, so the first filtered row
        // with a usable lower limit replaces the minimum; on a log axis lower limits at or below
        // zero are skipped.
        m_XAxisMax = 0.0;
        // can't begin minimum at zero if logarithmic axis is enabled
        m_XAxisMin = Double.MAX_VALUE;
        Iterator it = m_MeanMinMaxDataList.iterator();
        while (it.hasNext())
        {
            MeanMinMaxData dataItem = (MeanMinMaxData)it.next();
            
            // apply any filter that has been defined to limit what shows up in the plot
            if (checkFilter(dataItem))
            {
                if (dataItem.max > m_XAxisMax)
                    m_XAxisMax = dataItem.max;
                if ((dataItem.min < m_XAxisMin) && (!m_XAxisLog || (dataItem.min > 0.0)))
                    m_XAxisMin = dataItem.min;
            }
        }
        
        // Pads the range: a log axis by factors, so 0.5 to 4 becomes 0.45 to 4.4; a linear axis by
        // 10% of the span on each side, so -1 to 3 becomes -1.4 to 3.4.
        if (m_XAxisLog)
        {
            m_XAxisMin *= .9;
            m_XAxisMax *= 1.1;
        }
        else
        {
            double diff = m_XAxisMax - m_XAxisMin;
            m_XAxisMin -= (diff * .1);
            m_XAxisMax += (diff * .1);
        }  
        
        // no filtered row (or, on a log axis, no positive lower limit) gives a range, so keep the default one
        if (m_XAxisMin >= m_XAxisMax)
        {
            m_XAxisMin = DEFAULT_X_AXIS_MIN;
            m_XAxisMax = DEFAULT_X_AXIS_MAX;
        }
    }
    
    // shape codes: 0 circle, 1 square, 2 diamond, 3 triangle up, 4 triangle down
    private int getShapeType(String shapeTypeStr)
    {
        int returnValue = 0;
        
        // Order matters: "triangle down" also contains "triangle", so the down test comes first;
        // matching is by lowercase substring, so "Square box" counts as a square.
        shapeTypeStr = shapeTypeStr.toLowerCase();
        if (shapeTypeStr.contains("square"))
            returnValue = 1;
        else if (shapeTypeStr.contains("down") && shapeTypeStr.contains("triangle"))
            returnValue = 4;
        else if (shapeTypeStr.contains("triangle"))
            returnValue = 3;
        else if (shapeTypeStr.contains("diamond"))
            returnValue = 2;
        else if (!shapeTypeStr.contains("circle"))
            addWarning("Unrecognized shape type (" + shapeTypeStr + ") in input data, using default of \"circle\".");

        return returnValue;
    }
    
    private boolean getFillShape(String fillShapeStr)
    {
        // this program defaults to "true", or that the shape is solid, so only the "false" values are checked for first.
        fillShapeStr = fillShapeStr.toLowerCase();
        // "false" may appear anywhere in the text, while "no" and "0" must match exactly; for
        // example "No" gives false, "TRUE" true, and "Y" true with a warning.
        if (fillShapeStr.contains("false") || fillShapeStr.equals("no") || fillShapeStr.equals("0"))
            return false;
        else
        {
            // any other value is treated as true, but a warning is given if it is not one of the expected true values
            if (!fillShapeStr.contains("true") && !fillShapeStr.equals("yes") && !fillShapeStr.equals("1"))
                addWarning("Invalid value (" + fillShapeStr + ") found in Fill Shape Column, using default value of \"true\"");
            
            return true;
        }
    }
    
    private double getAxisValue(String key, double defaultVal)
    {
        // A missing key or unparseable text keeps defaultVal, and "auto" in any case gives
        // Double.MAX_VALUE.
        double returnValue = defaultVal;
        String value;
        
        if (m_SettingsMap.containsKey(key))
            try
            {
                value = (String)m_SettingsMap.get(key);
                if (value.equalsIgnoreCase("auto"))
                    returnValue = Double.MAX_VALUE;
                else
                    returnValue = Double.valueOf(value);
            }
            catch (Exception ex)
            {
                // keep the default value
            }
            
        return returnValue;
    }
    
    public String getSettingFromMap(String key, String defaultValue)
    {
        // A present key wins even with an empty value, so an empty string is returned rather than
        // the default.
        String returnValue = defaultValue;
        
        if (m_SettingsMap.containsKey(key))
            returnValue = (String)m_SettingsMap.get(key);
        
        return returnValue;
    }
    
    private BasicStroke getRefLineStroke(String keyPrefix)
    {
        BasicStroke returnValue;
        String mapKey;
        String strokeType;
        float onDist;
        float offDist;
        double lineThickness;

        mapKey = keyPrefix + "thickness";
        lineThickness = getDoubleValueFromMap(mapKey, DEFAULT_REF_LINE_THICKNESS);
        strokeType = getSettingFromMap(keyPrefix + "type", DEFAULT_REF_LINE_TYPE);
        if (strokeType.toLowerCase().equals("solid"))
            returnValue = new BasicStroke((float)lineThickness);
        else if (strokeType.toLowerCase().contains("dash"))
        {
            // Dash lengths scale with thickness: thickness 2 gives 10 units drawn and 6 left
            // blank.
            onDist = (float)(5.0 * lineThickness);
            offDist = (float)(3.0 * lineThickness);
            returnValue = new BasicStroke((float)lineThickness, BasicStroke.CAP_SQUARE, 
                    BasicStroke.JOIN_ROUND, 1.0f, new float[] {onDist,offDist} , 1.0f);
        }
        else
        {
            // Zero-length dashes with square caps draw a square dot of the line width every 3
            // times the thickness; any unrecognised type also gets this dotted style, plus a
            // warning.
            returnValue = new BasicStroke((float)lineThickness, BasicStroke.CAP_SQUARE, 
                    BasicStroke.JOIN_BEVEL, 1.0f, new float[] {0.0f,(float)(3.0 * lineThickness)} , 1.0f);
            if (!strokeType.toLowerCase().contains("dotted"))
                addWarning("Unknown Reference line type (" + strokeType + ") specified in settings, "
                        + "using default type of \"dotted\"");
        }

        return returnValue;
    }
    
    public JFreeChart createCustomBoxAndWhiskerChart(String title, String categoryAxisLabel, String valueAxisLabel, 
            BoxAndWhiskerCategoryDataset dataset, boolean legend)
    {
        // The value axis does not force zero into its range; createChartPanel later swaps in its
        // own axis and renderer, keeping the plot and category axis made here.
        CategoryAxis categoryAxis = new CategoryAxis(categoryAxisLabel);
        NumberAxis valueAxis = new NumberAxis(valueAxisLabel);
        valueAxis.setAutoRangeIncludesZero(false);
        BoxAndWhiskerRenderer renderer = new BoxAndWhiskerRenderer();
        renderer.setBaseToolTipGenerator(new BoxAndWhiskerToolTipGenerator());

        MultiColumnCategoryPlot plot = new MultiColumnCategoryPlot(dataset, categoryAxis, valueAxis, renderer);
        // The plot receives the arrays built by getColumnWidthsFromMap, so that method must have
        // run first.
        plot.setNumColumns(m_NumDescColumns);
        plot.setColumnWidths(m_ColumnWidths);
        plot.setColumnIndices(m_ColumnIndices);
        plot.setRotateColumnHeaders(m_RotateHeaderAngles);
        JFreeChart chart = new JFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, legend);
        // Applies the current ChartFactory theme, which can restyle fonts and paints;
        // createChartPanel sets its own title, backgrounds and renderer afterwards.
        ChartFactory.getChartTheme().apply(chart);
        return chart;
    }

    private int getColumnWidthsFromMap()
    {
        String mapKey;
        int returnValue = 0;
        
        // Rebuilds all three arrays at size m_NumDescColumns; a missing index key gives 0 - 1 = -1
        // and a stored -1 gives -2, both meaning no source column. Widths of 120 and 80 return
        // 200.
        m_ColumnWidths = new int[m_NumDescColumns];
        m_ColumnIndices = new int[m_NumDescColumns];
        m_RotateHeaderAngles = new double[m_NumDescColumns];
        for (int i = 0; i < m_NumDescColumns; i++)
        {
            // be aware that the m_ColumnIndices values are one offset (5 is index 4, etc.) but are
            // one less here so that they're zero offset
            mapKey = "desc.column.index" + (i+1);   // will be "desc.column.index1" for i = 0, etc.
            m_ColumnIndices[i] = getIntValueFromMap(mapKey, 0) - 1;
            mapKey = "desc.column.header.rotate" + (i+1);
            // Rotation is read as a number; text that is not a number, such as the default
            // "false", gives 0.0.
            m_RotateHeaderAngles[i] = getDoubleValueFromMap(mapKey, 0.0);
            mapKey = "desc.column.width" + (i+1);   // will be "desc.column.width1" for i = 0, etc.
            m_ColumnWidths[i] = getIntValueFromMap(mapKey, DEFAULT_COLUMN_WIDTH);
            returnValue += m_ColumnWidths[i];
        }
        
        return returnValue;
    }
    
    private boolean checkFilter(MeanMinMaxData item)
    {
        boolean returnValue = true;
        boolean filterApplied = false;
        int filterColumn;
        String strDataValue;
        String[] filterValueArray;
        String filterValue;
        String filterLogic;
        String filterMatchType;
        String strFilterColumn;
        
        // get any settings pertaining to the filter logic
        filterLogic = getSettingFromMap("filter.logic", DEFAULT_FILTER_LOGIC).toLowerCase();

        // and the match type (contains or equals)
        filterMatchType = getSettingFromMap("filter.match.type", DEFAULT_FILTER_MATCH_TYPE).toLowerCase();
          
        // returnValue starts true for "and" and false otherwise; a disabled or wildcard first
        // filter then sets it true, and filterApplied decides at the end whether any filter
        // counted at all.
        returnValue = (filterLogic.equals("and"));
        
        // start with the default filter data and apply any other filters
        for (int i = 1; i <= m_NumFilterColumns; i++)
        {
            // get the values from the panel before checking for a wildcard
            strFilterColumn = getSettingFromMap("filter.column." + i, DEFAULT_FILTER_COLUMN);
            // "None" becomes "0", which the subtraction below turns into -1, disabling this
            // filter. Values are lowercased and split on "|", so "male|female" accepts either
            // value.
            if (strFilterColumn.equals(DEFAULT_FILTER_COLUMN))
                strFilterColumn = "0";
            
            // convert to lower case so test can be case insensitive
            filterValue = getSettingFromMap("filter.value." + i, DEFAULT_FILTER_VALUE).toLowerCase();
            // if there are multiple values, split and put em in an array to test...
            filterValueArray = filterValue.split("\\|");
            
            try
            {
                // subtract 1 because filter column is stored +1 from its value
                filterColumn = Integer.parseInt(strFilterColumn) - 1;
            }
            catch (NumberFormatException ex)
            {
                // This should always parse
                addWarning("Unrecognized filter column number in settings file: " + strFilterColumn + ". This must be a numeric value.");
                filterColumn = -1;
            }
            
            if ((filterColumn < 0) || (filterValue.equals(DEFAULT_FILTER_VALUE)))
            {
                // if there isn't a filter applied or a wildcard is set, the first filter lets the item through
                if (i == 1)
                    returnValue = true;
            }
            else if (filterColumn >= m_ExcelColHeadersList.size())
            {
                // A column at or past the header count is skipped with a warning; this test runs
                // for every row checked, so the warning repeats per row.
                addWarning("Filter column " + i + " is greater than the total number of description columns, this filter is being ignored");
            }
            else
            {
                filterApplied = true;
                boolean testValue = false;

                // the filter value may be a list of values separated by |, any of which can match
                for (int j = 0; j < filterValueArray.length; j++)
                {
                    // With match type "equals", a cell "Male" becomes "male" and matches the value
                    // "male"; with "contains", a cell "female" would match "male" too.
                    strDataValue = item.getDesc(filterColumn).toLowerCase();
                    // replace return characters with ~ to match the way the filter values are stored in the settings
                    strDataValue = strDataValue.replace("\n", "~");
                    boolean tmpBool;
                    if (filterMatchType.contains("contains"))
                        tmpBool = strDataValue.contains(filterValueArray[j]);
                    else
                        tmpBool = strDataValue.equals(filterValueArray[j]);
                    // the item matches if any of the listed values matches
                    testValue = testValue || tmpBool;
                }
                
                // Each applied filter is combined with the running result using the chosen logic,
                // so with "and" a single failing filter rejects the row.
                if (filterLogic.equals("and"))
                    returnValue = returnValue && testValue;
                else
                    returnValue = returnValue || testValue;
            }
        }
        
        // With no usable filter every row passes, whatever the logic setting.
        if (!filterApplied)
            returnValue = true;

        return returnValue;
    }

    /**
     * Writes the chart as SVG at the size of the plot area the plot last reported, truncated to
     * whole units; nothing is written when no chart exists.
     */
    public void exportChartAsSVG(Rectangle bounds, File svgFile) throws IOException
    {
        if (m_Chart == null)
            return;
        
        MultiColumnCategoryPlot plot =  (MultiColumnCategoryPlot)m_Chart.getPlot();
        Rectangle2D plotArea = plot.getPlotArea();                    
        OutputStream out = new FileOutputStream(svgFile);
        
        SVGGraphics2D g2d = new SVGGraphics2D(out, 
            new Dimension((int) plotArea.getWidth(), (int) plotArea.getHeight()));
        g2d.startExport();
        // Drawing into a rectangle of that size at the origin renders the whole chart onto the
        // exported page before the export is ended and the stream closed.
        m_Chart.draw((Graphics2D) g2d.create(), 
            new Rectangle((int) plotArea.getWidth(), (int) plotArea.getHeight()));
        g2d.endExport();
        g2d.closeStream();
    }

    /**
     * Same steps as exportChartAsSVG, using FreeHEP's EMF graphics class.
     */
    public void exportChartAsEMF(Rectangle bounds, File emfFile) throws IOException
    {
        if (m_Chart == null)
            return;
        
        MultiColumnCategoryPlot plot =  (MultiColumnCategoryPlot)m_Chart.getPlot();
        Rectangle2D plotArea = plot.getPlotArea();                    
        OutputStream out = new FileOutputStream(emfFile);
        
        EMFGraphics2D g2d = new EMFGraphics2D(out, 
            new Dimension((int) plotArea.getWidth(), (int) plotArea.getHeight()));
        g2d.startExport();
        m_Chart.draw((Graphics2D) g2d.create(), 
            new Rectangle((int) plotArea.getWidth(), (int) plotArea.getHeight()));
        g2d.endExport();
        g2d.closeStream();
    }
    
    /**
     * Same steps as exportChartAsSVG, using FreeHEP's PDF graphics class.
     */
    public void exportChartAsPDF(Rectangle bounds, File pdfFile) throws IOException
    {
        if (m_Chart == null)
            return;
        
        MultiColumnCategoryPlot plot =  (MultiColumnCategoryPlot)m_Chart.getPlot();
        Rectangle2D plotArea = plot.getPlotArea();                    
        OutputStream out = new FileOutputStream(pdfFile);
        
        PDFGraphics2D g2d = new PDFGraphics2D(out, 
            new Dimension((int) plotArea.getWidth(), (int) plotArea.getHeight()));
        g2d.startExport();
        m_Chart.draw((Graphics2D) g2d.create(), 
            new Rectangle((int) plotArea.getWidth(), (int) plotArea.getHeight()));
        g2d.endExport();
        g2d.closeStream();
    }
    
    /**
     * Checks nine pairs of per-row style columns and warns when two of them read the same input
     * column; the two colour columns may share a column without a warning.
     */
    public void checkForSettingsWarnings()
    {
        // Add conflicting settings warnings here
        if ((m_WhiskerColorColumn > -1) && (m_ShapeSizeColumn > -1) && 
                (m_WhiskerColorColumn == m_ShapeSizeColumn))
            addWarning("The whisker color column is same as the shape size column");
        if ((m_ShapeColorColumn > -1) && (m_ShapeSizeColumn > -1) && 
                (m_ShapeColorColumn == m_ShapeSizeColumn))
            addWarning("The shape color column is same as the shape size column");
        if ((m_WhiskerColorColumn > -1) && (m_ShapeTypeColumn > -1) &&
                (m_WhiskerColorColumn == m_ShapeTypeColumn))
            addWarning("The whisker color column is same as the shape type column");
        if ((m_ShapeColorColumn > -1) && (m_ShapeTypeColumn > -1) &&
                (m_ShapeColorColumn == m_ShapeTypeColumn))
            addWarning("The shape color column is same as the shape type column");
        if ((m_WhiskerColorColumn > -1) && (m_ShapeFillColumn > -1) &&
                (m_WhiskerColorColumn == m_ShapeFillColumn))
            addWarning("The whisker color column is same as the shape fill column");
        if ((m_ShapeColorColumn > -1) && (m_ShapeFillColumn > -1) &&
                (m_ShapeColorColumn == m_ShapeFillColumn))
            addWarning("The shape color column is same as the shape fill column");
        if ((m_ShapeTypeColumn > -1) && (m_ShapeFillColumn > -1) &&
                (m_ShapeTypeColumn == m_ShapeFillColumn))
            addWarning("The shape type column is same as the shape fill column");
        if ((m_ShapeSizeColumn > -1) && (m_ShapeFillColumn > -1) &&
                (m_ShapeSizeColumn == m_ShapeFillColumn))
            addWarning("The shape size column is the same as shape fill column");
        if ((m_ShapeSizeColumn > -1) && (m_ShapeTypeColumn > -1) &&
                (m_ShapeSizeColumn == m_ShapeTypeColumn))
            addWarning("The shape size column is same as the shape type column");
    }
    
    public List<String> getPopupMenuItems(int x, int y, Dimension panelDimension)
    {
        List<String> returnValue = new ArrayList<String>();
        double xScale;
        double yScale;
        Point2D xlate;
        MultiColumnCategoryPlot plot;
        Rectangle2D plotArea;
        Rectangle2D dataArea;
        
        // Tests screen regions in order and returns the first match: title, axis title, groupings
        // and legend, description columns, reference line, then axis scaling; with no match it
        // offers shape editing and refresh.
        if (m_Chart != null)
        {
            // xlate is the click in Java2D chart coordinates, used by the isNear tests; the region
            // tests below instead compare raw x and y with data-area edges multiplied by the
            // panel's scale factors.
            xlate = m_ChartPanel.translateScreenToJava2D(new Point(x, y));
            xScale = m_ChartPanel.getScaleX();
            yScale = m_ChartPanel.getScaleY();

            plot =  (MultiColumnCategoryPlot)m_Chart.getCategoryPlot();
            plotArea = plot.getPlotArea();
            dataArea = plot.getDataArea();
            
            // anything above the plot area is the chart title
            if ((plotArea != null) && (y < (plotArea.getMinY())))
            {
                returnValue.add("Edit Chart Title");
            }
            // This number 30 seems to be the distance from the left side where we can click on the left axis
            // then it becomes part of graph area
            else if ((dataArea != null) && (plot.getOrientation() == PlotOrientation.VERTICAL) && 
                    (x < ((dataArea.getMinX() * xScale) - 30.0)) && (x > ((dataArea.getMinX() * xScale) - 70.0)))
            {
                returnValue.add("Edit Axis Title");
            }
            // This number 30 seems to be the distance from the bottom where we can click on the axis
            // then it becomes part of the graph area
            else if ((dataArea != null) && (plot.getOrientation() == PlotOrientation.HORIZONTAL) && 
                (y > ((dataArea.getMaxY() * yScale) + 30.0)) && (y < ((dataArea.getMaxY() * yScale) + 45.0)))
            {
                returnValue.add("Edit Axis Title");
            }
            else if ((dataArea != null) && (isNearGroupText(xlate, plot)))
            {
                returnValue.add("Edit Groupings");
            }
            else if ((dataArea != null) && (isNearLegend(xlate, plot, panelDimension)))
            {
                returnValue.add("Edit Legend Options");
            }
            else if ((dataArea != null) && (plot.getOrientation() == PlotOrientation.VERTICAL) && 
                (y > (dataArea.getMaxY() * yScale)))
            {
                returnValue.add("Edit Description Columns");
            }
            else if ((dataArea != null) && (plot.getOrientation() == PlotOrientation.HORIZONTAL) && 
                (x < (dataArea.getMinX() * xScale)))
            {
                // In horizontal orientation everything left of the data area belongs to the
                // description table.
                returnValue.add("Edit Description Columns");
            }
            else if ((dataArea != null) && (isNearRefLine(xlate, plot)) )
            {
                returnValue.add("Edit Reference Lines");
            }
            else if ((dataArea != null) && (isNearRangeAxis(xlate, plot)) )
            {
                returnValue.add("Edit Axis Scaling");
            }
            
            if (returnValue.isEmpty())
            {
                returnValue.add("Edit Shapes and Whiskers");
                returnValue.add("Refresh");
            }
        }
        
        return returnValue;
    }
    
    // legend detection is not implemented, so this always returns false
    private boolean isNearLegend(Point2D point, MultiColumnCategoryPlot plot,
                                Dimension panelDimension)
    {
        boolean returnValue = false;

        return returnValue;
    }
    
    private int getChartTitleSize()
    {
        // estimates the title height from the font size and the top and bottom margins
        int titleFontSize = getIntValueFromMap("chart.title.font.size", DEFAULT_CHART_TITLE_FONT_SIZE);
        int titleBottomMargin = getIntValueFromMap("chart.title.margin.bottom", DEFAULT_CHART_TITLE_BOTTOM_MARGIN);
        int titleTopMargin = getIntValueFromMap("chart.title.margin.top", DEFAULT_CHART_TITLE_TOP_MARGIN);
 
        // Font size 16 with top and bottom margins of 5 gives 26.
        return titleFontSize + titleTopMargin + titleBottomMargin;
    }
    
    // group text detection is not implemented, so this always returns false
    private boolean isNearGroupText(Point2D point, MultiColumnCategoryPlot plot)
    {
       boolean returnValue = false;

        return returnValue;
    }
    
    // tests whether the click point is near the range axis
    private boolean isNearRangeAxis(Point2D point, MultiColumnCategoryPlot plot)
    {
        boolean returnValue = false;
        double startPos;
        double endPos;
        double compareValue;
        
        // A 30-unit band with exclusive bounds: left of the data area for vertical plots, below it
        // for horizontal ones.
        if (plot.getOrientation() == PlotOrientation.VERTICAL)
        {
            startPos = plot.getDataArea().getMinX() - 30.0;
            endPos = plot.getDataArea().getMinX();
            compareValue = point.getX();
        }
        else
        {
            startPos = plot.getDataArea().getMaxY();
            endPos = plot.getDataArea().getMaxY() + 30;
            compareValue = point.getY();
        }
            
        returnValue = ((compareValue > startPos) && (compareValue < endPos));
        
        return returnValue;
    }
    
    // tests whether the click point is near the first reference line
    private boolean isNearRefLine(Point2D point, MultiColumnCategoryPlot plot)
    {
        boolean returnValue = false;
        double startPos;
        double width;
        double compareValue;
        double refLineValue;
        double axisMin;
        double axisMax;
        
        // Only the first reference line is tested, whether or not it is enabled.
        refLineValue = getDoubleValueFromMap("ref.line.value", DEFAULT_REF_LINE_VALUE);

        if (plot.getOrientation() == PlotOrientation.HORIZONTAL)
        {
            startPos = plot.getDataArea().getMinX();
            width = plot.getDataArea().getWidth();
            compareValue = point.getX();
        }
        else
        {
            startPos = plot.getDataArea().getMaxY();
            width = -1 * plot.getDataArea().getHeight();
            compareValue = point.getY();
        }
        // On a log axis positions are linear in log10, so the value and both limits are converted
        // before interpolating.
        if (m_XAxisLog)
        {
            refLineValue = Math.log10(refLineValue);
            axisMin =  Math.log10(m_XAxisMin);
            axisMax = Math.log10(m_XAxisMax);
        }
        else
        {
            axisMin = m_XAxisMin;
            axisMax = m_XAxisMax;
        }
        
        // convert the reference line value to a position in the data area
        refLineValue = startPos + ((refLineValue - axisMin) / (axisMax - axisMin)) * width;
        
        // The tolerance is 2.5% of the computed position, not of the axis. Example: data area from
        // x 100 with width 400, log axis 0.1 to 100 and value 1 give 100 + 1/3 of 400, about
        // 233.3, so clicks from about 227.5 to 239.2 match.
        returnValue = ((compareValue > (refLineValue*.975)) && (compareValue < (refLineValue*1.025)));
        
        return returnValue;
    }
}
